/*
 * Shows one image as a list row sized to the image itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row that shows an image.
 */
public final class FixedElement extends Component {
    private Image image;

    public FixedElement(Image image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        // Only the horizontal anchor bits are kept, and the image's top always sits at y.
        g.drawImage(image, x, y, (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP);
    }
}
