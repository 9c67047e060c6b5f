package unnamed;

/**
 * The size of the canvas, as KeyMap read it.
 */
final class ScreenSize extends KeyMap {
    static final int width = screenWidth;
    static final int height = screenHeight;
}
