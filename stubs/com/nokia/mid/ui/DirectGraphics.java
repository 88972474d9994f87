/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the one member the
 * game calls.
 */
package com.nokia.mid.ui;

/**
 * Nokia's interface also declares image, pixel and polygon methods; only this one exists here.
 */
public interface DirectGraphics {
    /** Fills the triangle with an ARGB colour; the alpha byte sets its opacity. */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
