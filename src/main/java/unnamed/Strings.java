package unnamed;

import java.io.IOException;

/**
 * The program's texts. The file is UTF-8 with one text a line, so a text's index is its line
 * number from 0; a "\n" in a line stands for a line break inside the text.
 */
public final class Strings {
    public static String[] items;

    public static void load(String path) throws IOException {
        String[] lines = GameCanvas.split(GameCanvas.readResource(path), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = GameCanvas.split(lines[i], "\\n");
            StringBuffer text = new StringBuffer(parts[0]);
            for (int j = 1; j < parts.length; j++) {
                text.append('\n').append(parts[j]);
            }
            lines[i] = text.toString();
        }
        items = lines;
    }
}
