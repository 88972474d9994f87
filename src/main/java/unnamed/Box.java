package unnamed;

/**
 * An obstacle rectangle that unsliced fruits bounce off: a, b the top-left corner, c, d the width
 * and height.
 */
public final class Box {
    public int a;
    public int b;
    public int c;
    public int d;

    public Box(int x, int y, int width, int height) {
        a = x;
        b = y;
        c = width;
        d = height;
    }
}
