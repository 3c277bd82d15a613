/*
 * Choosing row 7 of the main menu ends the MIDlet, and the canvas's poll thread is left cleared.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitOnTheMainMenuEndsTheMidlet() throws Exception {
    Phone.startToMenu();
    Main midlet = Main.instance;
    Phone.choose(7);
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNull(midlet.canvas.thread);
  }
}
