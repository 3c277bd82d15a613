/*
 * Picking row 1 on the language list saves it in the settings record and opens the main menu in
 * that language. The screen shown is the top of the menu stack.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest {
  @Test
  public void choosingALanguageSavesItAndOpensTheMenuInIt() throws Exception {
    Phone.startToFirstScreen();
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().depth == 0);
    assertArrayEquals(new byte[] {2, 1, 1}, Phone.record("settings"));
    assertEquals("Einstellungen", TextResources.getString(77));
    assertSame(Phone.top(), Phone.screen());
  }
}
