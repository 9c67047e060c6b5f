package unnamed;

/**
 * Audio formats, numbered by their place in EXTENSIONS.
 */
public final class AudioType {
    private static final String[] EXTENSIONS = { "mid", "wav", "amr", "mp3" };

    /** Gives the number of the format with this file extension, or -1. */
    public static int parseType(String extension) {
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (EXTENSIONS[i].equals(extension)) {
                return i;
            }
        }
        return -1;
    }
}
