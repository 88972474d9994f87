package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameCenterTest {
    /** The QQ game center item asks first; cancelled it stays, confirmed it hands over the URL and exits. */
    @Test
    public void confirmOpensTheGameCenter() throws Exception {
        Emulator.toMainMenu(-6);
        Emulator.choose(0, 2);
        Emulator.sleep(800);
        assertTrue(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        press(-7);
        // A cancelled box closes one frame after the key, hence the pause.
        Emulator.sleep(200);
        assertFalse(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        Emulator.choose(0, 2);
        Emulator.sleep(800);
        press(-6);
        Emulator.waitForExit();
        // The request reaches requests through the message listener, so it is read after a pause.
        Emulator.sleep(300);
        assertTrue(Emulator.requests.toString().contains("http://127.0.0.1:8080/gamecenter"));
    }
}
