import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {
  private static byte[] record(String name) throws Exception {
    RecordStore store = RecordStore.openRecordStore(name, false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    return record;
  }

  @Test
  public void modeAndLanguageRowsChangeInPlaceAndBackSavesThem() throws Exception {
    Phone.startToMenu();
    Phone.choose(2);
    Phone.waitFor(() -> Phone.menu().depth == 1);
    ChoiceList settings = (ChoiceList) Phone.screen();
    Scroller rows = settings.mainScroller;
    assertEquals("Symbols: 3", ((TextItem) rows.items.get(0)).getText());
    Phone.choose(0);
    assertEquals("Symbols: 6", ((TextItem) rows.items.get(0)).getText());
    assertEquals("Lock: off", ((TextItem) rows.items.get(1)).getText());
    Phone.choose(2);
    assertEquals("Language: Deutsch", ((TextItem) rows.items.get(2)).getText());
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForMainMenu();
    assertEquals(2, ((ChoiceList) Phone.screen()).getSelectedIndex());
    assertEquals("Einstellungen", TextResources.getString(77));
    assertArrayEquals(new byte[] {2, 1, 1}, record("settings"));
    assertEquals("6 symbols is bit 1 of cfg", 2, record("cfg")[0]);
  }
}
