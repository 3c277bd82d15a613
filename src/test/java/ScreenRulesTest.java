/*
 * Builds screens by hand on a frozen phone and drives their keys directly, painting after each
 * press so that layout runs. Checks which commands the soft keys take, how a Form passes changed
 * items on, and how a Scroller and a ChoiceList move the focus, select rows and scroll when
 * nothing can take the focus.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The soft keys of a Screen, and the focus and selection of its Scroller and lists. */
public class ScreenRulesTest {
  private static Graphics graphics;
  private static Command fired;

  @BeforeClass
  public static void phone() throws Exception {
    Phone.startFrozen();
    graphics = Image.createImage(240, 320).getGraphics();
  }

  /**
   * Presses and releases one key on the screen, then paints it. Returns the command the listener
   * got, or null.
   */
  private static Command press(Screen screen, int key) {
    fired = null;
    screen.keyPressed(key);
    screen.keyReleased(key);
    screen.paint(graphics);
    return fired;
  }

  @Test
  public void softKeysTakeTheBackCommandAndTheOnlyOtherOrAMenu() {
    Form form = new Form("soft keys");
    form.setCommandListener((command, displayable) -> fired = command);
    Command back = new Command("Back", Command.BACK, 2);
    Command ok = new Command("OK", Command.OK, 1);
    Command more = new Command("More", Command.SCREEN, 1);
    form.addCommand(back);
    form.addCommand(ok);
    form.showNotify();
    assertSame("the only command is on the left key", ok, press(form, Phone.LEFT_SOFT));
    assertSame(back, press(form, Phone.RIGHT_SOFT));
    form.addCommand(more);
    // A third command makes the left key open the command menu, where DOWN moves to More and FIRE
    // fires it.
    assertNull("two commands: the left key opens the menu", press(form, Phone.LEFT_SOFT));
    press(form, Phone.DOWN);
    assertSame(more, press(form, Phone.FIRE));
    Command cancel = new Command("Cancel", Command.CANCEL, 1);
    form.addCommand(cancel);
    // Cancel, with priority 1, displaces Back, with priority 2, from the right key.
    assertSame("the lower priority value wins the right key", cancel, press(form, Phone.RIGHT_SOFT));
    form.removeCommand(cancel);
    assertSame("the displaced one comes back", back, press(form, Phone.RIGHT_SOFT));
  }

  @Test
  public void aListWithoutItsOwnCommandsStillPassesCommandsOn() {
    // A MULTIPLE list whose only command is the added Back still delivers it to its listener.
    ChoiceList list = new ChoiceList("several", Choice.MULTIPLE);
    list.setCommandListener((command, displayable) -> fired = command);
    list.append("a", null);
    Command back = new Command("Back", Command.BACK, 1);
    list.addCommand(back);
    list.showNotify();
    assertSame(back, press(list, Phone.RIGHT_SOFT));
  }

  @Test
  public void aPlainScreenAndAnEmptyGaugePaint() {
    Form form = new Form("plain", DisplayHolder.PLAIN_STYLE);
    GaugeItem empty = new GaugeItem("none", false, 0, 0);
    form.append(empty);
    form.showNotify();
    form.paint(graphics);
    // A gauge ranging from 0 to 0 still gets laid out on a PLAIN_STYLE form.
    assertTrue(empty.layoutValid);
  }

  @Test(timeout = 5000)
  public void aFormHandsEachChangedItemOnOnce() {
    Form form = new Form("changes");
    Vector changed = new Vector();
    form.itemContainer = item -> changed.add(item);
    GaugeItem gauge = new GaugeItem("volume", true, 5, 2);
    form.append(gauge);
    form.showNotify();
    // RIGHT raises the gauge from 2 and marks it changed. Across two refreshes, it reaches
    // itemContainer only once.
    assertTrue(gauge.handleKey(0, Canvas.RIGHT));
    form.refreshIfChanged();
    form.refreshIfChanged();
    assertEquals(1, changed.size());
    assertSame(gauge, changed.get(0));
  }

  @Test
  public void listRowsTakeTheFocusAndFireOrDigitsSelect() {
    ChoiceList list = new ChoiceList("list", Choice.IMPLICIT);
    list.setCommandListener((command, displayable) -> fired = command);
    list.append("a", null);
    list.append("b", null);
    list.append("c", null);
    list.setSelected(1, true);
    list.showNotify();
    list.paint(graphics);
    assertEquals("selected before layout", 1, list.getSelectedIndex());
    press(list, Phone.DOWN);
    assertEquals(2, list.getSelectedIndex());
    Item row = (Item) list.mainScroller.items.get(2);
    // The focused row wears focusStyle and gets its own style back when the focus leaves it.
    assertSame(DisplayHolder.focusStyle, row.style);
    press(list, Phone.UP);
    assertNotSame(DisplayHolder.focusStyle, row.style);
    assertSame(ChoiceList.selectCommand, press(list, Phone.FIRE));
    // The digit '3' selects the third row, index 2, and fires the select command.
    assertSame(ChoiceList.selectCommand, press(list, '3'));
    assertEquals(2, list.getSelectedIndex());
  }

  @Test
  public void withNothingToFocusTheViewScrollsWithinTheContent() {
    Form form = new Form("scroll");
    // The link item is the only one that takes the focus. Twelve lines of text make the content
    // taller than the view, so bottom, the lowest offset, is negative.
    form.append(new TextItem(null, "link", 1));
    for (int i = 0; i < 12; i++) {
      form.append("a line of plain text that takes some room on the page, " + i);
    }
    form.showNotify();
    form.paint(graphics);
    Scroller scroller = form.mainScroller;
    assertEquals(0, scroller.getSelectedIndex());
    int bottom = scroller.contentEnd - scroller.contentStart - scroller.rowHeight;
    assertTrue(bottom < 0);
    // With nothing below to focus, each DOWN scrolls by a third of the view until the offset stops
    // at bottom. After that, game action 6, which is DOWN, is refused.
    for (int i = 0; i < 20; i++) {
      press(form, Phone.DOWN);
    }
    assertEquals(bottom, scroller.offset);
    assertFalse(scroller.handleKey(0, 6));
    for (int i = 0; i < 20; i++) {
      press(form, Phone.UP);
    }
    assertEquals(0, scroller.offset);
    // Removing the focused item leaves the index at -1, and the next layout finds nothing else to
    // focus.
    scroller.remove(0);
    form.paint(graphics);
    assertEquals("nothing left to focus", -1, scroller.getSelectedIndex());
  }
}
