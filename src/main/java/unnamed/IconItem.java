package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconItem extends TextLines {

   private Image image;
        /**
         * Creates an item that shows an image followed by lines of text.
         * @param text the lines of text
         * @param img the image drawn left of the text
         * @param font the font of the text
         * @param colour not used; the text is drawn grey
         */
        public IconItem(String[] text, Image img, Object font, int colour) {
		super(text, font, 0x7F7F7F);
		image = img;
	}

	/**
	 * The anchor is ignored: the image goes top-left at (x, y) and the text starts 3 pixels right
	 * of it.
	 */
	public final void drawLines(Graphics g, int x, int y, int anchor) {
		g.drawImage(image, (x), y, Graphics.LEFT | Graphics.TOP);

		super.drawLines(g, x + image.getWidth() + 3,
				y, Graphics.LEFT | Graphics.TOP);
	}

}
