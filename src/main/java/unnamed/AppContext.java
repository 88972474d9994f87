package unnamed;

/**
 * Receives the answer of a purchase: 1 sent, -1 failed.
 */
public interface AppContext {
    void onResult(int result);
}
