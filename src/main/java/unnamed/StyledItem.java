package unnamed;

import ru.newedge.general.Scene;

/**
 * A list element drawn in a font and a colour; MenuBase sets the colour when it highlights the
 * element and when it stops.
 */
public abstract class StyledItem extends Component {
    protected Object face;
    protected int colour;

    public StyledItem(Object font, int colour, boolean selectable) {
        face = font;
        this.colour = colour;
        height = Scene.textHeight(font);
        setEnabled(selectable);
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public int getTextWidth() {
        return width;
    }
}
