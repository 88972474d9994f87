package unnamed;

/**
 * Draws one cell of a ListMenu row; flag marks the expanded cursor row.
 */
public interface DrawHandler {
    void onDraw(int x, int y, int width, int height, int index, int column, boolean flag, int cmd);
}
