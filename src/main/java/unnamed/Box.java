package unnamed;

/**
 * An obstacle rectangle that unsliced fruits bounce off.
 */
public final class Box {
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Values are screen pixels. Fruit widens the rectangle by its radius on every side when
     * testing overlap.
     */
    public Box(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
