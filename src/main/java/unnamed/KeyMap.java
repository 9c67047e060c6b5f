package unnamed;

/**
 * The key codes that KeyMap2.mapKeyToFlag tests beside its fixed ones, and through KeyMap2 the
 * screen size and the system font.
 */
public final class KeyMap extends KeyMap2 {
    public static int keyLeftSoft = -6;
    public static int keyRightSoft = -7;
    public static int keyUp = -1;
    public static int keyDown = -2;
}
