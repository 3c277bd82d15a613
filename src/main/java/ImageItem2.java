/*
 * Shows an item as an image or, when no image is given, as one line of alternate text.
 * layoutContent sizes the row from whichever is present, paintContent draws that same choice, and
 * applyStyle supplies the text color and font that both of them use.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image item.
 *
 */
public class ImageItem2 extends Item {

  private Image image;
  private String text;
  private int textColor;
  private Font font;

  public ImageItem2(String label,
                   Image image,
                   int layout,
                   String altText, KeyedTable table) {

    this(label, image, layout, altText, 0, table);
  }
  public ImageItem2(String label,
                   Image image,
                   int layout,
                   String altText,
                   int appearanceMode, KeyedTable table) {

    super(label, layout, appearanceMode, table);
    this.image = image;
    this.text = altText;
  }
  /**
   * An image is aligned only when fullWidth is set. Centered, it sits at the midpoint between
   * lmargin and rightx, so lmargin 10 and rightx 110 give x 60. Otherwise it sits at lmargin, and
   * text is always drawn at lmargin.
   */
  public void paintContent(int lmargin, int y, int leftx, int rightx, Graphics g) {
    if (image != null) {
      if (fullWidth) {
        if (centered)
          g.drawImage(image, lmargin + (rightx - lmargin) / 2, y, Graphics.HCENTER | Graphics.TOP);
        else if (rightAligned)
          g.drawImage(image, rightx, y, Graphics.RIGHT | Graphics.TOP);
        else
          g.drawImage(image, lmargin, y, Graphics.LEFT | Graphics.TOP);
      }
      else
        g.drawImage(image, lmargin, y, Graphics.LEFT | Graphics.TOP);
    }
    else if (text != null) {
      g.setColor(textColor);
      g.setFont(font);
      g.drawString(TextWrap.identity(text), lmargin, y,
                   Graphics.LEFT | Graphics.TOP);
    }
  }
  public void layoutContent(int width, int height) {
    if (image != null) {
      rowHeight = image.getHeight();
      extraWidth = image.getWidth();
    }
    else if (text != null) {
      // A font still null, as before any style has set one, falls back to the default font, so
      // painting later uses the same font that measured the text.
      if (font == null)
        font = Font.getDefaultFont();
      rowHeight = font.getHeight();
      extraWidth = font.stringWidth(text);
    }
    else
      rowHeight = extraWidth = 0;
  }

  public String getItemType() {
    return "img";
  }
  public void applyStyle(KeyedTable table) {
    super.applyStyle(table);
    textColor = table.color;
    font = table.font;
  }
}
