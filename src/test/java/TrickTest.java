/*
 * Drives the running app into the cup game, moves the choice right, lifts and lowers the cup, and
 * checks that the revealed stop equals the chosen cup. It then types the hidden key sequence,
 * which lifts the cup again. After checking that cheatActive is off, it leaves with the left soft
 * key, and the menu's first item now reads "Resume".
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrickTest {
  private static int number(Object slot, String name) throws Exception {
    return ((Number) Phone.field(slot, name)).intValue();
  }

  @Test
  public void cupsMoveLiftRevealTheRiggedSymbolAndTheSoftKeyGoesBack() throws Exception {
    Phone.startToMenu();
    Phone.choose(0);
    Phone.waitFor(() -> Main.instance.canvas.isShown() && Phone.menu().depth == 1);
    SlotScreen slot = (SlotScreen) Phone.menu().model;
    assertEquals(1, number(slot, "selection"));
    Phone.press(Phone.RIGHT);
    assertEquals(2, number(slot, "selection"));
    // Waits for the reel to settle at offset 240 before lifting, so the UP press starts a clean
    // rise.
    Phone.waitFor(() -> number(slot, "reelOffset") == 240);
    Phone.press(Phone.UP);
    Phone.waitFor(() -> number(slot, "liftState") == 2 && slot.pendingDistance == 0);
    assertEquals(2, number(slot, "lockedIndex"));
    Phone.press(Phone.DOWN);
    Phone.waitFor(() -> number(slot, "liftState") == 0 && slot.pendingDistance == 0);
    assertEquals("the rigged pick: the chosen cup's symbol", 2, number(slot, "currentStop"));
    // the hidden sequence lifts the cup, and lowers it while lifted
    Phone.type("*#*");
    Phone.waitFor(() -> number(slot, "liftState") == 2 && slot.pendingDistance == 0);
    // cheatActive reads false after the sequence, while the cup stays lifted.
    assertFalse(slot.cheatActive);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> Phone.menu().depth == 0);
    ChoiceList menu = (ChoiceList) Phone.screen();
    assertEquals("Resume", ((CheckItem) ((Scroller) menu.mainScroller).items.get(0)).getText());
  }
}
