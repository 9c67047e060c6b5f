package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screen of the GAME state, which this program never enters: it draws and does nothing.
 */
public final class GameController {
    public GameController(GameCanvas owner, ru.newedge.general.GameCanvas canvas) {
    }

    public void update(int elapsedTime) {
    }

    public void paint(Graphics g) {
    }
}
