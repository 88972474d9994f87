package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /** Logo, loading in the background, the sound prompt, the title and the main menu. */
    @Test
    public void startsThroughLoadingToTheMenus() throws Exception {
        Emulator.start();
        Emulator.waitForState(3, 20000);
        Emulator.waitForState(2, 30000);
        assertTrue(Emulator.get("unnamed.Resources", "fight") != null);
        assertTrue(Emulator.get(Emulator.screen(), "overlay") != null);
        Emulator.press(-6);
        Emulator.waitForState(0, 5000);
        assertEquals(40, ((Integer) Emulator.get("unnamed.GameCanvas", "soundVolume")).intValue());
    }
}
