/*
 * Writes language 1 to the settings, as an earlier run would have, then resets the field. The
 * startup reads it back, opens the main menu directly and loads that language's strings.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RestartTest {
  @Test
  public void aLaterRunOpensTheMainMenuInTheSavedLanguage() throws Exception {
    Phone.start();
    // what an earlier run saved: language 1
    Main.instance.languageIndex = 1;
    assertTrue(Main.syncSettings(true));
    Main.instance.languageIndex = 0;
    Phone.startToFirstScreen();
    assertEquals(0, Phone.menu().depth);
    assertEquals(1, Main.instance.languageIndex);
    assertEquals("Anleitung", TextResources.getString(89));
  }
}
