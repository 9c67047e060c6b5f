package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An element of a MenuBase list: a row width by height pixels, selectable unless disabled.
 */
public abstract class Component {
    protected int width;
    protected int height;
    private boolean enabled = true;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** True when a row whose top is at y overlaps the area from top, areaHeight high. */
    public boolean isInView(int y, int top, int areaHeight) {
        return y + getHeight() > top && y < top + areaHeight;
    }

    public boolean isSelectable() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void paint(Graphics g, int x, int y, int anchor);

    /** Paints the row from its character startFrom on; a row that does not scroll paints whole. */
    public void paintAligned(Graphics g, int x, int y, int anchor, int startFrom) {
        paint(g, x, y, anchor);
    }

    /** The width of the row from its character index on. */
    public int measureFrom(int index) {
        return getWidth();
    }
}
