package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    /** Hidden: the pause screen with the sound stopped; the left soft key resumes. */
    @Test
    public void pauseAndResume() throws Exception {
        Emulator.toMainMenu(-6);
        assertTrue(((Thread) get("unnamed.SoundManager", "soundThread")).isAlive());
        // The platform's pause must stop the game, so frame may not move in 500 ms. -6 must then
        // start it again.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(((Boolean) get("unnamed.GameCanvas", "paused")).booleanValue());
        int frame = Emulator.intOf("unnamed.MainScreen", "frame");
        Emulator.sleep(500);
        assertEquals(frame, Emulator.intOf("unnamed.MainScreen", "frame"));
        press(-6);
        assertFalse(((Boolean) get("unnamed.GameCanvas", "paused")).booleanValue());
        Emulator.sleep(300);
        assertTrue(Emulator.intOf("unnamed.MainScreen", "frame") > frame);
    }
}
