package app.main;

import static app.main.Emulator.call;
import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JourneyTest {
    static Object game() throws Exception {
        return get(Emulator.screen(), "game");
    }

    static int phase() throws Exception {
        return intOf(game(), "phase");
    }

    static int[] records() throws Exception {
        return (int[]) get("unnamed.BladeGame", "records");
    }

    /** From the main menu to the journey's level choice. */
    static void toLevelChoice() throws Exception {
        Emulator.choose(0, 0);
        Emulator.choose(1, 0);
        Emulator.waitForState(5, 3000);
        // Phase 9 is the level choice; tests that leave a round check for it again.
        assertEquals(9, phase());
    }

    /** Puts a still fruit of the kind at (x, y) into the round. */
    static Object place(int kind, int x, int y) throws Exception {
        Object fruit = Emulator.type("unnamed.Fruit").getConstructor(int.class, int.class, int.class).newInstance(kind, 2, 0);
        set(fruit, "kind", kind);
        set(fruit, "posX", x);
        set(fruit, "posY", y);
        set(fruit, "velX", 0);
        set(fruit, "velY", 0);
        set(fruit, "gravity", 0);
        call(get(game(), "fruits"), "add", fruit);
        return fruit;
    }

    /** Runs the round's clock out. */
    static void endRound() throws Exception {
        set(game(), "timeLeft", 1);
        // With one unit left, the round ends through its own clock; the wait allows 3 seconds for
        // phase 7, the result.
        Emulator.waitFor("the result", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return phase() == 7;
            }
        }, 3000);
    }

    /** The record store as it is read back at a start. */
    static int stored(int offsetAndSize, int index) throws Exception {
        // loadRecord reads the store again, so the value comes from storage and not from fields in
        // memory. The first argument packs two numbers as a << 4 | b, so 1 << 4 | 1 is 17.
        call("unnamed.GameCanvas", "loadRecord");
        return ((Integer) call("unnamed.GameCanvas", "readBits", offsetAndSize, index)).intValue();
    }

    /** Level choice, a swing that cuts, the result that clears the level, progress read back. */
    @Test
    public void playAndClearTheFirstLevel() throws Exception {
        Emulator.toMainMenu(-6);
        toLevelChoice();
        press(-4);
        press(-6);
        // Key -4 moved to level 2, which is still locked, so a message shows instead of a round.
        assertEquals("第2关尚未解锁", ((String[]) get("unnamed.Popup", "lines"))[0]);
        // The wait lets the message go before -3 moves back to level 1 and -6 starts it.
        Emulator.sleep(1600);
        press(-3);
        press(-6);
        assertEquals(0, phase());

        // wait for an uncut fruit near one of the vertical blade lines (x 60, 120, 180: keys 4, 8, 6)
        final Object fruits = get(game(), "fruits");
        final int[] key = new int[1];
        Emulator.waitFor("a fruit on a blade line", new Emulator.Condition() {
            public boolean holds() throws Exception {
                for (int i = 0; i < intOf(fruits, "size"); i++) {
                    Object fruit = call(fruits, "getFruit", i);
                    int x = intOf(fruit, "posX");
                    int y = intOf(fruit, "posY");
                    // Only uncut fruits inside the band count: y from 21 to 299 and x from 57 to
                    // 183.
                    if (!((Boolean) get(fruit, "activated")).booleanValue() && y > 20 && y < 300 && Math.abs(x - 120) < 64) {
                        // The midpoints 90 and 150 pick the nearest line. A fruit at x 118 maps to
                        // 120, is 2 away, and gets key 56, the code of '4' + 4, that is '8'.
                        int line = x < 90 ? 60 : x < 150 ? 120 : 180;
                        if (Math.abs(x - line) < 4) {
                            key[0] = line == 60 ? 52 : line == 120 ? 56 : 54;
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 20000);
        press(key[0]);
        assertTrue(intOf(game(), "score") > 0);

        endRound();
        assertTrue(((Boolean) get(game(), "goalMet")).booleanValue());
        // Clearing level 1 leaves records 2 and 1, and the store holds the same values at indices
        // 0 and 1.
        assertEquals(2, records()[0]);
        assertEquals(1, records()[1]);
        assertEquals(2, stored(1 << 4 | 1, 0));
        assertEquals(1, stored(1 << 4 | 1, 1));
        press(-7);
        assertEquals(9, phase());

        // progress comes back as the start reads it
        records()[0] = 0;
        records()[1] = 0;
        // init must refill both zeroed entries from the store, since memory no longer holds them.
        call("unnamed.BladeGame", "init");
        assertEquals(2, records()[0]);
        assertEquals(1, records()[1]);

        press(-7);
        Emulator.waitForState(4, 3000);
    }
}
