package unnamed;

public final class GameFlags {

    public static boolean soundOn = true;
    public static boolean vibrateOn = true;
    public static final boolean isNokia = "Nokia".endsWith("Nokia");
    public static boolean initialized = false;
    
    static {
    	// Runs once, when the class is first used; after it, initialized is true.
    	Runtime.getRuntime().totalMemory();
    	initialized = true;
	}    
    
}
