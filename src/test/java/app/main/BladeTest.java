package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.set;
import static app.main.JourneyTest.game;
import static app.main.JourneyTest.place;
import static app.main.JourneyTest.records;
import static app.main.JourneyTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BladeTest {
    /** Fruits (not bombs) cut so far in the round. */
    private static int fruitsCut() throws Exception {
        int[] cut = (int[]) get(game(), "cut");
        int sum = 0;
        // Kinds 0 to 13 are fruits. cut[14] counts bombs and is left out.
        for (int kind = 0; kind < 14; kind++) {
            sum += cut[kind];
        }
        return sum;
    }

    private static boolean activated(Object fruit) throws Exception {
        return ((Boolean) get(fruit, "activated")).booleanValue();
    }

    /**
     * Fire blasts the bombs, shadowless cuts every fruit, ice stops the clock, none left offers a
     * purchase; a bomb cut costs 50.
     */
    @Test
    public void bladesActOnWhatIsOnScreen() throws Exception {
        Emulator.toMainMenu(-6);
        for (int i = 0; i < 13; i++) {
            // Marks levels 0 to 12 so the blades can be used. Record 12 is set back to 1 further
            // down.
            records()[i] = 2;
        }
        int[] blades = (int[]) get("unnamed.BladeGame", "blades");
        // Gives one use each of blades 0, 1 and 2.
        blades[0] = blades[1] = blades[2] = 1;
        JourneyTest.toLevelChoice();
        set(game(), "cursor", 2);
        press(-6);
        Object bomb = place(14, 60, 160);
        Object[] fruits = { place(0, 100, 100), place(1, 140, 100), place(2, 180, 100) };

        // Key 1 uses blade 0: it blasts the bomb for 100 points each and uses up that blade.
        press(49);
        assertTrue(activated(bomb));
        assertTrue(((Boolean) get(bomb, "effectActive")).booleanValue());
        int blasted = intOf(game(), "fireBombs");
        assertEquals(100 * blasted, intOf(game(), "score"));
        assertEquals(0, blades[0]);
        assertEquals(0, stored(25 << 4 | 2, 0));

        press(50);
        for (int i = 0; i < fruits.length; i++) {
            assertTrue(activated(fruits[i]));
        }
        int chain = intOf(game(), "longestChain");
        assertTrue(chain >= 3);
        assertEquals(blasted, ((int[]) get(game(), "cut"))[14]);
        // Score is the bombs, plus 1 per fruit in the chain, plus 10 for each fruit past 2, at
        // most 60. One bomb and a chain of 3 give 100 + 3 + 10 = 113.
        assertEquals(100 * blasted + chain + 10 * Math.min(chain - 2, 6), intOf(game(), "score"));

        press(51);
        assertTrue(((Boolean) get("unnamed.BladeGame", "frozen")).booleanValue());
        int time = intOf(game(), "timeLeft");
        Emulator.sleep(500);
        assertEquals(time, intOf(game(), "timeLeft"));

        // Blade 0 is used up, so key 1 opens the purchase box and keyCode keeps 1. The right soft
        // key buys nothing.
        press(49);
        assertTrue(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        assertEquals(1, intOf("unnamed.BladeGame", "keyCode"));
        press(-7);
        assertFalse(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        assertEquals(0, blades[0]);

        // a bomb cut by the blade costs 50; an unlearned blade says where it is learned
        records()[12] = 1;
        set(game(), "score", 70);
        int fruitsBefore = fruitsCut();
        // A bomb in the blade's path: 70 - 50 leaves 20, plus one per fruit cut meanwhile.
        place(14, 120, 240);
        press(48);
        assertEquals(20 + fruitsCut() - fruitsBefore, intOf(game(), "score"));
        press(49);
        assertEquals("第@13@关过关后习得", ((String[]) get("unnamed.Popup", "lines"))[0]);
    }
}
