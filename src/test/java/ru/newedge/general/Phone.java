package ru.newedge.general;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Boots MicroEmulator headless in the test JVM with the real MIDlet, and works it as a user does:
 * keys through the canvas, commands through the phone's soft buttons.
 */
public final class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** Starts the MIDlet, or starts it again after it ended, and waits for its main menu. */
    public static synchronized void boot() {
        if (MIDlet.getInstance() == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", MIDlet.class.getName() });
        } else if (MIDletBridge.getCurrentMIDlet() != MIDlet.getInstance()) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor("the main menu", () -> MIDletBridge.getCurrentMIDlet() == MIDlet.getInstance()
                && unnamed.GameCanvas.state == 8);
    }

    /** Boots if needed and shows the main menu with its first row selected. */
    public static void home() {
        boot();
        MIDlet.getDisplay().setCurrent(MIDlet.getCanvas());
        synchronized (MIDlet.getCanvas()) {
            unnamed.GameCanvas.menu.setCursor(0, 0);
            unnamed.GameCanvas.menu.selectGroup(0);
        }
        waitFor("the canvas", () -> current() == MIDlet.getCanvas());
    }

    public static boolean running() {
        return MIDletBridge.getCurrentMIDlet() == MIDlet.getInstance();
    }

    /** Presses and releases a key: down for one frame, then two more frames for what it starts. */
    public static void press(int key) {
        GameCanvas canvas = MIDlet.getCanvas();
        canvas.keyPressed(key);
        waitFor("the frame that reads the key", () -> {
            synchronized (canvas) {
                return canvas.pending == 0;
            }
        });
        canvas.keyReleased(key);
        sleep(3 * 40 + 40);
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Paints the canvas as the phone would, and gives its pixels. */
    public static int[] screen() {
        GameCanvas canvas = MIDlet.getCanvas();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    public static Displayable current() {
        return MIDlet.getDisplay().getCurrent();
    }

    /** Presses the soft button that shows the command with this label on the current screen. */
    public static void command(String label) {
        Command[] found = new Command[1];
        waitFor("a soft button " + label, () -> {
            Vector buttons = DeviceFactory.getDevice().getSoftButtons();
            for (int i = 0; i < buttons.size(); i++) {
                Command c = ((SoftButton) buttons.elementAt(i)).getCommand();
                if (c != null && c.getLabel().equals(label)) {
                    found[0] = c;
                    return true;
                }
            }
            return false;
        });
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(found[0], current());
        sleep(200);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
