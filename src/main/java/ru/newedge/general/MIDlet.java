package ru.newedge.general;

import javax.microedition.lcdui.Display;

/**
 * The start: shows the full-screen canvas and sets the frame loop of the program's scene going.
 */
public class MIDlet extends javax.microedition.midlet.MIDlet {
    private static MIDlet instance;
    private static GameCanvas canvas;

    public static MIDlet getInstance() {
        return instance;
    }

    public static Display getDisplay() {
        return Display.getDisplay(instance);
    }

    public static GameCanvas getCanvas() {
        return canvas;
    }

    /**
     * The first call builds the canvas and the scene; a call after pauseApp only shows the canvas
     * again.
     */
    protected void startApp() {
        if (instance != this) {
            instance = this;
            canvas = new GameCanvas();
            canvas.setFullScreenMode(true);
            canvas.start(new unnamed.GameCanvas(canvas));
        }
        getDisplay().setCurrent(canvas);
    }

    protected void pauseApp() {
        canvas.scene.reset();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        canvas.scene.reset();
    }
}
