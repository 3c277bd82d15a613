package org.microemu.cldc.sms;

import java.util.Date;

/**
 * The text message that the SMS stand-in (Connection) hands out and keeps in its outbox.
 */
public class TextMessage implements javax.wireless.messaging.TextMessage {
  private String address;
  private String payloadText;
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
    return payloadText;
  }

  public void setPayloadText(String text) {
    payloadText = text;
  }
}
