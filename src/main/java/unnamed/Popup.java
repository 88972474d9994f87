package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The message and confirm box drawn on top of every screen. A message closes after its frame
 * count, or on a soft key when the count is -1; a confirm box is answered with the left soft key
 * or fire (confirmed) or the right soft key (cancelled). A confirmed box stays up until close; a
 * cancelled one closes itself one frame later, once the screen under it could read isCancelled.
 * Lines wider than the box are wrapped to its width.
 */
public final class Popup {
    public static final int MESSAGE = 0;
    public static final int CONFIRM = 1;

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    private static MainScreen listener;
    private static boolean showing;
    private static int type;
    private static String[] lines;
    private static String okLabel;
    private static String cancelLabel;
    private static int framesLeft;
    /** 1 confirmed, 2 cancelled, 0 not answered yet. */
    private static int answer;
    private static boolean resultPending;
    /** Set when opened, so the key that opened the box does not also answer it. */
    private static boolean fresh;

    public static void setListener(MainScreen screen) {
        listener = screen;
    }

    public static void showMessage(String text, int frames) {
        open(MESSAGE, text, null, null);
        // A count of -1 never reaches 0, so that message waits for a soft key or fire. A count of
        // 0 closes it on its first drawn frame.
        framesLeft = frames;
    }

    public static void showConfirm(String text, String ok, String cancel) {
        open(CONFIRM, text, ok, cancel);
        // -1 only marks the box as untimed, since confirm boxes never count down.
        framesLeft = -1;
    }

    private static void open(int newType, String text, String ok, String cancel) {
        type = newType;
        // The text splits at '|' and wraps at 200 pixels, inside the 220-wide box drawn from x 10.
        lines = PagedText.wrapSegments(text, '|', 200);
        okLabel = ok;
        cancelLabel = cancel;
        answer = 0;
        showing = true;
        fresh = true;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static boolean isConfirmed() {
        return showing && answer == 1;
    }

    public static boolean isCancelled() {
        return showing && answer == 2;
    }

    public static void close() {
        showing = false;
        answer = 0;
    }

    public static void reset() {
        // Also drops a result not yet handed on, so the listener is never called for it.
        close();
        resultPending = false;
    }

    public static int getType() {
        return type;
    }

    /** 0 for the confirm button, 1 for cancel. */
    public static int getIndex() {
        // Also 1 while unanswered, so check isConfirmed or isCancelled first.
        return answer == 1 ? 0 : 1;
    }

    public static int getValue() {
        return framesLeft;
    }

    /** The soft key that answered: 3 cancel, 0 confirm. */
    public static int getCommand() {
        // Also 0 while unanswered.
        return answer == 2 ? 3 : 0;
    }

    /** Hands a closed message's result to the listener. */
    public static void update() {
        // Only a closed message sets resultPending. Confirm boxes are read through isConfirmed and
        // isCancelled instead.
        if (resultPending && listener != null) {
            resultPending = false;
            listener.onPopupResult();
            listener.onPopupCommand();
        }
    }

    public static void draw(Graphics g) {
        if (!showing) {
            return;
        }
        // answer 2 was set on the previous draw. Closing now clears it, so isCancelled held true
        // for the one frame between.
        if (answer == 2) {
            close();
            return;
        }
        int key = fresh ? 0 : GameCanvas.previousKey;
        fresh = false;
        if (type == MESSAGE) {
            if (framesLeft > 0) {
                framesLeft--;
            }
            // && binds tighter than ||. A count that reaches 0 closes on its own, and keys close
            // only untimed messages.
            if (framesLeft == 0 || framesLeft < 0 && (key == -6 || key == -7 || key == -5)) {
                close();
                // The listener hears of this on the next update, not now.
                resultPending = true;
                return;
            }
        } else if (answer == 0) {
            if (key == -6 || key == -5 || key == 53) {
                answer = 1;
            } else if (key == -7) {
                answer = 2;
            }
        }
        // With fontHeight 16, two lines and a confirm box: 2 * 18 + 20 + 16 = 72 high, so top is
        // 160 - 36 = 124, centred on y 160.
        int height = lines.length * (GameCanvas.fontHeight + 2) + 20 + (type == CONFIRM ? GameCanvas.fontHeight : 0);
        int top = 160 - height / 2;
        g.setColor(0x492b13);
        g.fillRect(10, top, 220, height);
        g.setColor(0xfef45b);
        g.drawRect(10, top, 219, height - 1);
        for (int i = 0; i < lines.length; i++) {
            PagedText.drawMarked(lines[i], 120, top + 10 + i * (GameCanvas.fontHeight + 2), 0xffffff, 17);
        }
        if (type == CONFIRM) {
            MainScreen.drawOutlinedText(g, okLabel, 20, top + height - 6, Graphics.LEFT | Graphics.BOTTOM, 0xffffff, 0);
            MainScreen.drawOutlinedText(g, cancelLabel, 220, top + height - 6, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff, 0);
        }
    }
}
