package unnamed;

/**
 * Steps through two frame sequences drawn at a fixed position.
 */
public class SlideAnimation {
    int fadeInLeft;
    int fadeInTravel;
    int fadeOutLeft;
    int fadeOutTravel;
    int fadeInFirst;
    int fadeOutFirst;
	int posX;
	int posY;

	public SlideAnimation() {
	}

	/**
	 * Offsets a point by a distance along an angle using the TrigTable. The Y
	 * component is subtracted.
	 * @param x origin x
	 * @param y origin y
	 * @param distance units to travel; <=0 returns the origin unchanged
	 * @param angle angle in TrigTable index space
	 */
	public static int[] offsetByAngle(int x, int y, int distance, int angle) {
		int[] result = new int[2];
		if (distance <= 0) {
			result[0] = x;
			result[1] = y;
		} else {
			// Trig values are scaled by 1000, so the result is truncated toward zero; y goes down
			// because screen y grows downward.
			result[0] = x + (distance * TrigTable.cos(angle)) / 1000;
			result[1] = y - (distance * TrigTable.sin(angle)) / 1000;
		}
		return result;
	}

	/**
	 * Interpolates linearly from the first point to the second. Steps below 1
	 * give the first point, steps past the factor give the second.
	 */
	public static int[] lerpPoint(int x1, int y1, int x2, int y2, int factor,
								  int step) {
		int[] result = new int[2];
		if (step < 1) {
			result[0] = x1;
			result[1] = y1;
			return result;
		}
		if (step > factor) {
			result[0] = x2;
			result[1] = y2;
			return result;
		}
		// Integer division truncates, so points in the middle can be one unit short.
		result[0] = x1 + (step * (x2 - x1)) / factor;
		result[1] = y1 + (step * (y2 - y1)) / factor;
		return result;
	}

	/**
	 * fadeOutLeft is never set above 0 here, so update runs only the first sequence, from fadeInFirst
	 * over fadeInTravel frames, unless another class sets it.
	 */
	public SlideAnimation(int variant, int x, int y) {
		fadeInTravel = 5;
		fadeOutTravel = 11;
		fadeInLeft = fadeInTravel;
		posX = x;
		posY = y;
		switch (variant) {
		default:
			break;

		case 1:
			fadeInFirst = 163;
			fadeOutFirst = 347;
			fadeOutTravel = 8;
			break;

		case 2:
			fadeInFirst = 168;
			fadeOutLeft = 0;
			break;

		case 3:
			fadeInFirst = 158;
			fadeOutFirst = 355;
			fadeOutTravel = 11;
			break;
		}
	}

	public void update() {
		if (fadeInLeft > 0) {
			BladeGame.drawAnimation(posX, posY + 16, 0, fadeInFirst + fadeInTravel
					- fadeInLeft);
			fadeInLeft--;
		}
		if (fadeOutLeft > 0) {
			BladeGame.drawAnimation(posX, posY + 16, 0, fadeOutFirst + fadeOutTravel
					- fadeOutLeft);
			fadeOutLeft--;
		}
	}

}
