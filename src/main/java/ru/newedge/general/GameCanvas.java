package ru.newedge.general;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.KeyMap;

/**
 * The full-screen canvas. Its thread runs the scene one frame at a time, and key codes become the
 * bit flags of KeyMap.mapKeyToFlag.
 */
public class GameCanvas extends Canvas implements Runnable {
    private static final int FRAME_TIME = 40;

    Scene scene;
    private volatile boolean running;

    /** Keys down now. */
    private int held;
    /** Keys pressed since the last frame began. */
    int pending;
    /** Keys pressed before this frame began: what isPressed answers during the frame. */
    private int pressed;

    void start(Scene scene) {
        this.scene = scene;
        running = true;
        new Thread(this).start();
    }

    void stop() {
        running = false;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            synchronized (this) {
                pressed = pending;
                pending = 0;
                scene.update(now - last);
            }
            last = now;
            repaint();
            serviceRepaints();
            long rest = FRAME_TIME - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        scene.paint(g);
    }

    protected synchronized void keyPressed(int keyCode) {
        int flag = KeyMap.mapKeyToFlag(keyCode);
        pending |= flag;
        held |= flag;
    }

    protected synchronized void keyReleased(int keyCode) {
        held &= ~KeyMap.mapKeyToFlag(keyCode);
    }

    /** True during the frame after a key of mask was pressed. */
    public boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    /** True while a key of mask is down. */
    public boolean isHeld(int mask) {
        return (held & mask) != 0;
    }

    public synchronized void clearKeys() {
        pressed = 0;
        pending = 0;
        held = 0;
    }

    /** Ends the MIDlet; its destroyApp saves what the scene keeps. */
    public void exitApp() {
        MIDlet.getInstance().destroyApp(true);
        MIDlet.getInstance().notifyDestroyed();
    }
}
