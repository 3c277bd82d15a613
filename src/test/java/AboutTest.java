/*
 * Drives the About row of the main menu. The credits scroll by themselves, the left soft key
 * pauses them and then resumes them, and the right soft key goes back to the main menu with the
 * About row still selected.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class AboutTest {
  /**
   * Reads the credits' private scroll position, which falls as the text moves up.
   */
  private static int scrollY(CreditsScreen credits) throws Exception {
    return ((Integer) Phone.field(credits, "scrollY")).intValue();
  }

  @Test
  public void creditsScrollPauseResumeAndBackSelectsAbout() throws Exception {
    Phone.startToMenu();
    Phone.choose(6);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    CreditsScreen credits = (CreditsScreen) Phone.screen().mainScroller.items.get(0);
    int start = scrollY(credits);
    Phone.waitFor(() -> scrollY(credits) < start - 20);
    Phone.press(Phone.LEFT_SOFT);
    int paused = scrollY(credits);
    // No change in scrollY over 300 ms shows that the pause holds.
    Thread.sleep(300);
    assertEquals(paused, scrollY(credits));
    assertEquals("Resume", ((Command) credits.commands.get(0)).getLabel());
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> scrollY(credits) < paused - 10);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForMainMenu();
    assertEquals(6, ((ChoiceList) Phone.screen()).getSelectedIndex());
  }
}
