/*
 * Declares update and render, two no-argument methods without results.
 */
package unnamed;

public interface GameLayer {
    void update();

    void render();
}
