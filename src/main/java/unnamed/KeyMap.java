package unnamed;

import javax.microedition.lcdui.Font;

import ru.newedge.general.Scene;

/**
 * The key codes that mapKeyToFlag tests beside its fixed ones, the screen size and the system font.
 */
public class KeyMap {
    public static int keyLeftSoft = -6;
    public static int keyRightSoft = -7;
    public static int keyUp = -1;
    public static int keyDown = -2;

    public static final Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * These values are fixed at class load, so Scene.canvas and Platform must be ready before
     * KeyMap is first touched.
     */
    public static final int screenWidth = Scene.canvas.getWidth();
    public static final int screenHeight = Scene.canvas.getHeight();
    public static final int platformColors = Platform.instance().colors();
    public static final int platformSoftKeys = Platform.instance().softKeys();
    public static final int platformRotation = Platform.instance().rotation();
    public static final int platformFlags = Platform.instance().flags();

    static {
        String[] tracks;
        tracks = new String[]{
                    "/music/track_menu.mid", "/music/track_game.mid"
                };
        int[] types = {
            AudioType.parseType("mid"), AudioType.parseType("mid")
        };
        boolean[] loops = {
            true,
            true
        };
    }

    /**
     * Maps a key code to a bit flag, or returns 0 for unknown keys. Checks run top to bottom, so a
     * code matching both a fixed negative value and a key code field gets the earlier result.
     */
    public static int mapKeyToFlag(int keyCode) {
        if (keyCode == KeyMap.keyLeftSoft) {
            // Combines several bits: 524289 = 524288 | 1, and 4718594 = 4194304 | 524288 | 2.
            return 524289;
        }
        if (keyCode == KeyMap.keyRightSoft) {
            return 4718594;
        }

        if (keyCode == -5) {
            return 4;
        }

        if (keyCode == -1) {
            return 8;
        }

        if (keyCode == -2) {
            return 16;
        }
        if (keyCode == -4) {
            return 64;
        }
        if (keyCode == -3) {
            return 32;
        }

        if (keyCode == KeyMap.keyUp) {
            return 4194304;
        }

        if (keyCode == KeyMap.keyDown) {
            return 8388608;
        }

        // well-known keyCode's
        switch (keyCode) {
            // Matches the character codes of the keypad keys, for example '1' is 49.
            case '1':
                return 256;
            case '3':
                return 1024;
            case '7':
                return 16384;
            case '9':
                return 65536;
            case '*':
                return 131072;
            case '#':
                return 262144;
            case '0':
                return 128;

            case '4':
                return 2048;
            case '5':
                return 4096;
            case '6':
                return 8192;
            case '8':
                return 32768;
            case '2':
                return 512;

            case 65532:
                return 1048577;
            case 65533:
                return 6291458;
            default:
                return 0;
        }
    }
}
