package app.main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, as the program runs, and reaches into the
 * classes MicroEmulator loaded for it (they are not the test's own copies).
 */
public final class Emulator {
    /**
     * The MIDlet's own loader. The test's copies of the same classes would have separate statics.
     */
    private static ClassLoader loader;
    /** What the MIDlet handed to the platform (platformRequest). */
    public static final List<String> requests = new Vector<String>();

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void start() throws Exception {
        // platformRequest reaches the host as a message, and its title and text are recorded.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.add(title + " " + text);
            }
        });
        Thread host = new Thread(new Runnable() {
            public void run() {
                // A 240 by 320 screen, the size the game draws for.
                Headless.main(new String[] { "--resizableDevice", "240", "320", "app.main.STA", "--propertiesjad", "fruit.jad" });
            }
        });
        // A daemon thread, so the JVM can end while Headless still runs.
        host.setDaemon(true);
        host.start();
        waitFor("the MIDlet starts", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null;
            }
        }, 20000);
        // Taken only once the MIDlet exists, since its loader is MicroEmulator's.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    /** From the start to the main menu, answering the sound prompt with the given soft key. */
    public static void toMainMenu(int soundKey) throws Exception {
        start();
        // State 2 is the sound prompt and state 0 the title.
        waitForState(2, 30000);
        press(soundKey);
        waitForState(0, 5000);
        waitFor("the title waits for a key", new Condition() {
            public boolean holds() throws Exception {
                // The title takes a key only once frame / 2 reaches 36, that is from frame 72.
                return ((Integer) get("unnamed.MainScreen", "frame")).intValue() / 2 >= 36;
            }
        }, 20000);
        // 53 is the 5 key. State 4 is the main menu.
        press(53);
        waitForState(4, 5000);
        sleep(1200);
    }

    /** Waits for the menu's input, moves to the item and picks it. */
    public static void choose(final int menu, int selection) throws Exception {
        Emulator.waitFor("menu " + menu, new Emulator.Condition() {
            public boolean holds() throws Exception {
                // From frame 10 on, the menu takes input.
                return intOf(screen(), "menu") == menu && intOf("unnamed.MainScreen", "frame") >= 10;
            }
        }, 5000);
        for (int tries = 0; intOf(screen(), "selection") != selection; tries++) {
            // Six presses reach any item, so more means the menu is not moving.
            assertTrue("menu " + menu + " item " + selection + " in state " + state() + " popup " + get("unnamed.Popup", "showing"), tries < 6);
            // the mode menu is a diamond: up, right, left and down pick its four slots
            press(menu == 1 ? new int[] { -1, -4, -3, -2 }[selection] : -4);
        }
        // Other menus step from item to item with -4.
        press(-6);
    }

    /** Answers the screen that is showing instead of the game with its command of that label. */
    public static void command(String label) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Object shown = display.getCurrent();
        // MIDP gives no public list of a screen's commands, so MicroEmulator's getCommands is
        // called by name.
        for (Object c : (java.util.Vector<?>) call(shown, "getCommands")) {
            if (((javax.microedition.lcdui.Command) c).getLabel().equals(label)) {
                display.commandAction((javax.microedition.lcdui.Command) c, (javax.microedition.lcdui.Displayable) shown);
                // The pause gives the MIDlet time to act on the command.
                sleep(300);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** A stream that hands on at most 16 bytes a read, as one inflated from a jar may. */
    public static java.io.DataInputStream inChunks(java.io.InputStream in) {
        return new java.io.DataInputStream(new java.io.FilterInputStream(in) {
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                // Exercises readers that expect one read call to fill the whole buffer.
                return super.read(b, off, Math.min(len, 16));
            }
        });
    }

    public static boolean gameShown() {
        // False while a screen of the service is shown instead of the game.
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent().getClass().getName().equals("unnamed.GameCanvas");
    }

    public static int intOf(Object owner, String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    public static Class<?> type(String name) throws Exception {
        // Loads and initialises the class through the MIDlet's loader.
        return Class.forName(name, true, loader);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // Walks up the superclasses, so inherited private fields are found too.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field of a class, or a field of an object. */
    public static Object get(Object owner, String name) throws Exception {
        // A String owner names a class. Any other owner is the object itself.
        return owner instanceof String ? field(type((String) owner), name).get(null) : field(owner.getClass(), name).get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        if (owner instanceof String) {
            field(type((String) owner), name).set(null, value);
        } else {
            field(owner.getClass(), name).set(owner, value);
        }
    }

    /** Calls a static method of a class, or a method of an object, by name and argument count. */
    public static Object call(Object owner, String name, Object... args) throws Exception {
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method found with that name and count wins. Overloads with equal
                // counts are not told apart.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Waits for the MIDlet to end: MicroEmulator goes back to its launcher. */
    public static void waitForExit() throws Exception {
        waitFor("the MIDlet exits", new Condition() {
            public boolean holds() {
                // MicroEmulator's launcher takes the MIDlet's place, so the current MIDlet's class
                // changes.
                return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("app.main.STA");
            }
        }, 5000);
    }

    public static int state() throws Exception {
        return ((Integer) get("unnamed.MainScreen", "state")).intValue();
    }

    public static Object screen() throws Exception {
        return get("unnamed.GameCanvas", "controller");
    }

    public static void press(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Held 120 ms, then 200 ms before the next key, so each press reaches the game as its own
        // key.
        display.keyPressed(key);
        sleep(120);
        display.keyReleased(key);
        sleep(200);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new RuntimeException(e);
        }
    }

    public static void waitForState(final int expected, long ms) throws Exception {
        waitFor("state " + expected, new Condition() {
            public boolean holds() throws Exception {
                return state() == expected;
            }
        }, ms);
    }

    public static void waitFor(String what, Condition condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Checked before the first wait, so a condition already true returns at once. It is then
        // polled every 50 ms.
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(50);
        }
    }
}
