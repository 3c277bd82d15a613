/*
 * Started with a JAD without the link properties, the main menu has five rows. About moves up to
 * row 3, opens the credits and is reselected on return, and row 4 ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OptionalRowsTest {
  @Test
  public void withoutTheLinkPropertiesTheRowsAfterSettingsMoveUp() throws Exception {
    Phone.jad = "src/test/resources/plain.jad";
    Phone.startToMenu();
    Scroller rows = Phone.screen().mainScroller;
    assertEquals(5, rows.size());
    assertEquals("About", ((TextItem) rows.items.get(3)).getText());
    Phone.choose(3);
    Phone.waitFor(() -> Phone.menu().depth == 1);
    assertTrue(Phone.screen().mainScroller.items.get(0) instanceof CreditsScreen);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForMainMenu();
    assertEquals(3, ((ChoiceList) Phone.screen()).getSelectedIndex());
    Main midlet = Main.instance;
    Phone.choose(4);
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
