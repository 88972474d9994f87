package unnamed;

/**
 * A scrolling list of rows drawn through a DrawHandler, one call per column; the cursor row is
 * drawn expanded to three row heights.
 */
public final class ListMenu {
    public static int rowHeight = 20;

    public int cursor;
    public int top;
    private int count;
    private int columns;
    private int visibleRows;
    private int x;
    private int y;
    private int width;
    private int height;
    private int spacing;
    private int[] columnWidths = new int[0];
    private final DrawHandler handler;

    public ListMenu(int firstItem, int columnCount, int rowsPerItem, DrawHandler handler) {
        this.cursor = firstItem;
        this.columns = columnCount;
        this.handler = handler;
    }

    public final void init(int first) {
        cursor = first;
        top = first;
        count = 0;
    }

    public final void setBounds(int left, int topY, int w, int h) {
        x = left;
        y = topY;
        width = w;
        height = h;
    }

    public final void setItemCount(int items, int columnCount) {
        count = items;
        columns = columnCount;
        // All widths are reset to zero, so setColumn must follow for each column.
        columnWidths = new int[columnCount];
    }

    /** The gap between the two columns' text. */
    public final void setSpacing(int gap) {
        spacing = gap;
    }

    public final void setVisibleRows(int rows) {
        // At least one row keeps the window non-empty, so setFocus can always bring the cursor
        // into view.
        visibleRows = Math.max(1, rows);
    }

    public final void setCount(int items) {
        count = items;
        if (cursor >= count) {
            // Shrinking the list pulls the cursor to the last item; with no items it lands on 0.
            setFocus(count - 1);
        }
    }

    public final void setColumn(int column, int w) {
        columnWidths[column] = w;
    }

    public final void setFocus(int index) {
        cursor = Math.max(0, index);
        if (cursor < top) {
            top = cursor;
        } else if (cursor >= top + visibleRows) {
            // Scrolls just enough to show the cursor on the bottom row: with 5 visible rows,
            // cursor 7 gives top 3.
            top = cursor - visibleRows + 1;
        }
    }

    public final int itemCount() {
        return count;
    }

    public final boolean canScrollUp() {
        return top > 0;
    }

    public final boolean canScrollDown() {
        return top + visibleRows < count;
    }

    /** The index under the cursor, or -1 with an empty list. */
    public final int selectItem() {
        return count == 0 ? -1 : cursor;
    }

    public final void moveUp(boolean wrap) {
        if (count > 0) {
            setFocus(cursor > 0 ? cursor - 1 : wrap ? count - 1 : 0);
        }
    }

    public final void moveDown(boolean wrap) {
        if (count > 0) {
            setFocus(cursor < count - 1 ? cursor + 1 : wrap ? 0 : cursor);
        }
    }

    /** Draws the visible rows from the list's top edge. */
    public final void update() {
        int rowY = y;
        for (int i = top; i < count && i < top + visibleRows; i++) {
            boolean expanded = i == cursor;
            int h = expanded ? 3 * rowHeight : rowHeight;
            int columnX = x;
            for (int c = 0; c < columns; c++) {
                int w = columnWidths[c];
                // The last of several columns aligns right to the list's edge but stays at least
                // one more gap from the previous one: x 0, width 200, widths 80 and 60, spacing 10
                // put it at 140.
                if (c == columns - 1 && c > 0) {
                    columnX = Math.max(columnX + spacing, x + width - w);
                }
                handler.onDraw(columnX, rowY, w, h, i, c, expanded, 0);
                columnX += w + spacing;
            }
            rowY += h;
        }
    }
}
