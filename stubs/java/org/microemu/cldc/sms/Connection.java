/*
 * Stand-in for the phone's SMS: MicroEmulator has no Wireless Messaging API, and its Connector
 * opens "sms://<number>" through this class. A sent message is recorded, number and text, as one
 * line "<number><TAB><text>" (line breaks in the text as \n) appended to the file named by the
 * system property sms.outbox (sms-outbox.txt in the working folder by default), and printed. As a
 * network would, it fails the send to an address that is not a phone number.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.number = name.substring("sms://".length());
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (!number.matches("\\+?[0-9]+")) {
            throw new IOException("not a phone number: " + number);
        }
        String text = ((TextMessage) message).getPayloadText();
        try (Writer out = new OutputStreamWriter(
                new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8")) {
            out.write(number + "\t" + text.replace("\n", "\\n") + "\n");
        }
        System.out.println("SMS to " + number + ": " + text);
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
