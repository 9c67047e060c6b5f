package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the program: updated and painted once a frame.
 */
public interface Screen {
    void update(long elapsedTime);

    void paint(Graphics g);
}
