package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import ru.newedge.general.Phone;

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

    /** Unticks every parameter and puts the poem screens' cursors on their first row. */
    static void resetPoem() throws Exception {
        Field ticks = PoemMakerScreen.class.getDeclaredField("PARAM_SELECTED");
        ticks.setAccessible(true);
        synchronized (ru.newedge.general.MIDlet.getCanvas()) {
            Arrays.fill((boolean[]) ticks.get(menu()), false);
            menu().setCursor(37, 0);
            menu().setCursor(38, 0);
        }
    }

    /** Moves down group 37 to the check box of each parameter and ticks it. */
    static void tick(int... params) {
        for (int i = 0; i < params.length; i++) {
            while (cursor() != 8 + params[i]) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.FIRE);
        }
    }

    static void showsGroup(int group) {
        Phone.waitFor("group " + group, () -> group() == group);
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
