package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A palette recolour of PNG image data: the colours in from become the ones in to. type 0 keeps
 * the palette, 1 recolours the first two colours (first and second), 2 recolours the first only.
 */
public final class Preset {
    public int type;
    public int first;
    public int second;
    private static int[] sourceColors = new int[0];

    /**
     * sourceColors is static, so the last Preset built sets the source colours for every later
     * decode.
     */
    public Preset(int[] from, int[] to) {
        sourceColors = from;
        type = 1;
        first = to[0];
        second = to[1];
    }

    public static Image decodeImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }

    public static Image decodeImagePair(byte[] data, int first, int second) {
        // Zero in both means no recolour, and the bytes decode as they are.
        if (first != 0 || second != 0) {
            recolour(data, new int[] { first, second });
        }
        return decodeImage(data);
    }

    public static Image decodeImageSingle(byte[] data, int color) {
        if (color != 0) {
            recolour(data, new int[] { color });
        }
        return decodeImage(data);
    }

    /** Rewrites matching PLTE entries in place and fixes the chunk's CRC. */
    private static void recolour(byte[] data, int[] targets) {
        // Starts past the 8-byte PNG signature. Each chunk is 4 bytes of length, 4 of type, the
        // data and 4 of CRC, hence the step of length + 12.
        int at = 8;
        while (at + 8 <= data.length) {
            int length = (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | data[at + 3] & 0xff;
            if (data[at + 4] == 'P' && data[at + 5] == 'L' && data[at + 6] == 'T' && data[at + 7] == 'E') {
                // Only whole 3-byte entries are read. A 4-entry palette has length 12, so p runs
                // at + 8, at + 11, at + 14 and at + 17.
                for (int p = at + 8; p + 2 < at + 8 + length; p += 3) {
                    int rgb = (data[p] & 0xff) << 16 | (data[p + 1] & 0xff) << 8 | data[p + 2] & 0xff;
                    // targets[k] replaces sourceColors[k], and the shorter list decides how many
                    // pairs apply.
                    for (int k = 0; k < targets.length && k < sourceColors.length; k++) {
                        if (rgb == sourceColors[k]) {
                            data[p] = (byte) (targets[k] >> 16);
                            data[p + 1] = (byte) (targets[k] >> 8);
                            data[p + 2] = (byte) targets[k];
                        }
                    }
                }
                // The CRC covers the type and the data, not the length field.
                int crc = crc(data, at + 4, length + 4);
                int c = at + 8 + length;
                data[c] = (byte) (crc >> 24);
                data[c + 1] = (byte) (crc >> 16);
                data[c + 2] = (byte) (crc >> 8);
                data[c + 3] = (byte) crc;
                // Only the first PLTE chunk is changed. The array is changed in place, so the
                // caller's data stays recoloured.
                return;
            }
            at += length + 12;
        }
    }

    /**
     * CRC-32 as PNG uses it: reflected polynomial 0xedb88320, starting from all ones, with the
     * result inverted.
     */
    private static int crc(byte[] data, int offset, int length) {
        int c = 0xffffffff;
        for (int i = offset; i < offset + length; i++) {
            c ^= data[i] & 0xff;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xedb88320 ^ c >>> 1 : c >>> 1;
            }
        }
        return ~c;
    }
}
