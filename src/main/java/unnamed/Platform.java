package unnamed;

import ru.newedge.general.MIDlet;

/**
 * What the program knows of the phone it runs on.
 */
public final class Platform {
    private static Platform instance;

    public static Platform instance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public String name() {
        String name = System.getProperty("microedition.platform");
        return name != null ? name : "";
    }

    public int colors() {
        return MIDlet.getDisplay().numColors();
    }

    /** Every supported phone has a left and a right soft key. */
    public int softKeys() {
        return 2;
    }

    /** The screen is never turned. */
    public int rotation() {
        return 0;
    }

    public int flags() {
        return 0;
    }
}
