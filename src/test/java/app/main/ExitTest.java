package app.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    /** The exit item shows the more-games page, whose right soft key ends the MIDlet. */
    @Test
    public void exitItemEndsFromThePromoPage() throws Exception {
        Emulator.toMainMenu(-6);
        Emulator.choose(0, 4);
        // State 126 is the more-games page.
        Emulator.waitForState(126, 3000);
        // Reached from the exit item, so its right soft key ends the MIDlet instead of returning.
        assertTrue(((Boolean) Emulator.get(Emulator.screen(), "exitOnBack")).booleanValue());
        Emulator.press(-7);
        Emulator.waitForExit();
    }
}
