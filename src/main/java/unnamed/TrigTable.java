package unnamed;

/**
 * Sine and cosine of an angle in degrees, scaled by 1000.
 */
public final class TrigTable {
    private static final int[] SINES = new int[91];

    static {
        for (int i = 0; i <= 90; i++) {
            // Rounded to the nearest: sin 30 is 500 and sin 45 is 707.
            SINES[i] = (int) (Math.sin(Math.toRadians(i)) * 1000 + 0.5);
        }
    }

    public static int sin(int angle) {
        // Java's % keeps the sign, so -90 stays -90, becomes 270 and gives -1000.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        if (angle <= 90) {
            return SINES[angle];
        }
        if (angle <= 180) {
            return SINES[180 - angle];
        }
        if (angle <= 270) {
            return -SINES[angle - 180];
        }
        return -SINES[360 - angle];
    }

    public static int cos(int angle) {
        return sin(angle + 90);
    }
}
