/*
 * Splits text into lines for drawing with a given font, measuring widths in pixels with
 * Font.stringWidth. splitLines breaks only at a separator character. wrapText returns the text
 * whole, splits it at newlines, or word-wraps each line through wrapWords, which appends to a
 * Vector the caller passes in. The first line may be given a different width limit from the rest.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrap {
  /**
   * With no separator present, the text comes back alone in a one-element array; otherwise every
   * piece is returned, empty ones included, so "a,,b" with ',' gives "a", "", "b".
   */
  public static String[] splitLines(String text, char separator) {
    char[] chars = text.toCharArray();
    int start = 0;
    int pos = 0;
    Vector parts = null;
    while(pos < chars.length) {
      if(chars[pos] == separator) {
        if(parts == null) {
          parts = new Vector();
        }
        parts.add(new String(chars, start, pos - start));
        start = pos + 1;
      }
      pos = pos + 1;
    }

    if(parts == null) {
      return new String[]{text};
    }
    parts.add(new String(chars, start, chars.length - start));
    return (String[]) parts.toArray(new String[parts.size()]);
  }

  // The first line may use a different width than the following ones.
  public static String[] wrapText(String text, Font font, int firstWidth, int width) {
    // A width of zero or less turns wrapping off and returns the text whole.
    if(firstWidth <= 0 || width <= 0) {
      return new String[]{text};
    }
    // 10 is the newline character.
    boolean hasNewline = text.indexOf(10) != -1;
    int textWidth = font.stringWidth(text);
    // When the whole text fits the first width, only explicit newlines split it.
    if(textWidth <= firstWidth) {
      if(hasNewline) {
        return TextWrap.splitLines(text, '\n');
      }
      return new String[]{text};
    }

    Vector lines = new Vector();
    if(!hasNewline) {
      TextWrap.wrapWords(text, font, textWidth, firstWidth, width, lines);
    }
    else {
      char[] chars = text.toCharArray();
      int start = 0;
      int pos = 0;
      while(pos < chars.length) {
        // Each newline, and the last character, closes a line; the final line keeps its last
        // character, while the other lines leave out their newline.
        if(chars[pos] == 10 || pos == chars.length - 1) {
          String line = null;
          if(pos == chars.length - 1) {
            line = new String(chars, start, pos + 1 - start);
          }
          else {
            line = new String(chars, start, pos - start);
          }
          textWidth = font.stringWidth(line);
          if(textWidth <= firstWidth) {
            lines.add(line);
          }
          else {
            TextWrap.wrapWords(line, font, textWidth, firstWidth, width, lines);
          }

          start = pos + 1;
          // After the first line, every line uses the general width.
          firstWidth = width;
        }
        pos = pos + 1;
      }
    }

    return (String[]) lines.toArray(new String[lines.size()]);
  }

  // Estimates the characters per line from the average character width and breaks at the last space.
  public static void wrapWords(String text, Font font, int textWidth, int firstWidth, int width, Vector lines) {
    try {
      char[] chars = text.toCharArray();
      // Average character width in hundredths of a pixel: 300 pixels over 60 characters gives 500.
      int charWidth = textWidth * 100 / chars.length;
      int start = 0;
      while(true) {
        // A zero charWidth (zero-width text) also throws ArithmeticException and ends wrapping
        // with no lines added.
        // At least one character goes on each line, even where none fits, so start always moves.
        int lineChars = Math.max(1, firstWidth * 100 / charWidth);
        // When the rest fits within the estimate, it is added as the last line after the loop.
        if(start + lineChars >= chars.length) {
          break;
        }

        // For example, firstWidth 90 with charWidth 500 gives 90 * 100 / 500 = 18 characters.
        int end = start + lineChars;

        // Walks back from the estimated end to the nearest space at or after start; when there is
        // none, the line is cut at the estimate, mid-word.
        while(chars[end] != 32) {
          --end;
          if(end >= start) {
            continue;
          }

          end = start + lineChars;
          break;
        }

        lines.add(new String(chars, start, end - start));
        // A space or tab at the cut is dropped; after a mid-word cut, that character starts the
        // next line.
        if(chars[end] == 32 || chars[end] == 9) {
          start = end + 1;
        }
        else {
          start = end;
        }

        firstWidth = width;
      }

      lines.add(new String(chars, start, chars.length - start));
    }
    catch(ArithmeticException e) {
      System.out.println(new StringBuffer().append("unable to split: ").append(e).toString());
      e.printStackTrace();
      System.out.println(new StringBuffer().append("complete width=").append(textWidth).append(" number of chars=").append(text.length()).toString());
    }
  }

  public static String identity(String text) {
    return text;
  }
}
