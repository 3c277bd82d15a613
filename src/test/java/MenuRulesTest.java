/*
 * Drives MenuController and PinScreen directly on a frozen phone. With the canvas loop stopped,
 * each test steps the intro by handing it clock values and keys itself. A MenuController subclass
 * records the last menu command instead of acting on it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/** The intro's steps and timer, the colour blend, and the PIN screen's code checks. */
public class MenuRulesTest {
  private static Command fired;
  private static MenuController recorder;

  @BeforeClass
  public static void phone() throws Exception {
    Phone.startFrozen();
    // Installed as the MIDlet's controller, so the commands fired by PinScreen reach this
    // recorder.
    recorder = new MenuController(Main.instance) {
      public void handleMenuCommand(Command command) {
        fired = command;
      }
    };
    Main.instance.controller = recorder;
  }

  @Test
  public void introSlidesHoldsUntilAKeyAndFades() {
    MenuController intro = new MenuController(Main.instance);
    assertEquals(1, intro.showStep);
    assertEquals("the logo comes in from the right edge", 240, intro.currentX);
    // Fed clock values, the logo slides from x 240 to 223 at 1000, then stops at 70 at 1180,
    // holding on step 2.
    intro.updateFade(1000);
    assertEquals(223, intro.currentX);
    intro.updateFade(1180);
    assertEquals("held in the middle", 2, intro.showStep);
    assertEquals(70, intro.currentX);
    intro.handleKey('5', Main.instance.canvas);
    assertEquals(3, intro.showStep);
    intro.handleKey('5', Main.instance.canvas);
    assertEquals("a slide is not skipped", 3, intro.showStep);
    intro.updateFade(2000);
    intro.updateFade(2200);
    assertEquals("step 4 is skipped", 5, intro.showStep);
    intro.updateFade(3000);
    intro.updateFade(3130);
    assertEquals(0x7f7f7f, intro.currentColor);
  }

  @Test
  public void theTimerRunsAFrameWhenDueAndWaitsOtherwise() {
    MenuController intro = new MenuController(Main.instance);
    assertEquals(20, intro.tick(true));
    assertEquals(1, intro.showStep);
    long start = intro.orgTime;
    assertEquals(20, intro.tick(true));
    assertEquals("not due: no frame", start, intro.orgTime);
  }

  @Test
  public void blendColorMixesEachChannelAndDropsAlpha() {
    // Each channel is weighted out of 256. At 128, red 0x40 and 0xc0 give 0x80, and green 0xff and
    // 0x00 give 0x7f. A weight of 256 gives the second colour, and alpha is dropped in each case
    // shown.
    assertEquals(0x807f80, recorder.blendColor(0x40ff40, 0xc000c0, 128));
    assertEquals(0xc000c0, recorder.blendColor(0xff40ff40, 0xc000c0, 256));
    assertEquals(0, recorder.blendColor(0xff000000, 0xff000000, 0));
  }

  /**
   * Types the keys into the PIN screen, with '<' standing for the right soft key and '!' for the
   * left. Returns the type of the command it fired.
   */
  private static int enter(PinScreen pin, String keys) {
    fired = null;
    for (char key : keys.toCharArray()) {
      pin.handleKey(key == '<' ? Main.rightSoftKey : key == '!' ? Main.leftSoftKey : key);
    }
    return fired.getCommandType();
  }

  @Test
  public void pinScreenStoresANewCodeAndChecksAllFourDigits() {
    byte[] code = {'9', 0, 0, 0};
    // In mode 0 the stored '9' is kept. '1' is typed and deleted, then '5' is stored after the '9'
    // in the same array, and OK carries priority 0.
    PinScreen pin = new PinScreen((short) 0, code, "", "", "");
    assertEquals("the stored code is shown", 1, pin.length);
    assertEquals(Command.OK, enter(pin, "1<5!"));
    assertArrayEquals(new byte[] {'9', '5', 0, 0}, code);
    assertEquals(0, fired.getPriority());
    byte[] stored = {'1', '2', '3', '4'};
    assertEquals(Command.CANCEL, enter(new PinScreen((short) 1, stored, "", "", ""), "123!"));
    assertEquals(Command.OK, enter(new PinScreen((short) 1, stored, "", "", ""), "12345!"));
    assertEquals("the menu to open", 1, fired.getPriority());
    // In mode 2, '#' submits, and 7782 passes as well as the stored code.
    assertEquals(Command.CANCEL, enter(new PinScreen((short) 2, stored, "", "", ""), "1243!"));
    assertEquals("the service code", Command.OK, enter(new PinScreen((short) 2, stored, "", "", ""), "7782#"));
    assertEquals(Command.OK, enter(new PinScreen((short) 2, stored, "", "", ""), "1234#"));
    assertEquals(Command.CANCEL, enter(new PinScreen((short) 2, stored, "", "", ""), "1111#"));
  }
}
