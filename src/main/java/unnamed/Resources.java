package unnamed;

/**
 * The asset registry: the banks the screens draw from, each loaded once and kept.
 */
public final class Resources {
    public static ResourceFile loading;
    public static ResourceFile common;
    public static ResourceFile setting;
    public static ResourceFile cover;
    public static ResourceFile daochang;
    /** Fruit kinds: 1 + kind whole (three cels), 18 + kind the two halves; 0 the bomb blast strip. */
    public static ResourceFile fruits;
    /** Network pages. */
    public static ResourceFile fight;
    public static ResourceFile result;
    public static ResourceFile level;
    public static ResourceFile moreGame;
    public static ResourceFile raw;
    /** Juice splashes, 8 per burst type. */
    public static ResourceFile splash;
    /** In-game images: combo labels from 53, digit strips from 71, effect captions 87 to 94. */
    public static ResourceFile play;

    /** The banks that animation frame parts name by index. */
    public static final String[] fileNames = { "anim" };
    public static ResourceFile[] fileCache;
    public static AnimationBank data;

    /**
     * Returns the bank already loaded, or loads it.
     */
    public static ResourceFile load(ResourceFile file, String name, int lot) {
        // Passing a field in does not set it. The caller must store the returned bank, or each
        // call loads it again.
        if (file != null) {
            return file;
        }
        return ResourceFile.load(name, lot);
    }
}
