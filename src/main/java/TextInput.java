/*
 * Edits text from a phone keypad, multi-tap style: each digit key cycles through its characters as
 * a pending character, which another key, a different key or a one-second timeout in checkChanged
 * commits through insertChar. The caret is held as caretIndex in the full text and, at the same
 * time, as lineIndex, lineOffset, caretX and caretY in the wrapped lines. After each rewrap,
 * layoutContent rebuilds wrappedLines, textBefore and textAfter so that paintContent can draw the
 * pending character or blinking cursor between them. Password input keeps the real text in
 * maskedText and shows asterisks, and commandAction moves text between the item and textBox.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextInput extends TextItem
   implements CommandListener, CommandHandler {

  private int maxSize;
  private int constraints;
  private TextBox textBox;
  /**
   * Sentinel meaning nothing is pending; because its value is '|', it is also what paintContent
   * draws as the blinking cursor when no character is pending.
   */
  private char noChar = '|';
  private char pendingChar = noChar;
  private boolean cursorVisible;
  private long blinkTime;
  private int savedWidth;
  private int savedHeight;
  public String label;
  private String maskedText;
  private boolean masked;
  private boolean numeric;
  private CommandHandler commandHandler;
  // 0 lower case, 1 capitalize next word, 2 upper case, 3 digits only
  private int inputMode;
  private boolean capitalizeNext;
  /**
   * Lines from the last layout, each with its following space or newline re-attached, so their
   * lengths add up to positions in the text.
   */
  private String[] wrappedLines;
  /**
   * caretIndex is the caret position in the full text; the edit methods keep it in step with
   * lineIndex, lineOffset and the pixel position caretX, caretY.
   */
  private int caretIndex;
  private int lineOffset;
  private int lineIndex;
  private int caretX;
  private int caretY;
  private int pendingWidth;
  private String currentLine;
  private static final Command deleteCommand = new Command(
  "Delete", Command.CANCEL, 1);
  private static final Command clearCommand = new Command(
  "Clear", Command.ITEM, 2);
  /**
   * The key whose characters are cycling, the time of its last press, and the index into its
   * character string.
   */
  private int lastKey;
  private long keyTime;
  private int keyCycle;
  private static final String hashChars = null;
  // characters cycled through by repeated presses of each digit key
  private static final String[] keyChars = {
      " 0",
      ".,!?:/@_-+1",
      "abc2",
      "def3",
      "ghi4",
      "jkl5",
      "mno6",
      "pqrs7",
      "tuv8",
      "wxyz9"
  };
  /**
   * False until the first layout, which then puts the caret at the start of the text.
   */
  private boolean initialized;
  private boolean modeLocked;
  private boolean emailAddress;
  /**
   * The caret's line split at the caret, with pendingChar removed; afterWidth is the width of
   * textAfter, used for right-aligned and centered drawing.
   */
  private String textBefore;
  private String textAfter;
  private int afterWidth;
  private int lineHeight;

  public TextInput(String label, String text, int maxSize, int constraints,
                   KeyedTable table) {
    super(label, text, 3, table);
    this.constraints = constraints;
    this.maxSize = maxSize;
    if (label != null)
      this.label = label;
    else
      this.label = "Input";
    // While masked, setString keeps the real text in maskedText and puts asterisks of the same
    // length in text.
    if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
      this.masked = true;
      // Stores the initial text again now that masked is set, so maskedText holds it and text
      // holds asterisks.
      setString(text);
    }
    if ((constraints & TextField.NUMERIC) == TextField.NUMERIC)
      numeric = true;
    listener = this;
    setConstraints(constraints);
  }

  /**
   * The pending character counts as typed, but it is appended at the end of the text rather than
   * at the caret.
   */
  public String getString() {
    String text = getRawText();
    if (pendingChar != noChar)
      text += pendingChar;
    return text;
  }

  public String getRawText() {
    if (masked)
      return maskedText;
    else
      return text;
  }

  /**
   * When masked, "abc" is kept as maskedText "abc" and shown as "***". An empty or null text in
   * mode 1 arms capitalization for the first word.
   */
  public void setString(String text) {
    if (masked) {
      maskedText = text;
      if (text != null) {
        int len = text.length();
        StringBuffer buf = new StringBuffer(len);
        for (int i = 0; i < len; i++)
          buf.append('*');
        text = buf.toString();
      }
    }
    setText(text);
    if ((text == null || text.length() == 0) && inputMode == 1)
      capitalizeNext = true;
  }

  /**
   * The flags are tested in order, so a later match overrides the mode: NUMERIC locks mode 3,
   * DECIMAL sets 3 without locking, and INITIAL_CAPS_WORD then sets 1. masked and emailAddress are
   * only ever set here, never cleared.
   */
  public void setConstraints(int constraints) {
    this.constraints = constraints;
    if ((constraints & TextField.PASSWORD) == TextField.PASSWORD)
      this.masked = true;
    if ((constraints & TextField.NUMERIC) == TextField.NUMERIC) {
      modeLocked = true;
      inputMode = 3;
      numeric = true;
    }
    else
      modeLocked = false;
    if ((constraints & TextField.DECIMAL) == TextField.DECIMAL)
      inputMode = 3;
    if ((constraints & TextField.EMAILADDR) == TextField.EMAILADDR)
      emailAddress = true;
    if ((constraints & TextField.INITIAL_CAPS_WORD) ==
        TextField.INITIAL_CAPS_WORD) {
      inputMode = 1;
      capitalizeNext = true;
    }
  }

  /**
   * Without a style override, the superclass paints the text. Otherwise each line is drawn in
   * turn, with y advancing by lineHeight and lmargin reset to leftx after the first line. The
   * caret's line is drawn as textBefore, then the pending character or cursor when cursorVisible
   * is set, then textAfter.
   */
  public void paintContent(int lmargin, int y, int leftx, int rightx, Graphics g) {
    if (!styleOverridden) {
      super.paintContent(lmargin, y, leftx, rightx, g);
      return;
    }
    if (styleOverridden) {
      g.setFont(font);
      g.setColor(color);
      int x = 0;
      if (centered)
        x = leftx + (rightx - leftx) / 2;
      int x2;
      if (text != null) {
        for (int i = 0; i < lines.length; i++) {
          if (i == lineIndex) {
            // Drawn leftward from rightx: textAfter ends at rightx, and both the pending character
            // and textBefore end afterWidth pixels to its left.
            if (rightAligned) {
              g.drawString(TextWrap.identity(textAfter), rightx,
                           y,
                           Graphics.RIGHT | Graphics.TOP);
              if (cursorVisible)
                g.drawChar(pendingChar, rightx - afterWidth, y,
                           Graphics.RIGHT | Graphics.TOP);
              g.drawString(TextWrap.identity(textBefore), rightx - afterWidth, y,
                           Graphics.RIGHT | Graphics.TOP);
            }
            else if (centered) {
              // The caret line is centered as a whole, with width caretX + pendingWidth +
              // afterWidth. With x 60 and widths 30, 6 and 24, x1 is 60 - 30 = 30, the pending
              // character is drawn at 60 and textAfter at 66.
              int x1 = x - (caretX + pendingWidth + afterWidth) / 2;
              g.drawString(TextWrap.identity(textBefore), x1, y,
                           Graphics.LEFT | Graphics.TOP);
              x2 = x1 + caretX;
              if (cursorVisible)
                g.drawChar(pendingChar, x2, y, Graphics.LEFT | Graphics.TOP);
              x2 += pendingWidth;
              g.drawString(TextWrap.identity(textAfter), x2, y,
                           Graphics.LEFT | Graphics.TOP);
            }
            else {
              int x1 = lmargin;
              g.drawString(TextWrap.identity(textBefore), x1, y,
                           Graphics.LEFT | Graphics.TOP);
              x2 = x1 + caretX;
              if (cursorVisible)
                g.drawChar(pendingChar, x2, y, Graphics.LEFT | Graphics.TOP);
              x2 += pendingWidth;
              g.drawString(TextWrap.identity(textAfter), x2, y,
                           Graphics.LEFT | Graphics.TOP);
            }
          }
          else {
            String line = lines[i];
            if (rightAligned)
              g.drawString(TextWrap.identity(line), rightx,
                           y, Graphics.RIGHT | Graphics.TOP);
            else if (centered)
              g.drawString(TextWrap.identity(line), x,
                           y, Graphics.HCENTER | Graphics.TOP);
            else
              g.drawString(TextWrap.identity(line), lmargin,
                           y, Graphics.LEFT | Graphics.TOP);
          }
          lmargin = leftx;
          y += lineHeight;
        }
      }
      else {
        // With no text, only the cursor or pending character is drawn, at the anchor for the
        // alignment.
        if (cursorVisible) {
          if (rightAligned)
            g.drawChar(pendingChar, rightx,
                       y, Graphics.RIGHT | Graphics.TOP);
          else if (centered)
            g.drawChar(pendingChar, x,
                       y, Graphics.HCENTER | Graphics.TOP);
          else
            g.drawChar(pendingChar, lmargin,
                       y, Graphics.LEFT | Graphics.TOP);
        }
      }
    }
    else {
      super.paintContent(lmargin, y, leftx, rightx, g);
      if (cursorVisible && styleOverridden && text == null) {
        g.setFont(font);
        g.setColor(color);
      }
    }
  }

  public void layoutContent(int width, int height) {
    super.layoutContent(width, height);
    if (font == null)
      font = Font.getDefaultFont();
    // Records the size measured by the superclass before it is raised to the preferred size.
    savedWidth = extraWidth;
    savedHeight = rowHeight;
    // Preferred sizes act as minimums. A row shorter than one font line is raised to it unless
    // preferredHeight already raised it, so rowHeight 10, preferredHeight 8 and a 14-pixel font
    // give 14.
    if (extraWidth < preferredWidth)
      extraWidth = preferredWidth;
    if (rowHeight < preferredHeight)
      rowHeight = preferredHeight;
    else if (rowHeight < font.getHeight())
      rowHeight = savedHeight = font.getHeight();
    // The row pitch is the font height plus verticalGap.
    lineHeight = font.getHeight() + verticalGap;
    // Re-attaches to each line a space or newline that follows it in the text, so "ab cd" wrapped
    // as "ab" and "cd" gives "ab " and "cd". It then places the caret on its line from lineOffset.
    if (lines != null) {
      boolean bump = false;
      int n = lines.length;
      String[] tmp = new String[n];
      boolean testSplit = wrappedLines != null;
      int pos = 0;
      int len = text.length();
      for (int i = 0; i < n; i++) {
        String line = lines[i];
        pos += line.length();
        if (pos < len) {
          char c = text.charAt(pos);
          if (c == ' ' || c == '\n') {
            line += c;
            pos++;
          }
        }
        tmp[i] = line;
        // If the line before the caret's line grew by at least lineOffset characters, the caret
        // now falls within that line. For example, an old "ab " that becomes "ab cd ", with the
        // caret at offset 2 on the next line, moves the caret up to offset 5.
        if (testSplit && lineIndex == i + 1 && i < wrappedLines.length) {
          String prev = wrappedLines[i];
          if (prev.length() < line.length()) {
            int diff = line.length() - prev.length();
            if (lineOffset <= diff) {
              lineIndex--;
              lineOffset += prev.length();
              caretX += font.stringWidth(prev);
            }
          }
        }
        // When lineOffset runs past this line and another line follows, the remainder carries to
        // the next line, and bump makes that line recompute caretX from its textBefore. On the
        // last line the caret is clamped to the line end.
        if (i == lineIndex) {
          currentLine = line;
          if (lineOffset <= line.length()) {
            textBefore = line.substring(0, lineOffset);
            textAfter = line.substring(lineOffset);
            textBefore = stripPendingChar(textBefore);
            textAfter = stripPendingChar(textAfter);
            if (rightAligned || centered)
              afterWidth = font.stringWidth(textAfter);
            if (bump)
              caretX = font.stringWidth(textBefore);
          }
          else if (i < lines.length - 1) {
            bump = true;
            lineOffset -= line.length();
            lineIndex++;
            caretY += lineHeight;
          }
          else {
            textBefore = line;
            textBefore = stripPendingChar(textBefore);
            textAfter = "";
            lineOffset = line.length();
            caretX = font.stringWidth(line);
          }
        }
      }
      wrappedLines = tmp;
    }
    // The first layout, or a caret beyond the text (for example after the text is cleared), resets
    // the caret to the start.
    int len = text == null ? 0 : text.length();
    if (!initialized || caretIndex > len) {
      initialized = true;
      caretIndex = 0;
      lineIndex = 0;
      lineOffset = 0;
      caretX = 0;
      caretY = 0;
      currentLine = null;
    }
    // Below the first line, the traversal area becomes the caret's row: lineIndex * lineHeight
    // down, one lineHeight tall, and extraWidth wide.
    if (lineIndex > 0) {
      traversalX = 0;
      traversalY = lineIndex * lineHeight;
      traversalWidth = extraWidth;
      traversalHeight = lineHeight;
    }
    // Cached for commandAction, which returns the display to this screen.
    screen = getScreen();
  }

  public String getItemType() {
    return "textfield";
  }

  public void applyStyle(KeyedTable table) {
    super.applyStyle(table);
    Integer width = table.findInt(27);
    if (width != null)
      preferredWidth = width.intValue();
    // Measures pendingChar in the current font so that the gap left at the caret matches what is
    // drawn there.
    pendingWidth = font.charWidth(pendingChar);
  }

  /**
   * Commits pendingChar at caretIndex and moves the caret one character right; a masked field
   * inserts into maskedText and advances caretX by the width of '*'. In mode 1, or while armed, a
   * space arms capitalizeNext and any other character clears it. Otherwise a space arms it only if
   * the text before it ended in '.', as in "Hi." followed by a space.
   */
  private synchronized void insertChar() {
    char ch = pendingChar;
    String text;
    int pendingWidth;
    if (masked) {
      text = maskedText;
      pendingWidth = font.charWidth('*');
    }
    else {
      text = this.text;
      pendingWidth = font.charWidth(ch);
    }
    caretX += pendingWidth;
    String newText;
    if (text == null)
      newText = "" + ch;
    else
      newText = text.substring(0, caretIndex) + ch + text.substring(caretIndex);
    caretIndex++;
    lineOffset++;
    if (inputMode == 1 || capitalizeNext) {
      if (ch == ' ')
        capitalizeNext = true;
      else
        capitalizeNext = false;
    }
    else if (ch == ' ') {
      String s = getRawText();
      if (s != null && s.endsWith("."))
        capitalizeNext = true;
      else
        capitalizeNext = false;
    }
    else
      capitalizeNext = false;
    // Cleared before setString so that the new text is not shown with a pending character.
    pendingChar = noChar;
    this.pendingWidth = font.charWidth(pendingChar);
    setString(newText);
    if (getScreen() instanceof Form)
      scheduleInForm();
  }

  /**
   * Does nothing without a style override. Otherwise it first commits a pending character left
   * 1000 ms or more since its last key press, then toggles the cursor once over 500 ms have
   * passed, returning true only on that toggle.
   */
  public synchronized boolean checkChanged() {
    if (!styleOverridden)
      return false;
    long now = System.currentTimeMillis();
    if (pendingChar != noChar && now - keyTime >= 1000)
      insertChar();
    if (now - blinkTime > 500) {
      blinkTime = now;
      cursorVisible = !cursorVisible;
      return true;
    }
    return false;
  }

  public synchronized boolean handleKey(int key, int modifier) {
    // '#' steps the mode 0, 1, 2, 3 and back to 0 unless NUMERIC locked it. A pending character is
    // committed as already shown, and only mode 1 arms capitalization.
    if (key == '#' && !modeLocked) {
      inputMode++;
      if (inputMode > 3)
        inputMode = 0;
      if (pendingChar != noChar)
        insertChar();
      if (inputMode == 1)
        capitalizeNext = true;
      else
        capitalizeNext = false;
      return true;
    }
    int len = text == null ? 0 : text.length();
    // In digit mode, a digit key is inserted at once while the text is below maxSize.
    if (inputMode == 3 && len < maxSize &&
        key >= '0' && key <= '9') {
      pendingChar = Integer.toString(key - '0').charAt(0);
      insertChar();
      return true;
    }
    // Repeated presses of the same key while a character is pending step keyCycle and wrap to 0,
    // so presses of '2' give "a", "b", "c", "2", then "a" again. Each press resets keyTime, so the
    // timeout counts from the last press.
    if (inputMode != 3 && len < maxSize &&
        (key >= '0' && key <= '9' || key == '#' || key == '*')) {
      String keyNum = "";
      if (key == '#')
        keyNum = hashChars;
      else if (key == '*')
        keyNum = ".,!?:/@_-+";
      else
        keyNum = keyChars[key - '0'];
      if (keyNum == null || keyNum.length() == 0)
        return false;
      keyTime = System.currentTimeMillis();
      int numKeys = keyNum.length();
      // repeated press of the same key cycles through its characters
      if (key == lastKey && pendingChar != noChar) {
        keyCycle++;
        if (keyCycle >= numKeys)
          keyCycle = 0;
      }
      else {
        // Committing may fill the text up to maxSize; the key then starts nothing new.
        if (pendingChar != noChar) {
          insertChar();
          if (text.length() >= maxSize)
            return true;
        }
        keyCycle = 0;
        lastKey = key;
      }
      char ch = keyNum.charAt(keyCycle);
      // Upper case applies to every character of the cycle in mode 2, or while capitalizeNext is
      // armed.
      if (inputMode == 2 || capitalizeNext)
        ch = Character.toUpperCase(ch);
      pendingWidth = font.charWidth(ch);
      pendingChar = ch;
      // A key with a single character has nothing to cycle, so it is committed immediately.
      if (numKeys == 1)
        insertChar();
      return true;
    }
    boolean inserted = false;
    char origPending = pendingChar;
    // Key code -8 is handled before any commit, so deleteChar discards a pending character instead
    // of committing it.
    if (len > 0 && key == -8)
      return deleteChar();
    // Any other key commits the pending character first; inserted records this for the caret moves
    // below.
    if (pendingChar != noChar) {
      insertChar();
      inserted = true;
    }
    if (text == null)
      return false;
    // Moves to the same offset on the previous line, or to its end if that line is shorter. With
    // offset 2 and a previous line "abcd ", caretIndex falls by 2 to the line start, then by 3
    // more for "cd ", landing at offset 2 of that line.
    if (modifier == Canvas.UP) {
      if (lineIndex == 0)
        return false;
      lineIndex--;
      caretY -= lineHeight;
      String prevLine = wrappedLines[lineIndex];
      currentLine = prevLine;
      String before;
      if (lineOffset < prevLine.length())
        before = prevLine.substring(0, lineOffset);
      else
        before = prevLine;
      textBefore = before;
      textBefore = stripPendingChar(textBefore);
      caretIndex -= lineOffset;
      caretX = font.stringWidth(before);
      lineOffset = before.length();
      if (before.length() != prevLine.length())
        caretIndex -= prevLine.length() - before.length();
      textAfter = prevLine.substring(lineOffset);
      afterWidth = font.stringWidth(textAfter);
      traversalY = lineIndex * lineHeight;
      return true;
    }
    else if (modifier == Canvas.DOWN) {
      if (lineIndex >= lines.length - 1)
        return false;
      int skip = currentLine.length();
      if (inserted)
        skip++;
      lineIndex++;
      caretY += lineHeight;
      String nextLine = wrappedLines[lineIndex];
      currentLine = nextLine;
      String before;
      if (lineOffset < nextLine.length())
        before = nextLine.substring(0, lineOffset);
      else
        before = nextLine;
      textBefore = before;
      textBefore = stripPendingChar(textBefore);
      caretIndex += skip - lineOffset;
      caretX = font.stringWidth(before);
      lineOffset = before.length();
      caretIndex += before.length();
      textAfter = nextLine.substring(lineOffset);
      afterWidth = font.stringWidth(textAfter);
      traversalY = lineIndex * lineHeight;
      return true;
    }
    else if (modifier == Canvas.LEFT) {
      // LEFT acts as a backspace through deleteChar.
      return deleteChar();
    }
    else if (modifier == Canvas.RIGHT) {
      if (inserted)
        return true;
      // Steps one character within the line and re-splits it around the caret.
      if (lineOffset < currentLine.length()) {
        lineOffset++;
        caretIndex++;
        String before = currentLine.substring(0, lineOffset);
        caretX = font.stringWidth(before);
        textBefore = before;
        String after = currentLine.substring(lineOffset);
        textAfter = after;
        textBefore = stripPendingChar(textBefore);
        textAfter = stripPendingChar(textAfter);
        afterWidth = font.stringWidth(after);
        return true;
      }
      else if (lineIndex < wrappedLines.length - 1) {
        lineIndex++;
        currentLine = wrappedLines[lineIndex];
        if (inserted) {
          caretX = font.charWidth(origPending);
          lineOffset = 1;
        }
        else {
          textBefore = "";
          caretX = 0;
          lineOffset = 0;
          String after = currentLine.substring(lineOffset);
          textAfter = after;
          afterWidth = font.stringWidth(after);
        }
        caretY += lineHeight;
        return true;
      }
      else if (inserted) {
        caretX += pendingWidth;
        textBefore += origPending;
        lineOffset++;
        caretIndex++;
        return true;
      }
    }
    return false;
  }

  /**
   * A pending character is simply discarded. Otherwise the character before the caret is removed
   * both from the wrapped line and from the text at caretIndex.
   */
  private synchronized boolean deleteChar() {
    if (pendingChar != noChar) {
      pendingChar = noChar;
      pendingWidth = font.charWidth(pendingChar);
      return true;
    }
    // On the last wrapped line the edit is made in place without a rewrap. Elsewhere setString
    // triggers one.
    boolean noWrap = lineIndex == wrappedLines.length - 1;
    // For example, the line "abc" at offset 2 becomes offset 1, before "a", after "c" and the line
    // "ac". After the decrement, caretIndex is the index of the removed character.
    if (lineOffset > 0) {
      lineOffset--;
      caretIndex--;
      String before = currentLine.substring(0, lineOffset);
      String after = currentLine.substring(lineOffset + 1);
      caretX = font.stringWidth(before);
      String newText = before + after;
      currentLine = newText;
      wrappedLines[lineIndex] = newText;
      String text;
      if (masked)
        text = maskedText;
      else
        text = this.text;
      newText = text.substring(0, caretIndex) + text.substring(caretIndex + 1);
      if (!noWrap)
        setString(newText);
      else {
        textBefore = before;
        textAfter = after;
        textBefore = stripPendingChar(textBefore);
        textAfter = stripPendingChar(textAfter);
        afterWidth = font.stringWidth(after);
        // Masked text must go through setString so the asterisks stay in step.
        if (masked)
          setString(newText);
        else
          this.text = newText;
      }
      if (getScreen() instanceof Form)
        scheduleInForm();
      return true;
    }
    else if (lineIndex > 0) {
      caretIndex--;
      String text;
      if (masked)
        text = maskedText;
      else
        text = this.text;
      String newText = text.substring(0, caretIndex) + text.substring(
          caretIndex + 1);
      lineIndex--;
      String prevLine = wrappedLines[lineIndex];
      String nextLine = prevLine.substring(0, prevLine.length() - 1);
      lineOffset = nextLine.length();
      caretX = font.stringWidth(nextLine);
      caretY -= lineHeight;
      setString(newText);
      if (getScreen() instanceof Form)
        scheduleInForm();
      return true;
    }
    return false;
  }

  /**
   * Cancel puts the item's current text back into textBox, and any other command takes textBox's
   * text into the item. Either way, the display returns to the screen cached by layoutContent.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (command == DisplayHolder.cancelCommand) {
      textBox.setString(getRawText());
    }
    else {
      setString(textBox.getString());
      if (screen instanceof Form) {
        scheduleInForm();
      }
    }
    DisplayHolder.display.setCurrent(screen);
  }

  public void setCommandHandler(CommandHandler handler) {
    commandHandler = handler;
  }

  /**
   * Delete removes the character before the caret if there is text. Clear empties the text, which
   * resets the caret at the next layout. Any other command goes to the handler from
   * setCommandHandler, if one is set.
   */
  public void onCommand(Command command, Item item) {
    if (command == deleteCommand) {
      if (text != null && text.length() > 0)
        deleteChar();
    }
    else if (command == clearCommand) {
      this.setString((String)null);
    }
    else if (commandHandler != null)
      commandHandler.onCommand(command, item);
  }

  /**
   * Removes every occurrence of the current pendingChar; when nothing is pending, that removes '|'
   * characters.
   */
  private String stripPendingChar(String text) {
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
      if (text.charAt(i) != pendingChar)
        buf.append(text.charAt(i));
    return buf.toString();
  }
}
