package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The program's texts. The file is UTF-8 with one text a line, so a text's index is its line
 * number from 0; a "\n" in a line stands for a line break inside the text.
 */
public final class Strings {
    public static String[] items;

    public static void load(String path) throws IOException {
        InputStream in = Strings.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path + ": File not found");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String[] lines = GameCanvas.split(new String(out.toByteArray(), "UTF-8"), "\n");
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
