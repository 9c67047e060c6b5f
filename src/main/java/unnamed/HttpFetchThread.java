package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Asks the poem service on a thread of its own: with params true for the parameter lists (step 2),
 * with params false for the code of the SMS (step 3).
 */
public final class HttpFetchThread extends Thread {
    private PoemMakerScreen screen;
    private boolean params;

    public HttpFetchThread(PoemMakerScreen screen, boolean params) {
        this.screen = screen;
        this.params = params;
    }

    public void run() {
        byte[] data = get(screen, params ? PoemMakerScreen.buildPoemUrl(screen) : PoemMakerScreen.codeUrlOf(screen));
        if (data == null) {
            return;
        }
        if (params) {
            PoemMakerScreen.onParamsLoaded(screen, data);
        } else {
            PoemMakerScreen.onSmsCode(screen, data);
        }
    }

    /**
     * GETs url and gives the whole body. When the request fails it shows group 40 and gives null.
     */
    static byte[] get(PoemMakerScreen screen, String url) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log.print("Request " + url + " failed: " + e);
            screen.selectGroup(40);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
