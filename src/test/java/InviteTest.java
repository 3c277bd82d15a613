/*
 * Walks through the invitation form. Sending with no number brings up a refusal message, whose
 * right soft key returns to a fresh form. A typed number then goes out as one SMS through the
 * emulator's outbox, while a Sending gauge is on screen.
 */
import static org.junit.Assert.*;

import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class InviteTest {
  @Test
  public void anEmptyNumberIsRefusedAndANumberGetsTheInvitation() throws Exception {
    Phone.startToMenu();
    Phone.choose(5);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    Form invite = (Form) Phone.screen();
    assertTrue(Phone.texts().contains("Example Operator"));
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() != invite);
    assertEquals("Phone number Please enter a number.", Phone.texts().trim());
    Phone.press(Phone.RIGHT_SOFT);
    // The refusal's right soft key brings back a form whose second item is the number field.
    Phone.waitFor(() -> Phone.screen() instanceof Form && Phone.screen().mainScroller.items.get(1) instanceof TextInput);
    Form again = (Form) Phone.screen();
    Phone.type("5551234");
    Form sending;
    synchronized (Connection.outbox) {
      // the phone's SMS service holds the message, as while it asks for permission: the phone
      // goes on and shows the gauge meanwhile
      Phone.press(Phone.LEFT_SOFT);
      // Read while the outbox lock is held, this is the progress form that stays up while the send
      // waits.
      sending = UiController.instance.progressForm;
      Phone.waitFor(() -> Phone.screen() == sending);
      assertEquals("the sending gauge is shown", "Sending", UiController.instance.progressGauge.getLabel());
    }
    // Once the lock is released the send completes, and a result screen replaces both the form and
    // the progress screen.
    Phone.waitFor(() -> Phone.screen() != again && Phone.screen() != sending);
    assertEquals("The invitation has been sent.", Phone.texts().trim());
    assertEquals(1, Connection.outbox.size());
    TextMessage sms = (TextMessage) Connection.outbox.get(0);
    assertEquals("5551234", sms.getAddress());
    assertEquals("Try this magic trick on your phone: http://localhost/invite", sms.getPayloadText());
  }
}
