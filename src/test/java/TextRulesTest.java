/*
 * Runs Main's input checks and settings record, the string table reader, text wrapping, marker
 * replacement and multi-tap keypad entry against a phone started frozen once. The string table
 * test reloads English at its end, so later tests see English text again.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Main's checks and settings, the string tables, wrapping, markers and the keypad entry. */
public class TextRulesTest {
  @BeforeClass
  public static void phone() throws Exception {
    Phone.startFrozen();
  }

  @Test
  public void checkIdentifierNamesWhatIsWrong() {
    assertEquals("Please enter a number.", Main.checkIdentifier(null, 1));
    assertEquals("Please enter a number.", Main.checkIdentifier("", 0));
    // The empty and null cases report a missing number before any length rule is applied, while
    // "ab" fails only on length.
    assertEquals("Please enter at least 3 characters.", Main.checkIdentifier("ab", 3));
    assertNull("-1 skips the length", Main.checkIdentifier("", -1));
    assertEquals("Please use digits only.", Main.checkIdentifier("555-12", 1));
    assertNull(Main.checkIdentifier("a_9Z", 1));
  }

  @Test
  public void trimLeadingSpaceDropsOneMarkAndOneSpace() {
    // A leading U+200F mark and the space after it are both dropped. "  x" loses only one of its
    // two spaces, and a lone space is returned as it is.
    assertEquals("x", Main.trimLeadingSpace("\u200f x"));
    assertEquals(" x", Main.trimLeadingSpace("  x"));
    assertEquals(" ", Main.trimLeadingSpace(" "));
    assertNull(Main.trimLeadingSpace(null));
  }

  @Test
  public void syncSettingsWritesAndReadsRecordOne() throws Exception {
    try {
      // Deleting the store first means syncSettings(false) has nothing to read and answers false.
      RecordStore.deleteRecordStore("settings");
    } catch (Exception none) {
    }
    assertFalse(Main.syncSettings(false));
    Main midlet = Main.instance;
    midlet.volumeLevel = 3;
    midlet.soundOn = 0;
    midlet.languageIndex = 1;
    assertTrue(Main.syncSettings(true));
    // Overwriting all three fields with 9 proves that the read that follows restores them from the
    // record.
    midlet.volumeLevel = midlet.soundOn = midlet.languageIndex = 9;
    assertTrue(Main.syncSettings(false));
    assertEquals(3, midlet.volumeLevel);
    assertEquals(0, midlet.soundOn);
    assertEquals(1, midlet.languageIndex);
  }

  @Test
  public void readStringsUnescapesQuotesAndKeepsTheTableOnATruncatedStream() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(2);
    // The stored text holds backslash-quote pairs, and readStrings must turn each into a plain
    // quote.
    out.writeUTF("say \\\"hi\\\"");
    out.writeUTF("two");
    // Further sections follow the strings, and the reader must get through them for the load to
    // complete.
    out.writeInt(1);
    out.writeUTF("key");
    out.writeUTF("value");
    out.writeInt(1);
    out.writeByte(1);
    out.writeByte(7);
    out.writeUTF("seven");
    TextResources.readStrings(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals("say \"hi\"", TextResources.getString(0));
    bytes.reset();
    // The count claims 3 strings but only one follows, so the read runs out of data and must throw
    // an IOException.
    out.writeInt(3);
    out.writeUTF("only one");
    try {
      TextResources.readStrings(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
      fail();
    } catch (IOException expected) {
    }
    // The failed load leaves the earlier table in place, so string 1 is still "two".
    assertEquals("two", TextResources.getString(1));
    Phone.loadEnglish();
  }

  @Test(timeout = 10000)
  public void wrapTextBreaksAtSpacesAndNewlines() {
    Font font = Font.getDefaultFont();
    assertArrayEquals(new String[] {"short"}, TextWrap.wrapText("short", font, 200, 200));
    assertArrayEquals(new String[] {"a", "b"}, TextWrap.wrapText("a\nb", font, 200, 200));
    // A width of 0 returns the whole text as a single line.
    assertArrayEquals(new String[] {"no width"}, TextWrap.wrapText("no width", font, 0, 200));
    // At a width narrower than one letter, each letter gets its own line and the space is dropped.
    assertArrayEquals("narrower than a letter", new String[] {"a", "b", "c", "d"}, TextWrap.wrapText("ab cd", font, 1, 1));
    String text = "Ask a friend to name one of the cups, then show what is under it.";
    String[] lines = TextWrap.wrapText(text, font, 100, 100);
    assertTrue(lines.length > 2);
    StringBuffer joined = new StringBuffer(lines[0]);
    // Rejoining the lines with single spaces must give back the text, so each break replaces
    // exactly one space and no line starts with one.
    for (int i = 1; i < lines.length; i++) {
      assertFalse(lines[i].startsWith(" "));
      joined.append(' ').append(lines[i]);
    }
    assertEquals(text, joined.toString());
    // A newline forces a break, adding the "Title" line ahead of the same wrapped lines.
    String[] paragraphs = TextWrap.wrapText("Title\n" + text, font, 100, 100);
    assertEquals("Title", paragraphs[0]);
    assertEquals(lines.length + 1, paragraphs.length);
  }

  @Test
  public void replaceMarkerAndTheLanguageLists() {
    assertEquals("a X b", UiController.replaceMarker("a $ b", '$', "X"));
    // Only the first marker is replaced, and a marker at the end still counts.
    assertEquals("X$", UiController.replaceMarker("$$", '$', "X"));
    assertEquals("endX", UiController.replaceMarker("end$", '$', "X"));
    assertEquals("none", UiController.replaceMarker("none", '$', "X"));
    assertArrayEquals(new String[] {"English", "Deutsch"}, UiController.languageNames);
    assertArrayEquals(new String[] {"en", "de"}, UiController.languageCodes);
  }

  @Test
  public void multiTapCyclesCommitsAndCapitalises() throws Exception {
    TextInput input = new TextInput("Name", "", 20, TextField.ANY, DisplayHolder.textStyle);
    input.layout(200, 200);
    // Two presses of key 2 cycle "a" to "b". getString shows the pending letter, while getRawText
    // holds only committed text.
    input.handleKey('2', 0);
    input.handleKey('2', 0);
    assertEquals("b", input.getString());
    input.handleKey('3', 0);
    assertEquals("a new key commits the pending one", "b", input.getRawText());
    assertEquals("bd", input.getString());
    // '#' switches the case, so key 4 then gives "G".
    input.handleKey('#', 0);
    input.handleKey('4', 0);
    assertEquals("bdG", input.getString());
    input.replaceStyle(DisplayHolder.focusStyle);
    // After a pause longer than a second, checkChanged commits the pending letter without any new
    // key.
    Thread.sleep(1100);
    input.checkChanged();
    assertEquals("the pause commits it", "bdG", input.getRawText());
    TextInput empty = new TextInput("Name", null, 20, TextField.ANY, DisplayHolder.textStyle);
    empty.layout(200, 200);
    // A null start text accepts input, with key 0 typing a space.
    empty.handleKey('0', 0);
    empty.handleKey('2', 0);
    assertEquals("a space typed into no text", " a", empty.getString());
    TextInput number = new TextInput("Number", "", 2, TextField.NUMERIC, DisplayHolder.textStyle);
    number.layout(200, 200);
    // In NUMERIC mode each digit goes in at once, '#' adds nothing and the third digit is refused
    // at the limit of 2.
    for (char key : "5#67".toCharArray()) {
      number.handleKey(key, 0);
    }
    assertEquals("digits at once, no modes, at most 2", "56", number.getRawText());
  }
}
