/*
 * Drives the running app into the settings list at menu item 2 and checks that choosing a row
 * rewrites that row's text without leaving the list. It then presses the right soft key back to
 * the menu and checks that item 2 stays selected, that the German strings are in use and what the
 * "settings" and "cfg" records hold.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
  @Test
  public void modeAndLanguageRowsChangeInPlaceAndBackSavesThem() throws Exception {
    Phone.startToMenu();
    Phone.choose(2);
    Phone.waitFor(() -> Phone.menu().depth == 1);
    ChoiceList settings = (ChoiceList) Phone.screen();
    Scroller rows = settings.mainScroller;
    assertEquals("Symbols: 3", ((TextItem) rows.items.get(0)).getText());
    // Choosing row 0 turns "Symbols: 3" into "Symbols: 6", and row 1 is checked to show that it
    // stayed as it was.
    Phone.choose(0);
    assertEquals("Symbols: 6", ((TextItem) rows.items.get(0)).getText());
    assertEquals("Lock: off", ((TextItem) rows.items.get(1)).getText());
    Phone.choose(2);
    assertEquals("Language: Deutsch", ((TextItem) rows.items.get(2)).getText());
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForMainMenu();
    assertEquals(2, ((ChoiceList) Phone.screen()).getSelectedIndex());
    // String 77 already reads in German once the menu is back, so the language choice took effect
    // before or on leaving.
    assertEquals("Einstellungen", TextResources.getString(77));
    assertArrayEquals(new byte[] {2, 1, 1}, Phone.record("settings"));
    assertEquals("6 symbols is bit 1 of cfg", 2, Phone.record("cfg")[0]);
  }
}
