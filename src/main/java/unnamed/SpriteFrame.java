/*
 * Parses one frame from a byte array and draws its parts around a given point. load reads a header
 * of a part count and four signed big-endian shorts, then for each part a 2-byte id, a file index,
 * a flag, an alpha byte only when the flag is not -1, and x and y shorts. draw walks the parts
 * from last to first, loading each resource file into Resources.fileCache on first use.
 */
package unnamed;

// a frame made of several sprite parts, each taken from its own resource file
public class SpriteFrame {

	private int count;

	public int offsetX;
	private int offsetY;

	public int width, height;

	private int[] spriteIds;

	private int[] xs; // positions
	private int[] ys;

	private int[] paletteIndex;

	private byte[] flags;

	private byte[] alphas;
	public int kind = 0;

	private ResourceFile sprite;

	public SpriteFrame(int kind) {
		sprite = null;
		this.kind = kind;
	}

	public final void clear() {
		count = 0;
		offsetX = offsetY = 0;
		spriteIds = null;
		xs = ys = null;
		sprite = null;
		paletteIndex = null;
		flags = null;
		alphas = null;
	}

	/**
	 * Big-endian and signed: bytes 0xFF, 0x38 give -200.
	 */
	private static short readShort(byte data[], int i) {
		return (short) ((data[i++] << 8) | (data[i] & 0xff));
	}

	private static int readInt(byte data[], int i) {
		short value = readShort(data, i);
		return value;
	}

	public final void load(byte data[], int i) {
		try {
			count = data[i++] & 0xff; // number of parts
			offsetX = readInt(data, i);
			i += 2;
			offsetY = readInt(data, i);
			i += 2;

			width = readShort(data, i);
			i += 2;
			height = readShort(data, i);
			i += 2;

			spriteIds = new int[count];
			xs = new int[count];
			ys = new int[count];
			paletteIndex = new int[count];
			flags = new byte[count];
			alphas = new byte[count];
			// A part takes 8 bytes, or 9 with the alpha byte, so two parts, the second with alpha,
			// plus the 9-byte header span 26 bytes.
			for (int k = 0; k < count; k++) {
				spriteIds[k] = readInt(data, i);
				i += 2;
				paletteIndex[k] = data[i++] & 0xff;
				flags[k] = data[i++];
				alphas[k] = -1;
				if (flags[k] != -1) {
					alphas[k] = data[i++];
				}
				xs[k] = readShort(data, i);
				i += 2;
				ys[k] = readShort(data, i);
				i += 2;
			}

		} catch (Exception exception) {
			exception.getMessage();
			// A frame cut short draws nothing rather than half its parts.
			clear();
		}
	}

	public final void draw(int x, int y, int drawPriorityIndex) {
		for (int priority = count - 1; priority >= 0; priority--) {
			// The low 12 bits of the id pick the image and bits 12 to 14 go to
			// ImageUtil.drawSprite; an alpha of -1 is passed as 100.
			int spriteId = spriteIds[priority] & 0xfff;
			int paletteIndexId = paletteIndex[priority];
			if (Resources.fileCache[paletteIndexId] == null) {
				// loads the resource file on first use
				Resources.fileCache[paletteIndexId] = ResourceFile
						.load(Resources.fileNames[paletteIndexId], -1);
			}
			sprite = Resources.fileCache[paletteIndexId];
			sprite.getImageAt(
					spriteId,
					(byte) -1,
					(alphas[priority] == -1 ? 100
							: alphas[priority]));
			ImageUtil.drawSprite(
					sprite.image,
					xs[priority],
					ys[priority],
					x,
					y,
					offsetX,
					offsetY,
					spriteIds[priority] >> 12 & 7,
					drawPriorityIndex);
		}
	}

	public SpriteFrame() {
	}

}
