/*
 * Starts the app from scratch and follows its intro steps. A key pressed while the logo is held at
 * step 2 moves on within three seconds. A key at step 6 leads on a first run to the language list,
 * with menu depth -1 and two languages offered.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
  @Test
  public void introRunsAndTheFirstRunShowsTheLanguageList() throws Exception {
    Phone.start();
    MenuController menu = Phone.menu();
    Phone.waitFor(() -> menu.showStep == 2);
    assertNotNull("the logo", menu.logoImage);
    long held = System.currentTimeMillis();
    Phone.press('5');
    Phone.waitFor(() -> menu.showStep >= 3);
    assertTrue("a key skips the held logo", System.currentTimeMillis() - held < 3000);
    Phone.waitFor(() -> menu.showStep == 6);
    Phone.press('5');
    Phone.waitFor(() -> UiController.instance.screenId == 23);
    ChoiceList list = (ChoiceList) Phone.screen();
    assertEquals(-1, menu.depth);
    assertEquals(2, UiController.languageNames.length);
  }
}
