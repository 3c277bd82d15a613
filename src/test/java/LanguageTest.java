import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LanguageTest {
  @Test
  public void choosingALanguageSavesItAndOpensTheMenuInIt() throws Exception {
    Phone.startToFirstScreen();
    Phone.choose(1);
    Phone.waitFor(() -> Phone.menu().depth == 0);
    RecordStore store = RecordStore.openRecordStore("settings", false);
    assertArrayEquals(new byte[] {2, 1, 1}, store.getRecord(1));
    store.closeRecordStore();
    assertEquals("Einstellungen", TextResources.getString(77));
    assertSame(Phone.top(), Phone.screen());
  }
}
