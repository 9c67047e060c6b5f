package ru.newedge.general;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

/**
 * What the canvas shows: updated and painted once a frame. Its fonts are a BitmapFont or an
 * lcdui Font, and the static text helpers take either.
 */
public abstract class Scene {
    public static GameCanvas canvas;

    public static Object font;
    public static Object selectedFont;
    /** The white font, for the dark bars. */
    public static Object titleFont;

    public Scene(GameCanvas canvas) {
        Scene.canvas = canvas;
    }

    public abstract void update(long elapsedTime);

    public abstract void paint(Graphics g);

    /** Called when the program pauses or ends. */
    public void reset() {
    }

    public static void drawText(Graphics g, Object font, String text, int x, int y, int anchor) {
        if (font instanceof BitmapFont) {
            ((BitmapFont) font).drawString(g, text, x, y, anchor);
            return;
        }
        // lcdui refuses VCENTER for text, so the top is worked out here.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= ((Font) font).getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        g.setFont((Font) font);
        g.drawString(text, x, y, anchor);
    }

    public static int textWidth(Object font, String text) {
        return font instanceof BitmapFont ? ((BitmapFont) font).getStringWidth(text) : ((Font) font).stringWidth(text);
    }

    public static int textHeight(Object font) {
        return font instanceof BitmapFont ? ((BitmapFont) font).getHeight() : ((Font) font).getHeight();
    }
}
