package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.set;
import static app.main.JourneyTest.endRound;
import static app.main.JourneyTest.game;
import static app.main.JourneyTest.records;
import static app.main.JourneyTest.toLevelChoice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GoalTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.toMainMenu(-6);
    }

    /** A goal not met leaves the level open; clearing level 3 unlocks the network items. */
    @Test
    public void goalsDecideTheResult() throws Exception {
        toLevelChoice();
        // Records 1 and 2 open those levels. -4 moves the choice right to level 1.
        records()[1] = 1;
        records()[2] = 1;
        press(-4);
        press(-6);
        set(game(), "score", 150);
        endRound();
        // The level 1 goal also asks for the shadowless blade, so 150 points alone do not meet it.
        assertFalse("100 points but no shadowless blade", ((Boolean) get(game(), "goalMet")).booleanValue());
        assertEquals(1, records()[1]);
        press(-7);

        // One more step right picks level 2.
        press(-4);
        press(-6);
        assertEquals(2, intOf("unnamed.BladeGame", "level"));
        set(game(), "score", 400);
        endRound();
        assertTrue(((Boolean) get(game(), "goalMet")).booleanValue());
        // Clearing level 2 sets unlocked and opens level 3.
        assertTrue(((Boolean) get("unnamed.MainScreen", "unlocked")).booleanValue());
        assertEquals(1, records()[3]);
        assertEquals("解锁@双倍香蕉@", get(game(), "unlockText"));
    }
}
