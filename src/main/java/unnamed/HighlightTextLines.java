package unnamed;

/**
 * Lines of text that can be selected: drawn in the selected font while highlighted.
 */
public final class HighlightTextLines extends TextLines {
    private Object font;
    private Object selectedFont;

    public HighlightTextLines(String[] lines, Object font, Object selectedFont, int colour) {
        super(lines, font, colour);
        this.font = font;
        this.selectedFont = selectedFont;
    }

    public void setColour(int colour) {
        super.setColour(colour);
        face = colour == 0xFFFFFF ? selectedFont : font;
    }
}
