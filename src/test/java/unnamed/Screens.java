package unnamed;

import java.util.Vector;

/**
 * Reads what PoemMakerScreen shows: its group and the text of its elements.
 */
final class Screens {
    static PoemMakerScreen menu() {
        return GameCanvas.menu;
    }

    static int group() {
        return menu().mSelected;
    }

    static int cursor() {
        return menu().getCursor(group());
    }

    static Vector elements() {
        return menu().elements;
    }

    /** The text an element shows, its lines joined by spaces; "" for one without text. */
    static String text(int index) {
        Object e = elements().elementAt(index);
        if (e instanceof StringItem2) {
            return ((StringItem2) e).text;
        }
        if (e instanceof LabelledItem) {
            return ((LabelledItem) e).text;
        }
        if (e instanceof TextLines) {
            StringBuffer all = new StringBuffer();
            String[] lines = ((TextLines) e).lines;
            for (int i = 0; i < lines.length; i++) {
                all.append(i > 0 ? " " : "").append(lines[i]);
            }
            return all.toString();
        }
        return "";
    }
}
