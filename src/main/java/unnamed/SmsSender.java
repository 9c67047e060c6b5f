/*
 * Sends one text message to a number on a new thread, so the caller goes on at once, and hands the
 * outcome back to the poem screen.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message on a thread of its own, then tells the screen: reset() when it was sent,
 * clearSelection() when it was not.
 */
public final class SmsSender implements Runnable {
    private PoemMakerScreen screen;
    private String text;
    private String number;

    private SmsSender(PoemMakerScreen screen, String text, String number) {
        this.screen = screen;
        this.text = text;
        this.number = number;
    }

    public static void send(PoemMakerScreen screen, String text, String number) {
        new Thread(new SmsSender(screen, text, number)).start();
    }

    public void run() {
        boolean sent = false;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            // Set only after send returns, so a failure in open, newMessage or send leaves it
            // false.
            sent = true;
        } catch (Exception e) {
            Log.print("SMS to " + number + " not sent: " + e);
        } finally {
            // A failure while closing is ignored and cannot change the outcome already held in
            // sent.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        // The screen hears of the outcome only after the connection is closed, and on this sending
        // thread, not the frame thread.
        if (sent) {
            screen.reset();
        } else {
            screen.clearSelection();
        }
    }
}
