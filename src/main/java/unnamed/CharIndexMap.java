/*
 * Maps a character to its width by binary search over a sorted character table with a parallel
 * width array. It remembers the last character looked up and its index, so repeated lookups skip
 * the search.
 */
package unnamed;

public final class CharIndexMap {
	private boolean cached = false;
	private char lastChar;
	private int lastIndex;
	/** The table's characters in ascending order, and the width of each. */
	private final char[] chars;
	private final byte[] widths;

	public CharIndexMap(char[] chars, byte[] widths) {
		this.chars = chars;
		this.widths = widths;
	}

	private int findCharIndex(char target) {
		int result;
		if(!cached || target != lastChar) {
			int lower = 0;
			int upper = chars.length - 1;
			do {
				if(lower > upper) {
					// A miss yields a negative value, so getCharWidth returns 0 for any character
					// outside the table.
					result = -(lower + 1);
					break;
				}
				int mid = lower + upper >> 1;
				char midVal = chars[mid];
				if(midVal < target)
					lower = mid + 1;
				else
					if(midVal > target)
						upper = mid - 1;
					else {
						result = mid;
						break;
					}
			} while(true);
		} else
			result = lastIndex;
		lastChar = target;
		cached = true;
		return lastIndex = result;
	}

	public final int getCharWidth(char ch) {
		int idx = findCharIndex(ch);
		if(idx < 0)
			return 0;
		return widths[idx];
	}
}
