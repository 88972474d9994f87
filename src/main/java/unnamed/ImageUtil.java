package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers over GameCanvas.graphics. Transforms are MIDP Sprite transforms.
 */
public final class ImageUtil {
    private static Graphics g() {
        return GameCanvas.graphics;
    }

    /** Nothing is cached between frames, so there is nothing to set up beyond the class. */
    public static void init() {
    }

    public static void drawRegion(Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
        // Transform 0 is Sprite.TRANS_NONE, so the region is drawn as it is.
        drawRegionTransformed(image, x, y, srcX, srcY, width, height, anchor, 0);
    }

    public static void drawTransformed(Image image, int x, int y, int anchor, int transform) {
        drawRegionTransformed(image, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, transform);
    }

    public static void drawRegionTransformed(Image image, int x, int y, int srcX, int srcY, int width, int height,
                                             int anchor, int transform) {
        // A null image or an empty region draws nothing rather than reaching Graphics.drawRegion.
        if (image != null && width > 0 && height > 0) {
            g().drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        }
    }

    /**
     * A copy of the image at the given opacity in percent; 100 is the image itself.
     */
    public static Image withOpacity(Image image, int level) {
        // At 100 or above the same instance is returned, not a copy.
        if (image == null || level >= 100) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha scales by the percentage with truncation: 255 at level 40 gives 102. A
            // negative level gives alpha 0.
            int alpha = (pixels[i] >>> 24) * Math.max(level, 0) / 100;
            pixels[i] = alpha << 24 | pixels[i] & 0xffffff;
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    /**
     * Draws one part of an animation frame: the part sits at (partX, partY) from the frame's
     * origin, which is drawn at (x, y) less the frame's offset.
     */
    public static void drawSprite(Image image, int partX, int partY, int x, int y, int offsetX, int offsetY,
                                  int transform, int priority) {
        if (image != null) {
            // For example x 50, offsetX 10 and partX 4 put the part's left edge at 44.
            drawTransformed(image, x - offsetX + partX, y - offsetY + partY, Graphics.TOP | Graphics.LEFT, transform);
        }
    }
}
