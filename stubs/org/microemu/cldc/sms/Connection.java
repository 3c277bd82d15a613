package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS service. MicroEmulator opens "sms://NUMBER" through the class of
 * this name, which must come before the jsr-120 jar (an empty shell) on the class path. send
 * delivers to an outbox: it prints one line "SMS to NUMBER: TEXT" and keeps the message.
 */
public class Connection implements MessageConnection, ClosedConnection {
  public static final Vector outbox = new Vector();
  private String address;

  public javax.microedition.io.Connection open(String name) throws IOException {
    Connection connection = new Connection();
    connection.address = name.substring(name.indexOf(':') + 1);
    if (connection.address.startsWith("//")) {
      connection.address = connection.address.substring(2);
    }
    return connection;
  }

  public Message newMessage(String type) {
    if (!TEXT_MESSAGE.equals(type)) {
      throw new IllegalArgumentException(type);
    }
    TextMessage message = new TextMessage();
    message.setAddress(address);
    return message;
  }

  public void send(Message message) throws IOException {
    String text = ((TextMessage)message).getPayloadText();
    System.out.println("SMS to " + message.getAddress() + ": " + text);
    outbox.addElement(message);
  }

  public void close() {
  }

  // MessageConnection asks for these too; nothing here calls them.
  public Message newMessage(String type, String address) {
    // Always throws, unlike JSR-120, which makes a message for that address.
    throw new IllegalArgumentException(type);
  }

  public int numberOfSegments(Message message) {
    // Always 1, whatever the length.
    return 1;
  }

  public Message receive() throws IOException {
    throw new IOException("receiving is not served");
  }

  public void setMessageListener(MessageListener listener) throws IOException {
    throw new IOException("receiving is not served");
  }
}
