package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.screen;
import static app.main.Emulator.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreGamesTest {
    /** The promo page: promos change, the light runs, back to the menu; a confirmed download exits. */
    @Test
    public void promosAndDownload() throws Exception {
        Emulator.toMainMenu(-6);
        Object screen = screen();
        Emulator.choose(0, 3);
        waitForState(126, 3000);
        Emulator.sleep(300);
        // The second coordinate of the light's head must differ after one key press, which shows
        // the light moved.
        int head = ((int[][]) get(screen, "snake"))[0][1];
        press(-4);
        assertEquals(2, intOf(screen, "promoIndex"));
        assertTrue(head != ((int[][]) get(screen, "snake"))[0][1]);
        press(-3);
        press(-3);
        assertEquals(3, intOf(screen, "promoIndex"));
        press(-7);
        waitForState(4, 3000);

        Emulator.choose(0, 3);
        waitForState(126, 3000);
        press(-4);
        press(-5);
        assertTrue(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        // a cancel closes the box and leaves the page as it was
        press(-7);
        assertFalse(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        assertEquals(126, Emulator.state());
        // The box opens again. -6 confirms, the MIDlet exits, and its request must name the second
        // game's address.
        press(-5);
        press(-6);
        Emulator.waitForExit();
        Emulator.sleep(300);
        assertTrue(Emulator.requests.toString(), Emulator.requests.toString().contains("http://127.0.0.1:8080/game2"));
    }
}
