package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An empty row that keeps other rows apart.
 */
public final class ReadOnlyElement extends Component {
    public ReadOnlyElement(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isSelectable() {
        return false;
    }

    public void paint(Graphics g, int x, int y, int anchor) {
    }
}
