package unnamed;

/**
 * Plays queued sound effects off the game thread; a newer request replaces one not yet played.
 */
public final class SoundThread extends Thread {
    /**
     * -1 means nothing is waiting. play overwrites it, so only the latest id is played.
     */
    private int pending = -1;

    public final synchronized void play(int id) {
        pending = id;
        notify();
    }

    public final void run() {
        while (true) {
            int id;
            synchronized (this) {
                while (pending < 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread.
                        return;
                    }
                }
                id = pending;
                pending = -1;
            }
            // Played outside the lock, so play never waits on a sound.
            SoundManager.playShortSound(id);
        }
    }
}
