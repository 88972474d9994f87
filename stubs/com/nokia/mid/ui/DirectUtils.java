/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: wraps a MIDP Graphics
 * so that triangles are drawn with the alpha of their ARGB colour.
 */
package com.nokia.mid.ui;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nokia's class also creates images. Here only getDirectGraphics exists, and it caches the last
 * triangle's image.
 */
public final class DirectUtils {
    /** The last triangle drawn and its image: menus draw the same one every frame. */
    private static int[] lastTriangle = new int[0];
    private static Image lastImage;

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb) {
                int left = Math.min(x1, Math.min(x2, x3));
                int top = Math.min(y1, Math.min(y2, y3));
                int[] triangle = { x1, y1, x2, y2, x3, y3, argb };
                if (!Arrays.equals(triangle, lastTriangle)) {
                    lastTriangle = triangle;
                    lastImage = shape(x1, y1, x2, y2, x3, y3, argb, left, top);
                }
                g.drawImage(lastImage, left, top, Graphics.TOP | Graphics.LEFT);
            }
        };
    }

    private static Image shape(int x1, int y1, int x2, int y2, int x3, int y3, int argb, int left, int top) {
        int w = Math.max(x1, Math.max(x2, x3)) - left + 1;
        int h = Math.max(y1, Math.max(y2, y3)) - top + 1;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = x + left;
                int py = y + top;
                long d1 = side(px, py, x1, y1, x2, y2);
                long d2 = side(px, py, x2, y2, x3, y3);
                long d3 = side(px, py, x3, y3, x1, y1);
                boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
                boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
                if (!(negative && positive)) {
                    pixels[y * w + x] = argb;
                }
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    private static long side(int px, int py, int ax, int ay, int bx, int by) {
        return (long) (px - bx) * (ay - by) - (long) (ax - bx) * (py - by);
    }
}
