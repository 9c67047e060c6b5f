package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from glyph images. name + ".png" holds the glyphs side by side, each as wide as its
 * ink; name + ".dat" holds the characters (writeUTF), the glyph height (a byte) and each glyph's
 * width (a byte each). A space, and a character that the font lacks, take the space width.
 */
public final class BitmapFont {
    private Image glyphs;
    private String chars;
    private int[] offsets;
    private int[] widths;
    private int height;
    private int spacing;
    private int spaceWidth;

    public static BitmapFont load(String name) throws IOException {
        BitmapFont font = new BitmapFont();
        font.glyphs = Image.createImage(name + ".png");
        InputStream is = BitmapFont.class.getResourceAsStream(name + ".dat");
        if (is == null) {
            throw new IOException(name + ".dat: File not found");
        }
        DataInputStream in = new DataInputStream(is);
        try {
            font.chars = in.readUTF();
            font.height = in.readUnsignedByte();
            int count = font.chars.length();
            font.offsets = new int[count];
            font.widths = new int[count];
            for (int i = 0, x = 0; i < count; i++) {
                font.offsets[i] = x;
                font.widths[i] = in.readUnsignedByte();
                x += font.widths[i];
            }
        } finally {
            in.close();
        }
        font.spaceWidth = font.height / 3;
        return font;
    }

    /** Sets the pixels between two characters. */
    public void resetSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setSpaceWidth(int width) {
        spaceWidth = width;
    }

    public int getHeight() {
        return height;
    }

    private int charWidth(int index) {
        return index < 0 ? spaceWidth : widths[index];
    }

    public int getStringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(chars.indexOf(text.charAt(i))) + spacing;
        }
        return width > 0 ? width - spacing : 0;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= getStringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= getStringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        for (int i = 0; i < text.length(); i++) {
            int index = chars.indexOf(text.charAt(i));
            if (index >= 0) {
                g.drawRegion(glyphs, offsets[index], 0, widths[index], height, Sprite.TRANS_NONE, x, y,
                        Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth(index) + spacing;
        }
    }
}
