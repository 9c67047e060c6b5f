package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Opens web addresses in the phone's own browser.
 */
public final class Browser {
    public static void open(javax.microedition.midlet.MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            Log.print("Browser: " + e);
        }
    }
}
