/*
 * Wraps a SlideAnimation array with a separate count. getItem checks the index against count, not
 * against the array length, so slots past count are rejected even when the array has them.
 */
package unnamed;

public final class ItemList {
    SlideAnimation[] items;
    int capacity;
    int count;

    public ItemList() {
        // Defaults to 10 slots and a capacity of 75.
        this(10, 75);
    }

    public ItemList(int initialSize, int capacity) {
        this.items = new SlideAnimation[initialSize];
        this.capacity = capacity;
    }

    public final SlideAnimation getItem(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException(
                "the index [" + index + "] is not valid for this list with the size [" + this.count + "]."
            );
        }

        return this.items[index];
    }
}
