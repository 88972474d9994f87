/*
 * Keeps text as an array of lines, wraps it to a pixel width, draws one page to
 * GameCanvas.graphics and scrolls it on key input. Text comes in through setText as a single line,
 * or through loadText from a stream of line lengths and UTF-8 text. setViewport or layoutLines
 * then joins the lines and rewraps them, and that call is needed before drawing because width and
 * height start at 0. drawListCore runs each frame; it draws the visible lines and the scroll bar
 * and moves topLine or scrollOffset. The markers @, # and $ switch the colour inside a line.
 * wrapSegments balances markers across line breaks, and drawMarked draws each run with an outline.
 * hasMarkup, idle and currentColor are static and shared by every instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedText {
    private int width;
    private int height;
    private int color;
    private int drawColor;
    /**
     * Set to height divided by lineHeight, both in drawListCore and in setViewport.
     */
    public int linesPerPage;
    public int visibleLines;

    private String[] lines;
    public int lineCount;
    /**
     * Index of the first drawn line, used by scroll modes 2 and 3.
     */
    public int topLine;
    /**
     * Pixel offset used in scroll mode 1. It stays between 0 and the negative amount by which the
     * content overruns the view.
     */
    private int scrollOffset;
    /**
     * Passed to drawBar as the bar's width in pixels.
     */
    private int scrollSpeed = 10;

    /**
     * Used only by wrapText. A tag is this prefix followed by 2 characters when shortTags is set,
     * or by 6 characters otherwise.
     */
    private String tagPrefix;
    private boolean shortTags;

    private static String[] markers = {"@", "#", "$"};
    /**
     * The colour at each index pairs with the marker at the same index in markers.
     */
    private static int[] markerColors = {16580608, 379139, 16776960};
    private static int currentColor;

    /**
     * Changes which colours drawOutlined uses. It is set by setText and also by toggleMarker
     * whenever a marker is drawn.
     */
    public static boolean hasMarkup = false;
    private static Vector segments = null;
    public static boolean idle = true;

    public final void setText(String text) {
        lineCount = 1;
        lines = new String[lineCount];
        lines[0] = text;
        topLine = scrollOffset = width = height = 0;

        hasMarkup = false;
        int i = 0;
        while (i < markers.length) {
            if (text.indexOf(markers[i]) <= 0) {
                i++;
                continue;
            }
            hasMarkup = true;
            break;
        }
        idle = false;
    }

    /**
     * The stream holds an unsigned short line count, one unsigned byte of length per line, an int
     * byte count and the UTF-8 text. The lengths add up to character offsets: lengths 3 and 5 give
     * offsets 0, 3 and 8, so the lines are [0,3) and [3,8).
     */
    public final void loadText(DataInputStream is) {
        try {
            lineCount = is.readUnsignedShort();
            short[] offsets = new short[lineCount + 1];

            for (int i = 1; i <= lineCount; i++) {
                offsets[i] = (short) (offsets[i - 1] + is.readUnsignedByte());
            }

            int len = is.readInt();
            byte[] buf = new byte[len];
            is.readFully(buf, 0, len);
            String text = new String(buf, 0, len, "UTF-8");

            lines = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                lines[i] = text.substring(offsets[i], offsets[i + 1]);
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The resets run even when reading failed.
        topLine = scrollOffset = width = height = 0;
        hasMarkup = false;
        idle = false;
    }

    /**
     * Draws at the fixed point (20, 94) with anchor 20, top alignment and scroll mode 2; drawList
     * supplies a spacing of 5.
     */
    public final void drawText(int y, int align, boolean vCenter) {
        drawList(20, 94, 20, true, false, 2, null);
    }

    public final void drawTextAt(int x, int y, int viewHeight, int totalHeight) {
        drawListSetup(x, y, 0x14, 1, true, false, 2, null);
    }

    public final void drawList(int x, int y, int flags, boolean alignTop,
                                boolean scrollable, int scrollMode, DrawHandler handler) {
        drawListSetup(x, y, flags, 5, alignTop, scrollable, scrollMode, handler);
    }

    /**
     * forceFull is passed as false, so each row is counted as 18 + spacing pixels high.
     */
    private void drawListSetup(int x, int y, int flags, int spacing,
                                boolean alignTop, boolean scrollable, int scrollMode, DrawHandler handler) {
        drawListCore(x, y, flags, false, spacing, alignTop, scrollMode, handler);
    }

    public final void drawListCore(int x, int y, int flags, boolean forceFull, int spacing,
                                    boolean alignTop, int scrollMode, DrawHandler handler) {
        // Rows are laid out 20 px apart, but h decides how many fit. For example, height 200 with
        // spacing 5 gives h 23 and 8 lines, and offsetY becomes (200 - 184) / 2 = 8 when alignTop
        // is false.
        int h = lineHeight(forceFull, spacing);
        linesPerPage = height / h;

        // Lines are centered vertically in the viewport unless alignTop is set
        int offsetY = alignTop ? 0 : ((height - h * linesPerPage) >> 1);

        if (scrollMode == 1) {
            // The clip spans the full 240-px screen width and trims offsetY from the top and
            // bottom. It is not reset here.
            GameCanvas.graphics.setClip(0, y + offsetY, 240, height - (offsetY << 1));
        }

        drawColor = color;
        GameCanvas.graphics.setColor(drawColor);

        int maxLine = Math.min(lineCount, topLine + linesPerPage);
        for (int i = topLine; i < maxLine; i++) {
            // Anchor 20 (TOP|LEFT) centres a box of the given width on the 240-px screen, and
            // other anchors draw at x 120. The x argument only places the scroll bar.
            int drawX = (flags == 17) ? 0x78 : ((flags == 20) ? ((240 - width) / 2) : 0x78);
            int drawY = y + (i - topLine) * 20;

            // In state 8 lines are drawn as plain outlined text; otherwise drawMarked interprets
            // the markers.
            if (MainScreen.state == 8) {
                MainScreen.drawOutlinedText(GameCanvas.graphics, lines[i], drawX, drawY, flags, 4073752, 16182219);
            } else {
                drawMarked(lines[i], drawX, drawY, 4073752, flags);
            }
        }

        // The bar and key scrolling appear only when the lines overflow one page and scrollMode is
        // not 0.
        if (lineCount > linesPerPage && scrollMode != 0) {
            if (handler == null) {
                // Moves the bar to the right edge of the text box according to the anchor: HCENTER
                // (17) shifts it back by half the width and RIGHT (24) by the full width.
                int indX = (flags == 17) ? (-(width >> 1)) : ((flags == 24) ? (-width) : 0);
                int indHeight = height - (offsetY << 1);
                int remainder;

                if (scrollMode == 1) {
                    // The content height is lineCount * h - spacing. With a 184-px view, 10 lines
                    // and h 23, it is 225, so remainder is -41 and the total passed to drawBar is
                    // 225.
                    remainder = indHeight - (lineCount * h - spacing);
                    drawBar(indX + x + width, y + offsetY, scrollSpeed, height - (offsetY << 1), Math.abs(scrollOffset), indHeight, indHeight - remainder);
                } else if (scrollMode == 2) {
                    drawBar(indX + x + width, y + offsetY, scrollSpeed, height - (offsetY << 1), topLine, linesPerPage, lineCount);
                } else if (scrollMode == 3) {
                    // The page count is rounded up so the last page gets a full-size thumb. For
                    // example, 10 lines at 8 per page make 2 pages and a total of 16.
                    int pages = lineCount / linesPerPage + (lineCount % linesPerPage > 0 ? 1 : 0);
                    remainder = pages * linesPerPage;
                    drawBar(indX + x + width, y + offsetY, scrollSpeed, height - (offsetY << 1), topLine, linesPerPage, remainder);
                }
            }

            int input = GameCanvas.idleFrames > 5 ? GameCanvas.pressedKey : GameCanvas.previousKey;
            if (Popup.isShowing()) {
                // While a popup shows, the input is a value that matches no case, so nothing
                // scrolls.
                input = 0x0FFFFFFF;
            }

            // The codes -2, 0x38 and 0x62 scroll forward, and -1, 0x32 and 0x74 scroll back.
            switch (input) {
                case -2:
                case 0x38:
                case 0x62:
                    if (scrollMode == 1) {
                        scrollOffset -= 5;
                        int boundary = lineCount * h - spacing;
                        // The lower bound keeps the content's bottom level with the view's bottom;
                        // with the numbers above the offset stops at -41.
                        if (scrollOffset < height - (offsetY << 1) - boundary) {
                            scrollOffset = height - (offsetY << 1) - boundary;
                        }
                    } else if (scrollMode == 2) {
                        topLine++;
                        // With 10 lines and 8 per page, topLine rises to 2 at most, so the last
                        // page stays full.
                        if (topLine + linesPerPage >= lineCount) {
                            topLine = lineCount - linesPerPage;
                        }
                    } else if (scrollMode == 3) {
                        topLine += linesPerPage;
                        // Paging is undone if it passes the end. With 10 lines and 8 per page, 0
                        // goes to 8, and 8 would go to 16, so it goes back to 8.
                        if (topLine >= lineCount) {
                            topLine -= linesPerPage;
                        }
                    }
                    break;

                case -1:
                case 0x32:
                case 0x74:
                    if (scrollMode == 1) {
                        scrollOffset += 5;
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }
                    } else if (scrollMode == 2) {
                        topLine--;
                        if (topLine < 0) {
                            topLine = 0;
                        }
                    } else if (scrollMode == 3) {
                        topLine -= linesPerPage;
                        if (topLine < 0) {
                            topLine = 0;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Rewraps with newline as the separator, '#' as the tag prefix and short tags. visibleLines
     * uses this.height, which layoutLines has just set to the same height.
     */
    public final void setViewport(int width, int height) {
        layoutLines(width, height, "\n", "#", true, true);
        int h = lineHeight(false, 5);
        this.linesPerPage = height / h;
        this.visibleLines = this.height / h;
    }

    public final void layoutLines(int width, int height, String separator, String marker,
                                   boolean shortTags, boolean joinWithSeparator) {
        this.width = width;
        this.height = height;
        String fullText = "";
        for (int i = 0; i < lineCount; i++) {
            fullText = fullText.concat(String.valueOf(lines[i]));
            if (joinWithSeparator && i != lineCount - 1) {
                fullText = fullText.concat(String.valueOf(separator));
            }
        }
        for (int i = 0; i < lines.length; i++) {
            lines[i] = null;
        }
        lines = null;

        if (MainScreen.state == 8) {
            this.tagPrefix = marker;
            this.shortTags = shortTags;
            if (marker == null) {
                lines = wrapWords(fullText, separator, width, false);
            } else {
                lines = wrapText(fullText, separator, width, false);
            }
        } else {
            lines = wrapSegments(fullText, '|', width);
        }
        lineCount = lines.length;
    }

    private String[] wrapText(String text, String delimiter, int maxWidth, boolean forceWrap) {
        Vector result = new Vector();
        int totalLen = text.length();
        int delimLen = delimiter.length();

        // With the '#' prefix and short tags, each tag skips 3 characters and adds no width.
        int shift = shortTags ? 2 : 6;
        int tagLen = shift + this.tagPrefix.length();

        int pos = 0, lineStart = 0;
        if (totalLen == 0) {
            result.addElement(text);
        }

        while (pos < totalLen) {
            pos = text.indexOf(delimiter, lineStart);
            if (pos == -1) {
                pos = totalLen;
            }

            int currentPos = text.indexOf(this.tagPrefix, lineStart);
            if (currentPos == -1) {
                currentPos = totalLen;
            }

            boolean needsNewLine = false;

            while (!needsNewLine) {
                int wrapPos = lineStart;
                int linePos = 0;

                while (linePos < maxWidth && wrapPos < pos) {
                    if (wrapPos < currentPos) {
                        linePos += charWidth(text.charAt(wrapPos), forceWrap);
                        wrapPos++;
                    } else {
                        // Tags take no width; skip over them
                        wrapPos += tagLen;
                        currentPos = text.indexOf(this.tagPrefix, wrapPos);
                        if (currentPos == -1) {
                            currentPos = totalLen;
                        }
                    }
                }

                // A line ends at the delimiter when it fits. When the width was overshot, it steps
                // back one character so the last added character starts the next line.
                if (wrapPos == pos && linePos <= maxWidth) {
                    needsNewLine = true;
                } else if (linePos > maxWidth) {
                    wrapPos--;
                }

                result.addElement(text.substring(lineStart, wrapPos));
                if (needsNewLine && wrapPos < totalLen) {
                    wrapPos += delimLen;
                }
                lineStart = wrapPos;
            }
        }

        String[] wrapped = new String[result.size()];
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = (String) result.elementAt(i);
        }
        return wrapped;
    }

    /**
     * A null delimiter means newline, and empty text yields one empty piece. For example, "a,b,"
     * split on "," gives ["a", "b"].
     */
    public static String[] split(String text, String delimiter) {
        Vector result = new Vector();
        if (delimiter == null) {
            delimiter = "\n";
        }

        int len = text.length();
        int delimLen = delimiter.length();
        int pos = 0, prevPos = 0;

        if (len == 0) {
            result.addElement(text);
        }

        // Runs at least once for a text that is not empty, then stops once pos reaches
        // len - delimLen, so a delimiter at the very end leaves no trailing empty piece.
        while (pos < len - delimLen || prevPos == 0 && len > 0) {
            pos = text.indexOf(delimiter, prevPos);
            if (pos == -1) {
                pos = len;
            }
            result.addElement(text.substring(prevPos, pos));
            prevPos = pos + delimLen;
        }

        String[] parts = new String[result.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = (String) result.elementAt(i);
        }
        return parts;
    }

    public static String[] splitWidth(String text, String delimiter, int maxWidth) {
        return wrapWords(text, delimiter, maxWidth, false);
    }

    /**
     * Each delimiter-separated paragraph is filled with characters until maxWidth. With 6-px
     * characters and maxWidth 20, "abcdef" reaches 24 px after 4 characters, steps back, and
     * becomes "abc" and "def".
     */
    private static String[] wrapWords(String text, String delimiter, int maxWidth, boolean forceWrap) {
        Vector result = new Vector();
        if (delimiter == null) {
            delimiter = "\n";
        }

        int len = text.length();
        int delimLen = delimiter.length();
        int pos = 0, prevPos = 0;

        if (len == 0) {
            result.addElement(text);
        }

        while (pos < len) {
            pos = text.indexOf(delimiter, prevPos);
            if (pos == -1) {
                pos = len;
            }

            boolean needsNewLine = false;
            while (!needsNewLine) {
                int wrapPos = prevPos;
                int x = 0;

                while (x < maxWidth && wrapPos < pos) {
                    x += charWidth(text.charAt(wrapPos), forceWrap);
                    wrapPos++;
                }

                // An exact fit, such as three 6-px characters in 18 px, stops the scan without
                // stepping back.
                if (wrapPos == pos && x <= maxWidth) {
                    needsNewLine = true;
                } else if (x > maxWidth) {
                    wrapPos--;
                }

                result.addElement(text.substring(prevPos, wrapPos));
                // Unlike split, a trailing delimiter leaves an empty last line: "ab\n" gives
                // ["ab", ""].
                if (needsNewLine && wrapPos < len) {
                    wrapPos += delimLen;
                }
                prevPos = wrapPos;
            }
        }

        String[] parts = new String[result.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = (String) result.elementAt(i);
        }
        return parts;
    }

    public static void drawStr(String str, int x, int y, int anchor) {
        GameCanvas.graphics.drawString(str, x, y, anchor);
    }

    /**
     * Draws an up arrow and a down arrow of halfWidth rows at the ends, a track rectangle between
     * them, and a thumb inset by 2 px. For example, width 10 and height 184 give halfWidth 5 and
     * maxBarLen 172. A view of 8 out of 10 then gives a 134-px thumb that moves across 34 px, so
     * topLine 1 puts it 17 px down.
     */
    private void drawBar(int x, int y, int width, int height, int offset, int viewHeight, int totalHeight) {
        int barColor = color;
        int halfWidth = (width / 2) + (width % 2);
        int maxBarLen = height - (halfWidth << 1) - 2;
        int barThumb = (viewHeight * (maxBarLen - 4)) / totalHeight;
        int scrollRange = totalHeight - viewHeight;
        int viewableRange = maxBarLen - 4 - barThumb;
        int scrollPos = (offset * viewableRange) / scrollRange;

        GameCanvas.graphics.setColor(barColor);
        int i = 0;
        while (i < halfWidth) {
            // Each row loses a pixel at both ends, so the top shape narrows upward and the bottom
            // shape narrows downward.
            GameCanvas.graphics.drawLine(x + i, y + halfWidth - 1 - i, x + width - 1 - i, y + halfWidth - 1 - i);
            GameCanvas.graphics.drawLine(x + i, y + height - halfWidth + i, x + width - 1 - i, y + height - halfWidth + i);
            i++;
        }

        GameCanvas.graphics.drawRect(x, y + halfWidth + 1, width - 1, maxBarLen - 1);
        GameCanvas.graphics.fillRect(x + 2, y + halfWidth + 1 + 2 + scrollPos, width - 4, barThumb);
    }

    public final int getLineCount() {
        return lineCount;
    }

    /**
     * Every call in this class passes false, so widths come from GameCanvas.font.
     */
    private static int charWidth(char c, boolean old) {
        return old ? ((CharIndexMap) null).getCharWidth(c) : GameCanvas.font.charWidth(c);
    }

    /**
     * Returns 18 + spacing, or spacing alone when spacingOnly is set; spacing 5 gives 23.
     */
    public static int lineHeight(boolean spacingOnly, int spacing) {
        int h = spacingOnly ? 0 : 18;
        return h + spacing;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setScrollSpeed(int speed) {
        scrollSpeed = speed;
    }

    private static boolean toggleMarker(String marker, int defaultColor) {
        int i = 0;
        while (i < markers.length) {
            if (marker.equals(markers[i])) {
                if (currentColor == markerColors[i]) {
                    currentColor = defaultColor;
                } else {
                    currentColor = markerColors[i];
                }
                hasMarkup = true;
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Each run of non-marker characters up to the next marker or the end is drawn in currentColor,
     * and x then moves on by the run's width. For "a@b@", 'a' is drawn in the default colour and
     * 'b' in the '@' colour.
     */
    public static void drawMarked(String text, int x, int y, int defaultColor, int align) {
        currentColor = defaultColor;
        int i = 0;
        while (i < text.length()) {
            boolean found = false;
            if (!toggleMarker(text.substring(i, i + 1), defaultColor)) {
                int j = i + 1;
                while (j <= text.length()) {
                    int m = 0;
                    while (m < markers.length) {
                        // At j equal to the length the substring is empty and matches no marker;
                        // the length check ends the final run.
                        if (text.substring(j, (j < text.length()) ? (j + 1) : j).equals(markers[m]) || j == text.length()) {
                            found = true;
                            // For anchor 17 each run is drawn with anchor 20 at x minus half the
                            // whole line's width, so the line is centred on the original x while x
                            // advances.
                            if (align == 17) {
                                drawOutlined(GameCanvas.graphics, text.substring(i, j), x - textWidth(text) / 2, y, 20, currentColor, 16182219);
                            } else {
                                drawOutlined(GameCanvas.graphics, text.substring(i, j), x, y, align, currentColor, 16182219);
                            }
                            x += textWidth(text.substring(i, j));
                            // Setting i to j - 1 lets the i++ below land on the marker, so the
                            // next pass toggles the colour.
                            i = j - 1;
                            break;
                        }
                        m++;
                    }
                    if (found) break;
                    j++;
                }
            }
            i++;
        }
    }

    /**
     * Works like drawMarked with anchor 17: each run is left-anchored and the line is centred on
     * x, with outline colour 0.
     */
    public static void drawMarkedLeft(String text, int x, int y, int defaultColor, int align, int offset) {
        currentColor = defaultColor;
        int i = 0;
        while (i < text.length()) {
            boolean found = false;
            if (!toggleMarker(text.substring(i, i + 1), defaultColor)) {
                int j = i + 1;
                while (j <= text.length()) {
                    int m = 0;
                    while (m < markers.length) {
                        if (text.substring(j, (j < text.length()) ? (j + 1) : j).equals(markers[m]) || j == text.length()) {
                            found = true;
                            drawOutlined(GameCanvas.graphics, text.substring(i, j), x - textWidth(text) / 2, y, 20, currentColor, 0);
                            x += textWidth(text.substring(i, j));
                            i = j - 1;
                            break;
                        }
                        m++;
                    }
                    if (found) break;
                    j++;
                }
            }
            i++;
        }
    }

    static String[] wrapSegments(String text, char delimiter, int maxWidth) {
        int start = 0, end = 0;
        int lineWidth = 0;
        int len = text.length();

        if (segments == null) {
            segments = new Vector();
        }
        segments.removeAllElements();

        while (end < len) {
            char c = text.charAt(end);
            boolean isMarker = false;
            int m = 0;

            while (m < markers.length) {
                if (String.valueOf(c).equals(markers[m])) {
                    isMarker = true;
                    break;
                }
                m++;
            }

            if (!isMarker) {
                lineWidth += GameCanvas.font.charWidth(c);
            }

            if (c == '|' || c == '\n') {
                segments.addElement(text.substring(start, end));
                start = end + 1;
                lineWidth = 0;
                end++;
            } else if (lineWidth > maxWidth) {
                segments.addElement(text.substring(start, end));
                start = end++;
                lineWidth = GameCanvas.font.charWidth(c);
            } else {
                end++;
            }
        }

        segments.addElement(text.substring(start, end));

        String[] result = new String[segments.size()];
        int i = 0;
        while (i < result.length) {
            result[i] = (String) segments.elementAt(i);
            i++;
        }

        // A marker left open at a line break is closed there and reopened on the next line
        i = 0;
        while (i < result.length) {
            if (countMarkers(result[i]) % 2 == 1) {
                result[i] = result[i].concat(String.valueOf(markers[lastMarkerIndex(result[i])]));

                if (i < result.length - 1) {
                    result[i + 1] = String.valueOf(markers[lastMarkerIndex(result[i])]).concat(String.valueOf(result[i + 1]));
                }
            }
            i++;
        }

        segments.removeAllElements();
        // The shared Vector is released after each call and recreated on the next.
        segments = null;
        System.gc();
        return result;
    }

    /**
     * Draws the text eight times in outlineColor, offset one pixel in each direction, then draws
     * the fill on top.
     */
    public static void drawOutlined(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        g.setFont(GameCanvas.font);

        // With no markup and idle false, the fixed colour pair replaces both arguments.
        if (!hasMarkup && !idle) {
            outlineColor = 16182219;
            color = 4073752;
        }

        g.setFont(GameCanvas.font);
        g.setColor(outlineColor);

        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);

        // With no markup and idle true, the text is drawn in one colour, then redrawn with a clip
        // on the lower half of the font height, giving two tones. The clip is then reset to the
        // full 240x320 screen and the color argument is not used.
        if (!hasMarkup && idle) {
            if (idle) {
                g.setColor(14874275);
                g.drawString(text, x, y, anchor);
                GameCanvas.graphics.setClip(0, y + (GameCanvas.fontHeight / 2), 240, GameCanvas.fontHeight / 2);
                GameCanvas.graphics.setColor(10089528);
                g.drawString(text, x, y, anchor);
                GameCanvas.graphics.setClip(0, 0, 240, 320);
            }
            return;
        }

        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * A marker is skipped and the character after it is measured without being checked, so "a@b"
     * measures 'a' and 'b'. A marker at the end stops the loop, and null gives 0.
     */
    public static int textWidth(String str) {
        if (str == null) {
            return 0;
        }

        int width = 0;
        int i = 0;
        while (i < str.length()) {
            boolean isMarker = false;
            int m = 0;
            while (m < markers.length) {
                if (str.substring(i, i + 1).equals(markers[m])) {
                    isMarker = true;
                    break;
                }
                m++;
            }
            if (isMarker) {
                i++;
                if (i >= str.length()) {
                    break;
                }
            }
            width += GameCanvas.font.charWidth(str.charAt(i));
            i++;
        }
        return width;
    }

    private static int countMarkers(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (indexOfMarker(text.substring(i, i + 1)) > -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the marker's position in markers, or -1 for any other string.
     */
    private static int indexOfMarker(String marker) {
        int i = 0;
        while (true) {
            if (i >= markers.length) {
                return -1;
            }
            if (marker.equals(markers[i])) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Scans backward and returns the markers index of the last marker character, or -1 when the
     * text has none.
     */
    private static int lastMarkerIndex(String text) {
        int i = text.length() - 1;
        while (true) {
            if (i < 0) {
                return -1;
            }
            if (indexOfMarker(text.substring(i, i + 1)) > -1) {
                return indexOfMarker(text.substring(i, i + 1));
            }
            i--;
        }
    }
}
