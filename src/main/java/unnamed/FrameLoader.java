/*
 * Treats each entry as its own resource. readHeader takes the entry count, lets the parent read
 * the rest and then overrides entryCount, and openEntry opens the numbered resource for one entry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FrameLoader extends BinaryResource {
    public FrameLoader() {
        hasData = false;
    }

    public final void readHeader(DataInputStream stream) throws IOException {
        int entries = stream.readUnsignedShort();
        super.readHeader(stream);
        entryCount = entries + 1;
    }

    public final DataInputStream openEntry(int index) {
        DataInputStream frameStream = null;
        // The index is zero-padded to three digits: 7 gives "_007", 42 gives "_042", and 123 stays
        // "_123".
        try {
            // entries are stored as separate resources named "/<name>_NNN"
            frameStream = new DataInputStream("".getClass().getResourceAsStream((new StringBuffer()).append("/").append(resourceName).append("_").append(index < 10 ? (new StringBuffer()).append("00").append(index).toString() : index < 100 ? (new StringBuffer()).append("0").append(index).toString() : (new StringBuffer()).append("").append(index).toString()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frameStream;
    }
}
