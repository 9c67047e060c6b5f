package unnamed;

/**
 * A pop-up of a menu. PoemMakerScreen has none open: its field only ever holds null.
 */
final class MenuPopup {
}
