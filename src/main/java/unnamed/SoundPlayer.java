package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * An MMAPI player over one sound entry (WAV data). Where the machine can't play it, prepare
 * answers false and the sound stays silent.
 */
public final class SoundPlayer {
    private final InputStream stream;
    private Player player;

    public SoundPlayer(InputStream stream) {
        this.stream = stream;
    }

    public final boolean prepare(int volume) {
        try {
            player = Manager.createPlayer(stream, "audio/x-wav");
            player.realize();
            player.prefetch();
            setVolume(volume);
            return true;
        } catch (Throwable e) {
            player = null;
            return false;
        }
    }

    public final void play() {
        try {
            if (player != null) {
                // Rewinds so each play starts from the beginning, also after the sound has
                // finished.
                player.setMediaTime(0);
                player.start();
            }
        } catch (Throwable e) {
        }
    }

    /** Sets how many times the sound repeats and starts it. */
    public final void setLoop(int count) {
        try {
            if (player != null) {
                // MMAPI takes -1 as endless. A count of 0, or a call while started, throws, and
                // the catch drops it.
                player.setLoopCount(count);
                player.start();
            }
        } catch (Throwable e) {
        }
    }

    public final void setVolume(int volume) {
        if (player != null) {
            // Without a volume control the level stays where the device has it.
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                // MMAPI levels run from 0 to 100.
                control.setLevel(volume);
            }
        }
    }

    public final void release() {
        if (player != null) {
            // After this only prepare brings the sound back.
            player.close();
            player = null;
        }
    }
}
