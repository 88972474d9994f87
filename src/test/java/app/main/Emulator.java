package app.main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, as the program runs, and reaches into the
 * classes MicroEmulator loaded for it (they are not the test's own copies).
 */
public final class Emulator {
    private static ClassLoader loader;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void start() throws Exception {
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] { "--resizableDevice", "240", "320", "app.main.STA", "--propertiesjad", "fruit.jad" });
            }
        });
        host.setDaemon(true);
        host.start();
        waitFor("the MIDlet starts", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null;
            }
        }, 20000);
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    /** From the start to the main menu, with sound on. */
    public static void toMainMenu() throws Exception {
        start();
        waitForState(2, 30000);
        press(-6);
        waitForState(0, 5000);
        waitFor("the title waits for a key", new Condition() {
            public boolean holds() throws Exception {
                return ((Integer) get("unnamed.MainScreen", "frame")).intValue() / 2 >= 36;
            }
        }, 20000);
        press(53);
        waitForState(4, 5000);
        sleep(1200);
    }

    public static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    private static Field field(Class<?> c, String name) throws Exception {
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
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static int state() throws Exception {
        return ((Integer) get("unnamed.MainScreen", "state")).intValue();
    }

    public static Object screen() throws Exception {
        return get("unnamed.GameCanvas", "controller");
    }

    public static void press(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        sleep(120);
        display.keyReleased(key);
        sleep(200);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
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
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(50);
        }
    }
}
