/*
 * Exposes inherited BinaryResource state: the offsets value at an index, or -1 outside 0 to
 * entryCount-1, and the raw data array.
 */
package unnamed;

public final class RecordTable
extends BinaryResource {
    public final int getEntrySize(int index) {
        if (index >= 0 && index < this.entryCount) {
            return this.offsets[index];
        }
        return -1;
    }

    public final byte[] getData() {
        return this.data;
    }

    public RecordTable() {
        this.hasData = true;
    }
}
