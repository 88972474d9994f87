package unnamed;

/**
 * Paging control: begin and end, pause, activation, reset and moving between entries.
 */
public interface Pager {
    void drawTabs();
    void end();
    void pause();
    void setActive(boolean active);
    void reset();

    void next();
    void previous();
    void select(int index);
    void update2();
    void close();
}
