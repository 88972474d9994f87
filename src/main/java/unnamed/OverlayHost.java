package unnamed;

/**
 * What the network pages ask of the main screen: page background and soft keys, input on or
 * off, leaving to the level choice, the menu or the result, opening a page, starting the
 * challenge game and the tabs of the player list.
 */
public interface OverlayHost {
    void drawTabs();
    void drawLeftSoftKey();
    void drawRightSoftKey();
    /**
     * True turns the main screen's input back on, false turns it off while a page waits.
     */
    void setActive(boolean active);
    void chooseLevel();

    void returnToMenu();
    void returnToResult();
    /**
     * Opens the page with that index.
     */
    void select(int index);
    void drawBackground();
    void startChallenge();
}
