/*
 * Sequences start-up: drawLogo steps logoState through 0, 10, 1, 20 and 2, then sets it to -1 and
 * MainScreen state 3. draw then handles state 1 as a shrinking-cell wipe and state 2 as a sound
 * prompt, both ending in state 0, and state 3 as a loading bar. While the bar shows,
 * updateProgress passes even progress values to startLoading, which runs a GameTask on a new
 * thread, and runLoad forwards the current section to MainScreen.loadStep. Progress of 120 or more
 * sets state 2 and logoState -100.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives the logo sequence, the sound prompt and the loading screen, picking its branch from
 * MainScreen.state; logoState is shared with GameCanvas.paint, which draws the logo only
 * while it is 0 or above.
 */
public final class LoadingScreen {

	private static MainScreen mainScreen;

	private Image soundImage;
	private int frame;
	private int stage = 0;
	private int tick;
	public static int logoState = 0;
	private static ResourceFile introFile = null;

	// intro piece offsets are packed as x | y << 16
	private int[] pieceOffsets = new int[] { 5898289, 2293861, 1835040, 4259920 },
			altPieceOffsets = new int[] { 5374004, 2424927, 2293796, 4259913 },
			introFrames = new int[] { 360449, 360451, 372755, 340019, 340023, 340031,
					602367, 1048575 },
			finalOffsets = new int[] { 3801145, 3932220, 5111869, 2752585, 2490440 };
	/**
	 * Each nibble is an image index; a 2-bit field of introFrames picks one per piece.
	 */
	private int frameNibbles = 12816;

	private static int section = 0;
	private static boolean loadDone = true;
	private static GameTask loadTask;
	private static int progress = 0;

	private static Image logoImage, logoOverlay, colorImage;

	public LoadingScreen(MainScreen screen) {
		// creates the loading screen
		mainScreen = screen;
		logoState = 0;
	}

	public final void reset() {
		switch (MainScreen.state) {

		// Frame -2 gives two blank frames, stage 1 skips the intro pieces, and progress -1 makes
		// progress run -1, 4, 9, 14 and so on, alternating odd and even.
		case 3:
			frame = 0;
			stage = 1;
			tick = 0;
			frame = -2;
			progress = -1;
			if (GameFlags.loadingArt) {
				Resources.loading = Resources.load(
						Resources.loading, "loading", 7);
			}
			break;
		}
	}

	public final void draw() {
		int cellSize;
		int rows;
		int columns;
		switch (MainScreen.state) {
		case 1:
			GameCanvas.fillScreen(0xffffff);
			GameCanvas.graphics.setColor(0);
			cellSize = 16;
			rows = 7;
			columns = 11;
			boolean done = true;
			// Each 16-pixel cell of the 11 by 7 grid is a centred square of side col + row + 19 -
			// stage, at most 16, so cells shrink from the top-left: cell 0,0 goes at stage 20 and
			// cell 10,6 at stage 36, when state 0 is set.
			for (int col = 0; col < columns; col++) {
				for (int row = 0; row < rows; row++) {
					int w = col + row + cellSize - stage + 3;
					int h = col + row + cellSize - stage + 3;
					if (w >= 0 && h >= 0) {
						if (w > cellSize)
							w = cellSize;
						if (h > cellSize)
							h = cellSize;
						GameCanvas.graphics.fillRect(col * 16 + (cellSize - w >> 1),
								row * 16 + (cellSize - h >> 1), w, h);
						done = false;
					}
				}

			}

			stage++;
			if (done) {
				MainScreen.setState(0);
			}

			break;
		case 2:
			Graphics graphics = GameCanvas.graphics;
			// draws the sound selection screen
			GameCanvas.fillScreen(0);
			// Key -7 sets both volume arguments to 0, while -6 keeps the current volume or uses 40
			// if it was 0; both set state 0, though this frame still draws the prompt.
			int key = GameCanvas.previousKey;
			switch (key) {
			case -7:
				GameCanvas.soundVolume = 0;
				SoundManager.setVolume(0, GameCanvas.soundVolume);
				MainScreen.setState(0);
				break;

			case -6:
				GameCanvas.soundVolume = GameCanvas.soundVolume != 0 ? GameCanvas.soundVolume
						: 40;
				SoundManager.setVolume(GameCanvas.soundVolume, GameCanvas.soundVolume);
				MainScreen.setState(0);
				break;

			default:
				break;
			}
			// Loaded once and kept until releaseSoundImage runs for a previous state of 2; if
			// loading fails, it is tried again on the next draw.
			if (soundImage == null) {
				try {
					ResourceFile file = ResourceFile.load("load", 0);
					soundImage = file.getIcon(7);
					file.clearCache();
					System.gc();
				} catch (Exception expt) {
				}
			}

			graphics.drawImage(soundImage, 120, 160, 33);
			graphics.setColor(0xffffff);
			graphics.drawString("\u5F00\u542F\u58F0\u97F3\uFF1F", 120, 165,
					Graphics.HCENTER | Graphics.TOP);
			MainScreen.drawShadowText(graphics, "\u5173\u95ED\u58F0\u97F3\u6E38\u620F\u66F4\u6D41\u7545",
					120, 190, Graphics.TOP | Graphics.HCENTER, 0xfef45b, 0xff9600, 0x492b13);
			MainScreen.drawLeftLabel("\u662F", 0xffffff);
			MainScreen.drawRightLabel("\u5426", 0xffffff);
			break;

		case 3:

			GameCanvas.fillScreen(0);
			Graphics canvasGraphics = GameCanvas.graphics;
			if (frame < 0) {
				GameCanvas.fillScreen(0);
				frame++;
			} else if (stage == 0) {
				GameCanvas.fillScreen(0);// clear the screen
				if (frame < 22) {
					// Each introFrames entry lasts three frames; per piece, bit part says whether
					// it is drawn, bit part + 4 goes to getImage, the 2-bit field at 12 + 2 * part
					// picks a frameNibbles nibble, and bit part + 8 picks altPieceOffsets.
					for (int part = 0; part < 4; part++) {
						if ((introFrames[frame / 3] >> part & 1) != 0) {

							introFile.getImage(introFrames[frame / 3] >> part + 4 & 1,
									(byte) ((frameNibbles >> ((introFrames[frame / 3] >> 12 + (part << 1) & 3) << 2)) & 0xf));
							int offset = (introFrames[frame / 3] >> part + 8 & 1) == 0 ? pieceOffsets[part]
									: altPieceOffsets[part];
							canvasGraphics
									.drawImage(introFile.image,
											58 + (offset & 0xffff),
											82 + (offset >> 16) & 0xffff,
											Graphics.HCENTER | Graphics.VCENTER);
						}
					}

				} else {
					introFile.getIcon(2);
					canvasGraphics.drawImage(introFile.image,
							58 + (finalOffsets[0] & 0xffff), 82 + (finalOffsets[0] >> 16 & 0xffff),
							Graphics.HCENTER | Graphics.VCENTER);
					if (frame <= 22) {
						GameCanvas.fillScreen(0xffffff);
					}
					if (frame > 22) {
						int icon = frame / 3 % 2 != 0 ? 6 : 5;
						introFile.getIcon(icon);
						canvasGraphics.drawImage(introFile.image, 58 + (finalOffsets[icon - 2] & 0xffff),
								82 + (finalOffsets[icon - 2] >> 16 & 0xffff),
								Graphics.HCENTER | Graphics.VCENTER);
						introFile.getIcon(3);
						canvasGraphics.drawImage(introFile.image, 58 + (finalOffsets[1] & 0xffff),
								82 + (finalOffsets[1] >> 16 & 0xffff), Graphics.HCENTER
										| Graphics.VCENTER);
						introFile.getIcon(4);
						canvasGraphics.drawImage(introFile.image, 58 + (finalOffsets[2] & 0xffff),
								82 + (finalOffsets[2] >> 16 & 0xffff), Graphics.HCENTER
										| Graphics.VCENTER);
					}
				}
				frame++;
				if (frame > 36) {
					frame = 0;
					stage = 1;
				}
			} else {

				GameCanvas.graphics.setColor(0x092329);
				GameCanvas.graphics.fillRect(70, 216, 100, 4);
				GameCanvas.graphics.setColor(0x044b74);
				GameCanvas.graphics.drawRect(69, 215, 102, 6);
				GameCanvas.graphics.setColor(0x2ec9c2); // draw the loading bar
				// The bar is the progress clamped to 1 to 100 pixels: progress -1 draws 1 pixel
				// and 124 draws 100.
				int curCount = progress > 0 ? progress : 1;
				curCount = curCount <= 100 ? curCount : 100;

				if (GameFlags.loadingArt) {

					// This fill hides the bar drawn above; icon 6 shows below 90, icon 5 from 90
					// to 94, and neither from 95.
					GameCanvas.fillScreen(0);

					Resources.loading.getIcon(1);
					GameCanvas.graphics.drawImage(Resources.loading.image,
							120, 0, Graphics.HCENTER | Graphics.TOP);

					if (curCount < 90) {
						Resources.loading.getIcon(6);
						GameCanvas.graphics.drawImage(Resources.loading.image,
								120, 55, Graphics.HCENTER | Graphics.TOP);
					} else if (curCount < 95) {
						Resources.loading.getIcon(5);
						GameCanvas.graphics.drawImage(Resources.loading.image,
								120, 55, Graphics.HCENTER | Graphics.TOP);
					}

					Resources.loading.getIcon(0);

					GameCanvas.graphics.drawImage(Resources.loading.image,
							120, 262, Graphics.HCENTER | Graphics.TOP);

					// Slot (tick % 6) / 2 is lifted 2 pixels on odd ticks, e.g. tick 3 lifts slot
					// 1; tick restarts at 0 before it can overflow.
					for (int slot = 0; slot < 3; slot++) {
						Resources.loading.getIcon(slot + 2);
						GameCanvas.graphics
								.drawImage(
										Resources.loading.image,
										73 + slot * 22,
										270 - (slot == (tick % 6) / 2 && tick % 2 == 1 ? 2 : 0),
										Graphics.LEFT | Graphics.BOTTOM);
					}
					tick++;
					if (tick == 2147483646) {
						tick = 0;
					}
				} else {
					GameCanvas.graphics.fillRect(70, 216, curCount * 100 / 100, 5);
					GameCanvas.graphics.setColor(0x13808d);
					GameCanvas.graphics.fillRect(70, 219, curCount * 100 / 100, 2);
				}

				updateProgress(); // fill the loading bar
			}
			break;
		}
	}

	public final void releaseSoundImage() {
		switch (MainScreen.previousState) {
		case 2:
			soundImage = null;
			break;
		case 3:
			return;
		default:
			break;
		}
	}

	public static void drawPaused() {

		GameCanvas.graphics.setColor(0);
		GameCanvas.graphics.fillRect(0, 0, 240, 320);
		GameCanvas.graphics.setColor(0xffffff);
		GameCanvas.graphics.drawString("\u6E38\u620F\u6682\u505C\u4E2D...",
				120, 151, Graphics.HCENTER | Graphics.TOP);
		MainScreen.drawLeftLabel("\u7EE7\u7EED\u6E38\u620F", 0xffffff);
	}

	/**
	 * Shares the class lock with stopLoading and runLoad; loadDone stays false until stopLoading
	 * runs.
	 */
	private static synchronized void startLoading(int id) {
		section = id;
		loadDone = false;
		loadTask = new GameTask();
		// starts the task on its own thread
		Thread thread = new Thread(loadTask);
		thread.start();
	}

	public static synchronized void stopLoading() {
		loadDone = true;
		section = -1;
		loadTask = null;
	}

	// loads the requested section
	public static final synchronized void runLoad() {
		// Does nothing once logoState is below -1, as after updateProgress sets -100; exceptions
		// from loadStep are dropped.
		if (logoState >= -1) {
			try {
				mainScreen.loadStep(section);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Runs every frame but acts on even frames only; an even progress starts a new load, while
	 * an odd one waits as long as the last load is running.
	 */
	private static void updateProgress() {
		// From reset: on an even frame with progress 4, startLoading(4) runs and progress becomes
		// 9; on later even frames 9 holds while loadDone is false, then becomes 14. Odd frames
		// only run the completion check.
		if (MainScreen.frame % 2 == 0) {
			try {
				if (progress % 2 == 0) {
					startLoading(progress);
				} else if (!loadDone) {
					return;
					// the previous load is still running
				}
			} catch (Exception exception) {
				exception.getMessage();
			}
		}
		// Starting from -1 in steps of 5, the first value to pass this check is 124.
		if (progress >= 120) {
			MainScreen.setState(2);
			logoState = -100;
			// loading is complete
		}
		if (MainScreen.frame % 2 == 0) {
			progress += 5;
		}
	}

	public static void drawLogo() {
		try {
			if (logoImage == null) {
				ResourceFile file = ResourceFile.load("logo", 0);
				logoImage = file.getIcon(0);
				logoOverlay = file.getIcon(1);
				colorImage = Image.createImage("/color.png");
			}
			GameCanvas.graphics.setClip(0, 0, 240, 320);
			GameCanvas.fillScreen(0xff9100);
			GameCanvas.graphics.drawImage(logoImage, 120, 160, Graphics.HCENTER
					| Graphics.VCENTER);
			// States 10 and 1 count MainScreen.frame down from 25 and return early until it passes
			// 0, lasting 26 calls each, with 1 drawing the overlay on white. State 20 draws one
			// clipped frame and moves to 2, which counts MainScreen.fadeFrame up to 10, then frees
			// the images and ends the logo.
			switch (logoState) {
			case 0:
				logoState = 10;
				MainScreen.frame = 25;
				break;

			case 1:
				GameCanvas.fillScreen(0xffffff);
				GameCanvas.graphics.drawImage(logoOverlay, 120, 160, Graphics.HCENTER
						| Graphics.VCENTER);
				MainScreen.frame--;
				if (MainScreen.frame < 0) {
					logoState = 20;
					MainScreen.frame = 25;
					break;
				} else {
					return;
				}

			case 2:
				GameCanvas.fillScreen(0xffffff);
				GameCanvas.graphics.drawImage(colorImage, 120, 160, Graphics.HCENTER
						| Graphics.VCENTER);
				MainScreen.fadeFrame++;
				if (MainScreen.fadeFrame == 10) {
					logoImage = null;
					logoOverlay = null;
					colorImage = null;
					System.gc();
					MainScreen.setState(3);
					logoState = -1;
				}
				break;

			case 10:
				MainScreen.frame--;
				if (MainScreen.frame < 0) {
					MainScreen.frame = 25;
					logoState = 1;
					break;
				} else {
					return;
				}

			case 20:
				GameCanvas.fillScreen(0xffffff);
				// The colour image is revealed from the centre outward, 10 pixels wider per frame;
				// with frame 25 the clip is 120 wide.
				GameCanvas.graphics.setClip(0, 0, 120 + (25 - MainScreen.frame) * 10, 320);
				GameCanvas.graphics.drawImage(colorImage, 120, 160, Graphics.HCENTER
						| Graphics.VCENTER);
				MainScreen.frame--;
				if (MainScreen.frame < 0) {
					logoState = 20;
				}
				logoState = 2;
				break;

			default:
				return;

			}
		} catch (Exception exception) {
		}
	}

}
