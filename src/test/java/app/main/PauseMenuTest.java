package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.set;
import static app.main.Emulator.waitForState;
import static app.main.JourneyTest.game;
import static app.main.JourneyTest.phase;
import static app.main.JourneyTest.records;
import static app.main.JourneyTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {
    private static void pick(int item) throws Exception {
        // item must be one that -2 reaches, or this loop never ends.
        while (intOf(game(), "pauseItem") != item) {
            press(-2);
        }
        press(-6);
    }

    /** The pause menu's items, then the settings' reset row once level 3 is cleared. */
    @Test
    public void pauseMenuAndReset() throws Exception {
        Emulator.toMainMenu(-6);
        JourneyTest.toLevelChoice();
        press(-6);
        press(-7);
        // -6 starts level 1 and -7 pauses it; phase 1 is the pause menu.
        assertEquals(1, phase());
        pick(2);
        waitForState(6, 3000);
        press(-7);
        waitForState(5, 3000);
        assertEquals(1, phase());
        pick(3);
        waitForState(7, 3000);
        press(-7);
        waitForState(5, 3000);
        pick(0);
        assertEquals(0, phase());
        set(game(), "score", 9);
        press(-7);
        // Item 1 restarts the round, so the score set to 9 goes back to 0.
        pick(1);
        assertEquals(0, phase());
        assertEquals(0, intOf(game(), "score"));
        press(-7);
        pick(5);
        assertEquals(9, phase());

        // reset, offered once level 3 is cleared
        records()[1] = records()[2] = 2;
        records()[3] = 1;
        set("unnamed.MainScreen", "unlocked", Boolean.TRUE);
        // The fields set above make level 3 look cleared, so the settings offer the reset row.
        press(-7);
        waitForState(4, 3000);
        press(-7);
        Emulator.choose(0, 1);
        Emulator.choose(2, 0);
        waitForState(6, 3000);
        press(-2);
        press(-6);
        assertEquals("确定重置游戏？", ((String[]) get("unnamed.Popup", "lines"))[0]);
        press(-6);
        Emulator.sleep(300);
        // A reset sets record 0 to 1, clears record 2 in memory and in the store, and locks the
        // menu again.
        assertEquals(1, records()[0]);
        assertEquals(0, records()[2]);
        assertEquals(0, stored(1 << 4 | 1, 2));
        assertTrue(!((Boolean) get("unnamed.MainScreen", "unlocked")).booleanValue());
    }
}
