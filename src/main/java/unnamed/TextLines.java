package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.newedge.general.Scene;

/**
 * Lines of text, one under another.
 */
public class TextLines extends StyledItem {
    protected String[] lines;

    public TextLines(String[] lines, Object font, int colour) {
        super(font, colour, true);
        this.lines = lines;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, Scene.textWidth(font, lines[i]));
        }
        height = lines.length * Scene.textHeight(font);
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        drawLines(g, x, y, anchor);
    }

    /** Places each line at x by the horizontal part of anchor; the first line's top is at y. */
    public void drawLines(Graphics g, int x, int y, int anchor) {
        g.setColor(colour);
        int lineHeight = Scene.textHeight(face);
        anchor = (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;
        for (int i = 0; i < lines.length; i++) {
            Scene.drawText(g, face, lines[i], x, y + i * lineHeight, anchor);
        }
    }
}
