/*
 * Draws a single-line text item with an optional icon to the left of the text. Both are centred
 * vertically in the item's height. A padding of 4 pixels comes before the icon and another between
 * the icon and the text. The width and measurement overrides widen the base text sizes by the icon
 * and padding, so layout and painting agree. paintText and paintAligned turn an anchor point into
 * a top-left origin before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.newedge.general.Scene;

public final class IconStringItem extends StringItem2
{
    private Image icon;
    private static int padding = 4;

    public IconStringItem(String text, Image icon, Object face, int type)
    {
        super(text, face, 0x7F7F7F);
        this.icon = icon;
        // Uses the overridden getTextWidth, so width already includes the icon and both paddings.
        width = getTextWidth();
    }

    public final void paintText(Graphics g, int x, int y, int anchor)
    {
        paintAligned(g, x, y, anchor, 0);
    }

    public final int getTextWidth()
    {
        // For example, text 50 wide plus a 16-pixel icon plus 2 × 4 padding gives 74.
        return super.getTextWidth() + (icon != null ? icon.getWidth() : 0) + (padding << 1);
    }

    public final int measureFrom(int x)
    {
        // Adds the icon width and only one padding to the base measurement.
        return super.measureFrom(x) + (icon != null ? icon.getWidth() : 0) + padding;
    }

    public final void paintAligned(Graphics g, int x1, int y1, int align, int offset)
    {
        int x = x1, y = y1;
        // HCENTER moves x left by half the width and RIGHT by the full width. VCENTER and BOTTOM
        // adjust y in the same way using height.
        if ((align & Graphics.HCENTER) == Graphics.HCENTER)
            x = x1 - (width >> 1);
        else if ((align & Graphics.RIGHT) == Graphics.RIGHT)
            x = x1 - width;
        if ((align & Graphics.VCENTER) == Graphics.VCENTER)
            y = y1 - (height >> 1);
        else if ((align & Graphics.BOTTOM) == Graphics.BOTTOM)
            y = y1 - height;
        x += padding;
        if (icon != null) {
            g.drawImage(icon, x, y + (height >> 1), Graphics.VCENTER | Graphics.LEFT);
            x += icon.getWidth() + padding;
        }
        // offset drops that many leading characters of the text; paintText passes 0.
        Scene.drawText(g, face, text.substring(offset), x, y + (height >> 1), Graphics.VCENTER | Graphics.LEFT);
    }
}
