package unnamed;

/**
 * The size of the canvas, as KeyMap2 read it.
 */
final class ScreenSize extends KeyMap2 {
    static final int width = screenWidth;
    static final int height = screenHeight;
}
