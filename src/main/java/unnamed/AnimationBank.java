package unnamed;

/**
 * The animation bank: each entry of a record table is a SpriteFrame, built when first drawn and
 * kept in a cache of the given size.
 */
public final class AnimationBank {
    private final RecordTable table;
    private final SpriteFrame[] cache;
    private final int[] cachedIds;

    public AnimationBank(String name, int cacheSize) {
        table = (RecordTable) ResourceFile.load(name, 0);
        cache = new SpriteFrame[cacheSize];
        cachedIds = new int[cacheSize];
        for (int i = 0; i < cacheSize; i++) {
            // -1 marks an empty slot, since it can never equal a real id.
            cachedIds[i] = -1;
        }
    }

    public final SpriteFrame getFrame(int id) {
        // The cache is direct-mapped, so ids with equal id % size share a slot and evict each
        // other. For example, size 8 puts 3 and 11 both in slot 3. id must be non-negative.
        int slot = id % cache.length;
        if (cachedIds[slot] != id) {
            if (cache[slot] == null) {
                cache[slot] = new SpriteFrame(0);
            }
            // The slot's SpriteFrame object is reused, so a frame returned earlier changes once
            // another id takes its slot.
            cache[slot].clear();
            cache[slot].load(table.getData(), table.getEntrySize(id));
            cachedIds[slot] = id;
        }
        return cache[slot];
    }
}
