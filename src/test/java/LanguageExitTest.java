/*
 * On the first run's language list, the right soft key ends the MIDlet, and the canvas's poll
 * thread is left cleared.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LanguageExitTest {
  @Test
  public void exitOnTheLanguageListEndsTheMidlet() throws Exception {
    Phone.startToFirstScreen();
    Main midlet = Main.instance;
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNull(midlet.canvas.thread);
  }
}
