package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /** Logo, loading in the background, the sound prompt, the title and the main menu. */
    @Test
    public void startsThroughLoadingToTheMenus() throws Exception {
        Emulator.start();
        Emulator.waitForState(3, 20000);
        // Loading may take up to 30 seconds before state 2.
        Emulator.waitForState(2, 30000);
        assertTrue(Emulator.get("unnamed.Resources", "fight") != null);
        assertTrue(Emulator.get(Emulator.screen(), "overlay") != null);
        // a bank whose stream hands on a few bytes at a time loads whole
        java.lang.reflect.Constructor<?> create = Emulator.type("unnamed.ImageBank").getDeclaredConstructor();
        create.setAccessible(true);
        Object bank = create.newInstance();
        java.io.InputStream file = new java.io.FileInputStream("src/main/resources/fight");
        // The first byte is read off before the rest reaches readData; the result must still match
        // the loaded bank.
        file.read();
        Emulator.call(bank, "readData", Emulator.inChunks(file), 0);
        assertArrayEquals((byte[]) Emulator.get(Emulator.get("unnamed.Resources", "fight"), "data"), (byte[]) Emulator.get(bank, "data"));
        // -6 at the sound prompt turns sound on, at volume 40.
        Emulator.press(-6);
        Emulator.waitForState(0, 5000);
        assertEquals(40, ((Integer) Emulator.get("unnamed.GameCanvas", "soundVolume")).intValue());
    }
}
