import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws an image beside, above, below or behind a text label, depending on alignment.
 */
public class ImageItem extends TextItem {
  private int alignment = Graphics.LEFT;
  private int imageWidth, imageHeight, yOffset;
  public Image image;

  public ImageItem(String id, Image image, KeyedTable style) {
    super(null, id, 1, style);

    if (image != null) {
      setImage(image);
    }
  }

  public String getItemType() {
    return "icon";
  }

  public void layoutContent(int width, int height) {
    // if we have no image, we're done
    if (image == null) {
      super.layoutContent(width, height);
    } else {

      imageWidth = image.getWidth();
      imageHeight = image.getHeight();

      // Side alignment takes the image width plus horizontalGap from the text width, and the text is
      // centred vertically when the image is taller.
      if (alignment == Graphics.RIGHT || alignment == Graphics.LEFT) {
        // layout next to the label
        imageWidth += horizontalGap;
        int textWidth = width - imageWidth;
        super.layoutContent(textWidth, height - imageWidth);

        if (imageHeight > this.rowHeight) {
          // Example: a 30 px image beside 20 px of text gives yOffset 5 and height 30.
          yOffset = (imageHeight - this.rowHeight) / 2;
          this.rowHeight = imageHeight;
        } else {
          yOffset = 0;
        }

        // With fullWidth, right alignment stretches the text to the full width so the image sits
        // at the far right edge.
        if (fullWidth && alignment == Graphics.RIGHT) {
          this.extraWidth = textWidth;
        }

        this.extraWidth += imageWidth;
      } else { // stack image and label vertically
        // Stacked alignment adds verticalGap below the image and puts the image height on top of the text
        // height.
        imageHeight += verticalGap;
        super.layoutContent(width, height);

        this.rowHeight += imageHeight;

        // widen to the image if it is wider than the text
        if (imageWidth > this.extraWidth) {
          this.extraWidth = imageWidth;
        }
      }
    }
  }

  public void paintContent(int x, int y, int clipx, int clipx2, Graphics g) {
    // draw the icon
    if (image != null) {
      if (alignment == Graphics.LEFT) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        x += imageWidth;
        clipx += imageWidth;
        y += yOffset;
      } else if (alignment == Graphics.RIGHT) {
        // Anchored by its right edge at x + width, so it relies on layout having set width.
        g.drawImage(image, x + extraWidth, y, Graphics.TOP | Graphics.RIGHT);
        clipx2 -= imageWidth;
        y += yOffset;
      } else if (alignment == Graphics.TOP) {
        // Top, bottom and other alignments centre the image horizontally in the clip span.
        int x_mid = clipx + (clipx2 - clipx) / 2;
        g.drawImage(image, x_mid, y, Graphics.TOP | Graphics.HCENTER);
        y += imageHeight;
      } else if (alignment == Graphics.BOTTOM) {
        int x_mid = clipx + (clipx2 - clipx) / 2;
        int bottom = y + rowHeight;
        g.drawImage(image, x_mid, bottom, Graphics.BOTTOM | Graphics.HCENTER);
      } else {
        int x_mid = clipx + (clipx2 - clipx) / 2;
        int y_mid = y + rowHeight / 2;
        g.drawImage(image, x_mid, y_mid, Graphics.VCENTER | Graphics.HCENTER);
      }
    }

    // draw the label
    super.paintContent(x, y, clipx, clipx2, g);
  }

  public void applyStyle(KeyedTable style) {
    super.applyStyle(style);
  }


  public void setImage(Image image) {
    interactive = false;
    this.image = image;
  }
}
