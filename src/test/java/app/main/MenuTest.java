package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.press;
import static app.main.Emulator.screen;
import static app.main.Emulator.sleep;
import static app.main.Emulator.waitForState;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
        /** Sound off at the prompt, the menus, settings, help and about. */
    @Test
    public void menusSettingsHelpAndAbout() throws Exception {
        // Key -7 at the sound prompt turns sound off and leaves volume 0; StartTest's -6 gives 40.
        Emulator.toMainMenu(-7);
        assertEquals(0, Emulator.intOf("unnamed.GameCanvas", "soundVolume"));
        Object screen = screen();
        // -4 moves the selection forward by one and -3 moves it back.
        press(-4);
        assertEquals(1, Emulator.intOf(screen, "selection"));
        press(-3);
        Emulator.choose(0, 0);
        // the mode menu: the rank item is locked; after its message the menu takes keys again
        Emulator.choose(1, 2);
        Emulator.waitFor("the locked message", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return ((Boolean) get("unnamed.Popup", "showing")).booleanValue();
            }
        }, 5000);
        press(-6);
        Emulator.waitFor("the mode menu again", new Emulator.Condition() {
            public boolean holds() throws Exception {
                int frame = Emulator.intOf("unnamed.MainScreen", "frame");
                return frame >= 10 && frame < 1000;
            }
        }, 5000);
        assertFalse(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        press(-4);
        assertEquals(1, Emulator.intOf(screen, "selection"));
        press(-7);
        assertEquals(0, Emulator.intOf(screen, "menu"));
        Emulator.choose(0, 1);

        // settings: volume in steps of 20, the locked reset row, saved on leaving
        Emulator.choose(2, 0);
        waitForState(6, 3000);
        // From volume 0, two steps up and one down leave 20, and the music volume follows.
        press(-4);
        press(-4);
        press(-3);
        assertEquals(20, Emulator.intOf("unnamed.GameCanvas", "soundVolume"));
        assertEquals(20, Emulator.intOf("unnamed.SoundManager", "musicVolume"));
        // -2 moves down to the reset row, which stays locked until level 3 of the journey is
        // cleared.
        press(-2);
        press(-6);
        assertTrue(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        assertEquals("修行之旅第3关后解锁", ((String[]) get("unnamed.Popup", "lines"))[0]);
        press(-6);
        assertFalse(((Boolean) get("unnamed.Popup", "showing")).booleanValue());
        press(-7);
        waitForState(4, 3000);
        // Read back from the store after leaving; 31 << 4 | 1 is 497.
        Emulator.call("unnamed.GameCanvas", "loadRecord");
        assertEquals(20, ((Integer) Emulator.call("unnamed.GameCanvas", "readBits", 31 << 4 | 1, 0)).intValue());

        // help pages scroll with 8 and return with the right soft key
        Emulator.choose(2, 1);
        waitForState(7, 3000);
        sleep(300);
        Object text = get(screen, "pagedText");
        assertEquals("游戏帮助", ((String[]) get(text, "lines"))[0]);
        // the same text handed on a few bytes at a time reads whole
        Object raw = get("unnamed.Resources", "raw");
        Object whole = Emulator.type("unnamed.PagedText").newInstance();
        Emulator.call(whole, "loadText", Emulator.call(raw, "openEntry", 1));
        Object chunked = Emulator.type("unnamed.PagedText").newInstance();
        Emulator.call(chunked, "loadText", Emulator.inChunks((java.io.InputStream) Emulator.call(raw, "openEntry", 1)));
        assertArrayEquals((String[]) get(whole, "lines"), (String[]) get(chunked, "lines"));
        // The text must be longer than the page, or the scroll keys below would leave topLine at
        // 0.
        assertTrue(Emulator.intOf(text, "lineCount") > Emulator.intOf(text, "visibleLines"));
        // 56 and 50 are the key codes of '8' and '2'.
        press(56);
        assertEquals(1, Emulator.intOf(text, "topLine"));
        press(50);
        assertEquals(0, Emulator.intOf(text, "topLine"));
        press(-7);
        waitForState(4, 3000);

        Emulator.choose(2, 2);
        waitForState(8, 3000);
        sleep(300);
        assertEquals("游戏关于", ((String[]) get(get(screen, "pagedText"), "lines"))[0]);
        press(-7);
        waitForState(4, 3000);
    }
}
