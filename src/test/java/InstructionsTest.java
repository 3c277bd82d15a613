/*
 * Opens Instructions, picks topic 6 of 8 and pages forward with the left soft key up to page 8,
 * which has no next page. Going back then selects the topic of the last page seen, not the one
 * first chosen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InstructionsTest {
  @Test
  public void pagesFollowEachOtherAndBackSelectsTheLastSeen() throws Exception {
    Phone.startToMenu();
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().depth == 1);
    ChoiceList topics = (ChoiceList) Phone.screen();
    assertEquals(8, topics.mainScroller.size());
    Phone.choose(5);
    Phone.waitFor(() -> Phone.menu().depth == 2);
    assertEquals("Instructions 6/8", Phone.screen().getTitle());
    assertTrue(Phone.screen().mainScroller.size() > 5);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> "Instructions 7/8".equals(Phone.screen().getTitle()));
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitFor(() -> "Instructions 8/8".equals(Phone.screen().getTitle()));
    Phone.press(Phone.LEFT_SOFT);
    assertEquals("no page after the last", "Instructions 8/8", Phone.screen().getTitle());
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.screen() == topics);
    assertEquals(7, topics.getSelectedIndex());
  }
}
