/*
 * Draws a screen frame from seven PNG images that are loaded once into a static array shared by
 * all instances. Styles 0 and 1 blacken the whole screen, tile a strip along y2, put corner pieces
 * at x and x2 and, when filled, a centred title piece; style 3 draws one centred image; other
 * styles draw nothing. paint draws within the current translation, while paintScreen drops the
 * translation and clips to the bottom text line. drawBorder always first deactivates the
 * controller's model when one exists.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BorderPainter extends Drawable {
  private boolean filled, bordered;
  public static Image[] images = null;
  private byte style = 0;
  private static byte lastStyle = -1;
  
  public BorderPainter(boolean filled, boolean full) {
    super();
    this.filled = filled;
    bordered = full;
  }

  public BorderPainter(byte style, boolean full) {
    super();
    this.style = style;
    bordered = full;
  }

  public boolean isDone() {
    return (false);
  }

  public void paint(int x, int y, int x2, int y2, Graphics g) {
    drawBorder(x, y, x2, y2, g, filled, style, bordered, false);
  }

  public void paintScreen(Graphics g) {
    drawBorder(0, 0, Main.screenWidth, Main.screenHeight, g, filled, style, bordered, true);
  }

  /**
   * Synchronized on the class, so concurrent calls do not overlap while sharing the static images
   * array and lastStyle.
   */
  public static synchronized void drawBorder(int x, int y, int x2, int y2, Graphics g, boolean filled, byte style, boolean full, boolean clipScreen) {
    if (Main.instance != null && Main.instance.controller != null && Main.instance.controller.model != null) {
      Main.instance.controller.model.setActive(false);
    }
    int origx = g.getTranslateX();
    int origy = g.getTranslateY();
    if (!clipScreen) {
      // Without clipScreen the clip is reset to the full screen in the current translated
      // coordinates.
      g.setClip(0, 0, Main.screenWidth, Main.screenHeight);
    } else {
      // After undoing the translation getTranslateY is 0, so the clip becomes the bottom
      // lineHeight band, e.g. rows 188 to 207 for screenHeight 208 and lineHeight 20.
      g.translate(-origx, -origy);
      g.setClip(0, Main.screenHeight - Main.lineHeight - g.getTranslateY(), Main.screenWidth, Main.lineHeight);
    }

    drawBorderStyle(x, y, x2, y2, g, filled, style, full);

    if (clipScreen) {
      // Only the translation is put back here; the clip keeps the value set above.
      g.translate(origx, origy);
    }
  }

  public static void drawBorderStyle(int x, int y, int x2, int y2, Graphics g, boolean filled, byte style, boolean full) {
    try {
      // A missing image leaves a null slot; drawing it throws and is caught by the try around that
      // draw, so the remaining pieces are still drawn.
      if (images == null) {
        images = new Image[7];
        
        images[0] = loadImage("/mb.png");
        images[1] = loadImage("/ml0.png");
        images[2] = loadImage("/ml1.png");
        images[3] = loadImage("/mr0.png");
        images[4] = loadImage("/mr1.png");
        images[5] = loadImage("/mtb.png");
        images[6] = loadImage("/mtl.png");
  
        lastStyle = style;
      }
      
      switch (style) {
        case 0:
        case 1:
          g.setColor(0);
          g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);

          try {
            int i = 0;
            while (i < Main.screenWidth) {
              // Tiles are drawn left to right with their bottom-left corners on y2 until they pass
              // the screen width.
              g.drawImage(images[0], i, y2, Graphics.BOTTOM | Graphics.LEFT);
              i += images[0].getWidth();
            }

          } catch (Exception e) {

          }

          int ob = 0;
          int oc = 2;
          int on = 4;

          // Style 0 draws images[2] and images[4] at the corners, and style 1 draws images[1] and
          // images[3].
          if (style == 1) {
            oc = 1;
            on = 3;
          }

          try {
            g.drawImage(images[oc], x, 0, Graphics.TOP | Graphics.LEFT);
          } catch (Exception e) {

          }

          try {
            g.drawImage(images[on], x2, 0, Graphics.TOP | Graphics.RIGHT);
          } catch (Exception e) {

          }

          if (filled) {
            g.drawImage(images[6], Main.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
          }

          break;
        case 3:
          g.drawImage(images[5], Main.screenWidth / 2, y + y2 / 2, Graphics.VCENTER | Graphics.HCENTER);
          break;
      }

    } catch (Exception e) {
      System.out.println("ex no msb");
    }

  }

  /**
   * Unlike BaseScreen.loadImage, this takes the full resource path, including the leading slash
   * and the extension.
   */
  public static final Image loadImage(String resource) {
    try {
      return Image.createImage(resource);
    } catch (IOException ioe) { }

    return null;
  }

}
