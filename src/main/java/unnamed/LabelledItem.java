/*
 * Draws a value row as its background image with the text laid over it, four pixels in from the
 * left edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.newedge.general.Scene;

/**
 * A value row: its text on a background image, one row high.
 */
public final class LabelledItem extends StyledItem {
    protected String text;
    private Image background;

    public LabelledItem(String text, Image background, int rowHeight, int type, Object font, int colour) {
        super(font, colour, true);
        this.text = text;
        this.background = background;
        width = background.getWidth();
        height = rowHeight;
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        // The anchor turns x into the row's left edge: with HCENTER and a width of 100, an x of 60
        // becomes 10.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        // Image and text are both centred on the row's middle, y plus half of rowHeight, so a
        // background taller than the row overhangs it evenly.
        g.drawImage(background, x, y + (height >> 1), Graphics.VCENTER | Graphics.LEFT);
        g.setColor(colour);
        Scene.drawText(g, face, text, x + 4, y + (height >> 1), Graphics.VCENTER | Graphics.LEFT);
    }
}
