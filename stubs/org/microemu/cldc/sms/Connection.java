/*
 * STAND-IN for the phone network that carries text messages (not the real network, and not
 * MicroEmulator's own class, which opens no connection at all). MicroEmulator opens "sms://"
 * addresses through this class. A message that goes out is appended as "to <number>: <text>" to
 * the file named by the system property sms.outbox (default target/sms-outbox.txt) and printed.
 * An address without digits is refused, as the phone would refuse it.
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.number = name.substring(name.indexOf("://") + 3);
        if (!connection.number.matches(".*[0-9].*")) {
            throw new IOException("not a phone number: " + name);
        }
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, number);
    }

    /**
     * Any type gives a text message here; MessageConnection gives a binary message for the binary
     * type and rejects unknown types.
     */
    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("this network only sends");
    }

    public void send(Message message) throws IOException {
        String line = "to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText();
        try (FileWriter outbox = new FileWriter(System.getProperty("sms.outbox", "target/sms-outbox.txt"), true)) {
            outbox.write(line + "\n");
        }
        System.out.println("SMS " + line);
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("this network only sends");
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
