/*
 * Runs a full-screen canvas whose thread repaints about every 70 ms. Each paint draws the logo
 * through LoadingScreen until logoState turns negative, then calls MainScreen update and render.
 * Key callbacks store the latest codes and set bits in pressedKeys and downKeys, which paint
 * clears frame by frame. graphics is set only during paint, so the static drawing helpers work
 * only then. A 70-byte buffer from the fruit_v1 record store backs the byte and bit accessors.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import app.main.STA;

public final class GameCanvas extends FullCanvas implements Runnable {

	public static Font font = Font.getFont(0, 0, 8);
	public static int fontHeight = font.getHeight();
	public static int screenWidth;
	public static int previousKey;
	public static int pressedKey;
	public static int releasedKey;

	private static int currentKey;
	private static MainScreen controller;
	public static int pressedKeys;
	private static int downKeys;
	private static int releasedKeys;
	private static boolean stopRequested;
	private static boolean paused;
	private static boolean active;
	public static Graphics graphics;
	private static Sprite rotator;
	private static Image blankImage;
	public static int soundVolume = 100;
	public static int idleFrames;
	private static Random random;

	private static byte[] recordData;

	public GameCanvas() {
		controller = new MainScreen(this);
		// 268435455 marks "no key"
		previousKey = pressedKey = releasedKey = currentKey = 268435455;
		idleFrames = 0;
		pressedKeys = downKeys = releasedKeys = 0;
		stopRequested = false;
		random = new Random(System.currentTimeMillis());
		setActive(true);
		screenWidth = getWidth();
		getHeight();
	}

	public static void stop() {
		stopRequested = true;
	}

	/**
	 * Each pass requests a repaint and sleeps in 10 ms steps until 70 ms have passed; when stop is
	 * called, or an exception leaves the loop, the MIDlet is destroyed through STA.instance.
	 */
	public final synchronized void run() {
		try {
			for (; !stopRequested;) {
				long deadline = System.currentTimeMillis() + 70L;
				repaint();
				for (; deadline > System.currentTimeMillis();) {
					try {
						Thread.sleep(10L);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

			}

		} catch (Exception ignored) {

		}
		STA.instance.notifyDestroyed();
	}

	public final void showNotify() {

	}

	public static void setActive(boolean flag) {
		active = flag;
		paused = false;
	}


	public final void hideNotify() {
		if (paused) {
			return;
		}
		// Entering pause only once keeps pauseSound from running again on repeated hide events.
		paused = true;
		if (controller != null)
			MainScreen.pauseSound();
	}

	protected final void keyPressed(int keyCode) {
		currentKey = keyCode;
		pressedKey = keyCode;
		idleFrames = 0;
		int index;
		// Keys that MainScreen.keyIndex maps to 0 or more set their bit in both masks; paint
		// clears downKeys after each update, while pressedKeys holds until the release is
		// processed.
		if ((index = MainScreen.keyIndex(keyCode)) > -1) {
			downKeys |= 1 << index;
			pressedKeys |= 1 << index;
		}
	}

	protected final void keyReleased(int keyCode) {
		releasedKey = keyCode;
		int index;
		// The bit is cleared from pressedKeys only after the next update, so a key pressed and
		// released between two frames is still seen.
		if ((index = MainScreen.keyIndex(keyCode)) > -1) {
			releasedKeys |= 1 << index;
		}
	}

	public final void paint(Graphics graphics) {
		GameCanvas.graphics = graphics;
		if (rotator == null) {
			blankImage = Image.createImage(10, 10);
			rotator = new Sprite(blankImage);
		}
		GameCanvas.graphics.setClip(0, 0, 240, 320);
		// resets the clip area
		GameCanvas.graphics.setFont(font);
		// While paused, update is skipped; key -6 resumes, and every key code is reset so that
		// press does not reach the game.
		if (paused && active) {
			LoadingScreen.drawPaused();
			if (currentKey == -6) {
				paused = false;
				if (controller != null) {
					MainScreen.resumeSound();
				}
			}
			currentKey = releasedKey = pressedKey = 268435455;
			return;
		}
		// Update runs before the key state is cleared and render runs after it, so update sees
		// this frame's currentKey and downKeys.
		if (LoadingScreen.logoState < 0) {

			controller.update();

			previousKey = currentKey;
			currentKey = 268435455;

			for (int bit = 0; bit < 20; bit++)
				downKeys &= ~(1 << bit);
			// reset the key press state

			controller.render();
			// draws the current screen

			idleFrames++;
			if (releasedKey != 268435455) {
				releasedKey = pressedKey = 268435455;
			}
			for (int bit = 0; bit < 20; bit++)
				if ((releasedKeys >> bit & 1) > 0) {
					releasedKeys &= ~(1 << bit);
					pressedKeys &= ~(1 << bit);
				}

		} else {
			previousKey = currentKey;
			currentKey = 268435455;
			try {
				LoadingScreen.drawLogo();
			} catch (Exception _ex) {
			}
			if (releasedKey != 268435455) {
				releasedKey = pressedKey = 268435455;
			}
		}
		GameCanvas.graphics = null;
	}

	public static void fillScreen(int i) {
		GameCanvas.graphics.setColor(i);
		GameCanvas.graphics.fillRect(0, 0, 240, 320);
	}

	/**
	 * Shifts the whole image by srcX, srcY and narrows the clip to the target box, e.g. srcX 20 at
	 * x 100 draws the image at 80 so only source columns from 20 show; the caller's clip is
	 * restored.
	 */
	public static void drawClipped(Image image, int x, int y, int srcX, int srcY, int width, int height) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP
				| Graphics.LEFT);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Transform 0 draws directly with anchor TOP|LEFT; others use the shared Sprite with the whole
	 * image as one frame, then reset it to the blank image and no transform.
	 */
	public static void drawRotated(Image image, int x, int y, int transform) {
		if (transform == 0) {
			graphics.drawImage(image, x, y, 20);
			return;
		}
		rotator.setImage(image, image.getWidth(), image.getHeight());
		rotator.setTransform(transform);
		rotator.setPosition(x, y);
		rotator.paint(graphics);
		rotator.setImage(blankImage, 10, 10);
		rotator.setTransform(0);
	}

	/**
	 * Both ends are included: min 3 and max 5 take the remainder modulo 3, which is 0 to 2, and
	 * add 3.
	 */
	public static int randomRange(int min, int max) {
		int value = random.nextInt();
		value = Math.abs(value);
		value %= max - min + 1;
		value += min;
		return value;
	}


	public static int randomPercent(int i) {
		int value = random.nextInt();
		value = Math.abs(value);
		value %= 101;
		return value;
	}

	/**
	 * Past the end it wraps to 0 if circular or stays on the last index: 4 with max 5 gives 0 or
	 * 4.
	 */
	public static int wrapIncrement(int currentIndex, int maxIndex,
			boolean isCircular) {
		if (++currentIndex >= maxIndex) {
			currentIndex = isCircular ? 0 : maxIndex - 1;
		}
		return currentIndex;
	}

	public static int wrapDecrement(int currentIndex, int maxIndex,
			boolean isCircular) {
		if (--currentIndex < 0) {
			currentIndex = isCircular ? maxIndex - 1 : 0;
		}
		return currentIndex;
	}

	// record store access

	public static void saveRecord() {
		try {
			RecordStore recordStore;
			if ((recordStore = RecordStore.openRecordStore("fruit_v1",
					true)) == null)
				return;
			// Overwrites record 1 with the buffer that loadRecord filled; failures are swallowed.
			recordStore.setRecord(1, recordData, 0, recordData.length
					);
			if (recordStore != null)
				recordStore.closeRecordStore();
		} catch (Exception _ex) {
			return;
		}
	}

	public static void loadRecord() {
		try {
			RecordStore recordStore;
			if ((recordStore = RecordStore.openRecordStore("fruit_v1",
					true)) == null)
				return;
			// A new store gets a zeroed 70-byte record, which is record 1 since ids in a fresh
			// record store start at 1.
			if (recordStore.getNumRecords() == 0) {
				recordData = null;
				recordData = new byte[70];
				recordStore.addRecord(recordData, 0, recordData.length);
			} else {
				recordData = null;
				recordData = recordStore.getRecord(1);
			}
			if (recordStore != null)
				recordStore.closeRecordStore();
		} catch (Exception _ex) {
			return;
		}
	}

	public static byte readByte(int key) {
		if ((key >>= 4) < 70)
			return recordData[key];
		else
			return 0;
	}

	// key packs the start offset (key >> 4) and the value size in bytes (key & 0xf)
	public static int readBits(int key, int index) {
		int value = 0;
		int size;
		int base;
		// Example: key 162 is offset 10 and size 2, so index 3 starts at byte 16; bytes 0x34 and
		// 0x12 there read as 0x1234, low byte first. Sizes 1 and 2 are sign-extended, and no byte
		// past 69 is read.
		int start = (size = key & 0xf) * index + (base = key >> 4);
		if (start >= 70)
			return value;
		for (int pos = start, n = 0; pos < 70 && n < size; pos++, n++) {
			value |= (0xff & recordData[pos]) << (n << 3);
		}

		if (size <= 1)
			value = (byte) value;
		else if (size <= 2)
			value = (short) value;
		return value;
	}

	public static void writeByte(byte value, int key) {
		if ((key >>= 4) < 70)
			recordData[key] = value;
	}

	public static void writeBits(int value, int key, int index) {
		int size;
		int base;
		// Stores value low byte first in the slots readBits uses, only in memory until saveRecord
		// runs.
		int start = (size = key & 0xf) * index + (base = key >> 4);
		if (start >= 70)
			return;
		for (int pos = start, n = 0; pos < 70 && n < size; pos++, n++) {
			recordData[pos] = (byte) (0xff & value);
			value >>= 8;
		}

	}
}
