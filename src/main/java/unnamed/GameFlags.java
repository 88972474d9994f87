/*
 * Holds global flags; its static block queries total memory and then marks the class initialized
 * on load.
 */
package unnamed;

public final class GameFlags {

    public static boolean preloadSounds = true;
    public static boolean loadingArt = true;
    public static final boolean isNokia = "Nokia".endsWith("Nokia");
    public static boolean initialized = false;
    
    static {
    	Runtime.getRuntime().totalMemory();
    	initialized = true;
	}    
    
}
