/*
 * Follows the PIN lock through the real key loop. Setting a code in Settings turns the lock on and
 * saves it to the cfg record. From then on, Instructions and Settings ask for the code: they open
 * for it or for the service code with '#', and refuse a wrong one. A shorter code can replace the
 * old one.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PinLockTest {
  /**
   * Closes a message with its right soft key and waits for the screen beneath it.
   */
  private static void closeMessage(Screen message) throws Exception {
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.screen() != message);
  }

  private static String message() {
    return ((TextItem) Phone.screen().mainScroller.items.get(0)).getText();
  }

  @Test
  public void aCodeLocksSettingsAndInstructionsUntilItIsGiven() throws Exception {
    Phone.startToMenu();
    Phone.choose(2);
    Phone.waitFor(() -> Phone.menu().depth == 1);
    ChoiceList settings = (ChoiceList) Phone.screen();
    // Row 1 of Settings opens the code dialog, where '9' is typed and then deleted with the right
    // soft key, leaving 1234.
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().dlg != null && Main.instance.canvas.isShown());
    Phone.type("129");
    Phone.press(Phone.RIGHT_SOFT);
    Phone.type("34");
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    assertEquals("The lock is on.", message());
    closeMessage(Phone.screen());
    assertSame(settings, Phone.screen());
    assertEquals("Lock: on", ((TextItem) settings.mainScroller.items.get(1)).getText());
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.menu().depth == 0);
    // The cfg record holds the lock state, 1 for on, followed by the code digits.
    assertArrayEquals(new byte[] {1, '1', '2', '3', '4'}, Phone.record("cfg"));

    // a wrong code keeps Instructions closed
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().depth == 1 && Main.instance.canvas.isShown());
    Phone.type("1243");
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    assertEquals("Wrong code.", message());
    closeMessage(Phone.screen());
    assertEquals(0, Phone.menu().depth);

    // the service code with '#' opens them
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().depth == 1 && Main.instance.canvas.isShown());
    // '#' submits at once, with no press of the left soft key.
    Phone.type("7782#");
    Phone.waitFor(() -> Phone.screen() == Phone.top() && Phone.menu().depth == 1);
    assertEquals("Instructions", Phone.screen().getTitle());
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.menu().depth == 0);

    // the right code opens Settings, where the lock row turns the lock off
    Phone.choose(2);
    Phone.waitFor(() -> Phone.menu().depth == 1 && Main.instance.canvas.isShown());
    Phone.type("1234");
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() == Phone.top() && Phone.menu().depth == 1);
    assertEquals("Settings", Phone.screen().getTitle());
    Phone.choose(1);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    assertEquals("The lock is off.", message());
    // State 0 in the model means the lock is off.
    assertEquals(0, Phone.menu().model.state);

    // a two-digit code takes the place of the four-digit one, and a digit typed and deleted
    // again does not spoil it
    closeMessage(Phone.screen());
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().dlg != null && Main.instance.canvas.isShown());
    // Four presses of the right soft key clear the old digits before the new two-digit code is
    // typed.
    for (int i = 0; i < 4; i++) {
      Phone.press(Phone.RIGHT_SOFT);
    }
    Phone.type("12");
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    closeMessage(Phone.screen());
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.menu().depth == 0);
    // Unused code places are saved as zeros.
    assertArrayEquals(new byte[] {1, '1', '2', 0, 0}, Phone.record("cfg"));
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().depth == 1 && Main.instance.canvas.isShown());
    // '3' is typed and deleted, leaving 12, which opens Instructions.
    Phone.type("123");
    Phone.press(Phone.RIGHT_SOFT);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.screen() == Phone.top() && Phone.menu().depth == 1);
    assertEquals("Instructions", Phone.screen().getTitle());
  }
}
