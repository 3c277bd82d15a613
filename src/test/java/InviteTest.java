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
    Phone.waitFor(() -> Phone.screen() instanceof Form && Phone.screen().mainScroller.items.get(1) instanceof TextInput);
    Form again = (Form) Phone.screen();
    Phone.type("5551234");
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() != again);
    assertEquals("The invitation has been sent.", Phone.texts().trim());
    assertEquals("the sending gauge was shown", "Sending", UiController.instance.inputField.getLabel());
    assertEquals(1, Connection.outbox.size());
    TextMessage sms = (TextMessage) Connection.outbox.get(0);
    assertEquals("5551234", sms.getAddress());
    assertEquals("Try this magic trick on your phone: http://localhost/invite", sms.getPayloadText());
  }
}
