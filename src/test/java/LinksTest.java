/*
 * Opens the video row and the more-tricks row, whose OK asks the phone to open a link, and checks
 * the URL of each request. The right soft key goes back instead, with no request.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Jobs 7 and 8: the video page and the more-tricks page. */
public class LinksTest {
  /**
   * Holds the texts the emulator reports through its message listener. Each request to open a URL
   * lands here.
   */
  private static final List<String> requests = new Vector<>();

  private static void openAndConfirm(int row, String url) throws Exception {
    Phone.choose(row);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    String text = Phone.texts();
    assertTrue(text, text.contains("Magic Cups"));
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> requests.size() == 1);
    assertTrue(requests.remove(0).endsWith(url));
    Phone.waitForMainMenu();
  }

  @Test
  public void okAsksThePhoneToOpenTheUrlAndReturns() throws Exception {
    Message.addListener((level, title, text, throwable) -> requests.add(text));
    Phone.startToMenu();
    openAndConfirm(3, "http://localhost/video");
    openAndConfirm(4, "http://localhost/magics");
    Phone.choose(3);
    Phone.waitFor(() -> Phone.screen() instanceof Form);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForMainMenu();
    assertTrue(requests.isEmpty());
  }
}
