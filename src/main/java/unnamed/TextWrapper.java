/*
 * Breaks text into lines that fit within width pixels, using either a BitmapFont or an lcdui Font
 * for measuring. The text is first split at '\n', so each source line, including empty ones,
 * starts a new output line. Each line is then cut into the longest measured piece narrower than
 * width and moved back to a space; a word wider than the line is kept whole, up to the next space.
 * The first guess at the piece length comes from counting spaces, and each piece's length seeds
 * the next piece's search.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A private constructor makes this a holder of static methods only.
 */
public final class TextWrapper {
    private TextWrapper() {
    }

    /**
     * Widens a run of spaces until it stops being narrower than width. Example: 3 px spaces and
     * width 20 stop at 7 spaces (21 px), and the decrement below leaves 6, which fits in 18 px.
     */
    public static String[] wrapText(String text, Object font, int width) {
        int charsPerLine = 0;
        // estimate how many characters fit on one line
        if (font instanceof BitmapFont) {
            charsPerLine = 2;
            for (String test = "  "; ((BitmapFont) font).getStringWidth(test) < width; test = new StringBuffer().append(test).append(' ').toString()) {
                ++charsPerLine;
            }
        } else {
            charsPerLine = 2;
            for (String test = "  "; ((Font) font).stringWidth(test) < width; test = new StringBuffer().append(test).append(' ').toString()) {
                ++charsPerLine;
            }
        }

        --charsPerLine;

        // carried over from one piece to the next
        int cutLength = charsPerLine;
        String[] inputLines = splitLines(text);
        Vector outputLines = new Vector();
        int i = 0;

        while (true) {
            if (i < inputLines.length) {
                String currentLine = inputLines[i];
                boolean isComplete = false;
                int breakPosition = 0;
                int lineLength;
                if ((lineLength = currentLine.length()) <= 0) {
                    outputLines.addElement("");
                    isComplete = true;
                }

                while (!isComplete) {
                    if (breakPosition < lineLength) {
                        if (breakPosition + cutLength > lineLength) {
                            // Near the end of a line the guess is cut back so substring stays
                            // inside the line.
                            cutLength = lineLength - breakPosition;
                        }

                        String candidate;
                        candidate = currentLine.substring(breakPosition, breakPosition + cutLength);
                        // Starting from the previous piece's length, grow while the piece is
                        // narrower than width - 1, then shrink until it is narrower than
                        // width.
                        while (measureText(font, candidate) < width - 1 && breakPosition + cutLength < lineLength) {
                            ++cutLength;
                            candidate = currentLine.substring(breakPosition, breakPosition + cutLength);
                        }
                        while (measureText(font, candidate) >= width) {
                            --cutLength;
                            candidate = currentLine.substring(breakPosition, breakPosition + cutLength);
                        }

                        int nextCharIndex = breakPosition + cutLength;
                        // A space right after the piece ends the line there and is skipped.
                        // Otherwise the piece backs up to its last space; a space at index 0 is
                        // ignored so no empty line appears. Example: "hello world" with "hello wo"
                        // fitting gives "hello", and the next piece starts at 6.
                        if (nextCharIndex < lineLength) {
                            if (currentLine.charAt(nextCharIndex) == ' ') {
                                breakPosition = nextCharIndex + 1;
                            } else {
                                int lastSpaceIndex;
                                if ((lastSpaceIndex = candidate.lastIndexOf(' ')) <= 0) {
                                    // No usable space inside the piece: the whole word runs on to
                                    // the next space or the end of the line, even if wider than
                                    // width.
                                    int nextSpaceIndex;
                                    if ((nextSpaceIndex = currentLine.indexOf(' ', breakPosition + cutLength)) == -1) {
                                        candidate = currentLine.substring(breakPosition, lineLength);
                                        isComplete = true;
                                    } else {
                                        candidate = currentLine.substring(breakPosition, nextSpaceIndex);
                                        breakPosition = nextSpaceIndex + 1;
                                    }
                                } else {
                                    candidate = currentLine.substring(breakPosition, breakPosition + lastSpaceIndex);
                                    breakPosition = breakPosition + lastSpaceIndex + 1;
                                }
                            }
                        } else {
                            isComplete = true;
                        }

                        outputLines.addElement(candidate);
                        continue;
                    }

                    // Reached when breakPosition has passed the end, as after a trailing space.
                    isComplete = true;
                }

                ++i;
                continue;
            }

            int outputCount;
            String[] wrappedLines = null;
            if ((outputCount = outputLines.size()) > 0) {
                wrappedLines = new String[outputCount];

                for (i = 0; i < outputCount; ++i) {
                    wrappedLines[i] = (String) outputLines.elementAt(i);
                }
            }

            return wrappedLines;
        }
    }

    /**
     * Anything that is not a BitmapFont is cast to Font.
     */
    private static int measureText(Object font, String text) {
        return font instanceof BitmapFont ? ((BitmapFont) font).getStringWidth(text) : ((Font) font).stringWidth(text);
    }

    /**
     * n newlines give n + 1 parts, so a trailing newline yields a final empty line. Example:
     * "a\nb\n" gives "a", "b" and "".
     */
    private static String[] splitLines(String text) {
        Vector parts = new Vector();
        int start = 0;

        for (int newline = text.indexOf('\n'); newline >= 0; newline = text.indexOf('\n', start)) {
            String currentLine;
            if ((currentLine = text.substring(start, newline)) == null) {
                currentLine = "";
            }

            parts.addElement(currentLine);
            start = newline + 1;
        }

        parts.addElement(text.substring(start, text.length()));

        String[] result = new String[parts.size()];

        for (start = 0; start < result.length; ++start) {
            result[start] = (String) parts.elementAt(start);
        }

        return result;
    }
}
