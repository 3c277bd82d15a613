import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Shared UI state (the display, the screen now shown, the poll thread) and the look: the styles
 * that screens and items take by name, or by their type through styleFor.
 */
public class DisplayHolder {
  public static Display display;
  public static Screen current;
  public static PollThread thread;
  /**
   * One Cancel command object shared by every screen that offers Cancel.
   */
  public static Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

  // White text on the dark border, as Main.colorText and Main.colorBackground, which are only set
  // once startApp has already used this class.
  private static final int TEXT = 0xffffff;
  private static final int BACKGROUND = 0x551111;
  private static final int HIGHLIGHT = 0x3a5e76;
  private static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  /**
   * Key 16 carries the soft-key bar colour, here the dark border colour.
   */
  public static final KeyedTable defaultStyle = style("default", 0, 0, plainFont, null, new short[]{16}, new Object[]{new Integer(BACKGROUND)});
  public static final KeyedTable emptyStyle = style("empty", 0, 0, plainFont, null, null, null);
  public static final KeyedTable titleBarStyle = style("title", 4, 3, boldFont, null, null, null);
  // The text field width (key 27) only counts for TextInput.
  public static final KeyedTable textStyle = style("text", 2, 0, plainFont, null, new short[]{27}, new Object[]{new Integer(200)});
  public static final KeyedTable footerStyle = style("footer", 2, 0, plainFont, null, null, null);
  // the rows of the soft-key command menu
  public static final KeyedTable menuStyle = style("menu", 3, 2048, plainFont, new ColorBox(BACKGROUND), null, null);
  public static final KeyedTable PLAIN_STYLE = style("plain", 1, 0, plainFont, null, null, null);
  public static final KeyedTable HEADER_STYLE = style("header", 1, 3, boldFont, null, null, null);
  // what an item in a Scroller wears while it has the focus
  public static final KeyedTable focusStyle = style("focus", 3, 2048, plainFont, new ColorBox(HIGHLIGHT), null, null);
  private static final KeyedTable rowStyle = style("row", 3, 2048, plainFont, null, null, null);
  private static final KeyedTable gaugeStyle = style("gauge", 2, 0, plainFont, null, new short[]{18}, new Object[]{new Integer(HIGHLIGHT)});

  /**
   * These names are one and the same table, so a change to LIST_STYLE reaches titles, entries and
   * the about screen alike, and an identity test cannot tell them apart.
   */
  public static final KeyedTable LIST_STYLE = screenStyle("list", 0);
  public static final KeyedTable titleStyle = LIST_STYLE;
  public static final KeyedTable compactTitleStyle = LIST_STYLE;
  public static final KeyedTable ENTRY_STYLE = LIST_STYLE;
  public static final KeyedTable ABOUT_STYLE = LIST_STYLE;
  // bits 0x30 centre a short content vertically, as the messages want
  private static final KeyedTable messageStyle = screenStyle("form", 0x30);

  /**
   * Paddings all round, 4 pixels between parts side by side and 2 between lines; the layout bits
   * are 3 centred, 2 right and 2048 full width.
   */
  private static KeyedTable style(String name, int pad, int layout, Font font, Drawable element, short[] keys, Object[] values) {
    // pad fills the four padding places, so style("title", 4, 3, ...) gives 4 pixels all round
    // with the centred layout.
    return new KeyedTable(pad, pad, 4, layout, pad, pad, 0, 0, 0, 0, 2, TEXT, font, element, null, name, keys, values);
  }

  /**
   * A screen's style: the border painted behind it (Screen.paint needs a BorderPainter), the
   * colour of the soft-key bar (16) and of the scroll marks (36).
   */
  private static KeyedTable screenStyle(String name, int layout) {
    // Each call makes its own BorderPainter, so the list and form styles never share one.
    return new KeyedTable(4, 4, 4, layout, 0, 0, 0, 0, 0, 0, 2, TEXT, plainFont, new BorderPainter(true, false), null, name,
        new short[]{16, 36}, new Object[]{new Integer(BACKGROUND), new Integer(TEXT)});
  }

  /**
   * Reads the named image from the application's resources at once. A missing resource ends in an
   * IOException.
   */
  public static Image loadImage(String name, Drawable drawable, boolean wait) throws IOException {
    return Image.createImage(name);
  }

  public static KeyedTable styleFor(Screen screen) {
    // Only a default title of exactly "form" gets the vertically centred message style. Any other
    // title, null included, gets LIST_STYLE.
    return "form".equals(screen.getDefaultTitle()) ? messageStyle : LIST_STYLE;
  }

  public static KeyedTable styleFor(Item item) {
    String type = item.getItemType();
    // Every row-like item shares one full-width table with padding 3.
    if ("listitem".equals(type) || "radiobox".equals(type) || "checkbox".equals(type) || "popup".equals(type)) {
      return rowStyle;
    } else if ("textfield".equals(type)) {
      return textStyle;
    } else if ("gauge".equals(type)) {
      return gaugeStyle;
    }
    // Any other type, a null one included, gets a style with no padding.
    return emptyStyle;
  }
}
