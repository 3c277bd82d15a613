/*
 * Paints an optional solid background and one image into a rectangle, loading the image lazily on
 * the first paint call through DisplayHolder.loadImage. The constructor only stores settings.
 * paint does the one-time load, then fills the background, then either places the image once
 * (centred or by anchor) or repeats it across the area according to tileMode.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite
extends Drawable {
    private Image image;
    private int bgColor;
    private int tileMode;
    private boolean loaded;
    private String imageName;
    private int anchor;
    private boolean centered;

    /**
     * A bgColor of -1 paints no background. A tileMode of -1 draws the image once, centred or at
     * the anchor; 1 and 2 tile it.
     */
    public ImageSprite(String imageName, int bgColor, int tileMode, int anchor, boolean centered) {
        this.imageName = imageName;
        this.bgColor = bgColor;
        this.tileMode = tileMode;
        this.anchor = anchor;
        this.centered = centered;
    }

    @Override
    public void paint(int x, int y, int w, int h, Graphics graphics) {
        // The load is tried once only: imageName is dropped and loaded is set whether or not it
        // succeeded, so after a failed load image stays null and every later paint skips the
        // image.
        if (!this.loaded) {
            try {
                this.image = DisplayHolder.loadImage(this.imageName, this, false);
            }
            catch (IOException e) {
            }
            this.imageName = null;
            this.loaded = true;
        }
        if (this.bgColor != -1) {
            graphics.setColor(this.bgColor);
            // Width and height are widened by one pixel, so the fill also covers the rectangle's
            // right and bottom edge lines.
            graphics.fillRect(x, y, w + 1, h + 1);
        }
        if (this.image != null) {
            if (this.tileMode == -1) {
                if (this.centered) {
                    int cx = x + w / 2;
                    int cy = y + h / 2;
                    // Anchor 3 is HCENTER|VCENTER, so the image's centre lands on the rectangle's
                    // centre.
                    graphics.drawImage(this.image, cx, cy, 3);
                } else {
                    // The reference point is moved to match the anchor bits: HCENTER (1) to the
                    // middle column, RIGHT (8) to the right edge, VCENTER (2) to the middle row,
                    // BOTTOM (0x20) to the bottom edge. drawImage with the same anchor then aligns
                    // the image to that side.
                    if ((this.anchor & 1) == 1) {
                        x += w / 2;
                    } else if ((this.anchor & 8) == 8) {
                        x += w;
                    }
                    if ((this.anchor & 2) == 2) {
                        y += h / 2;
                    } else if ((this.anchor & 0x20) == 32) {
                        y += h;
                    }
                    graphics.drawImage(this.image, x, y, this.anchor);
                }
            } else {
                int width = this.image.getWidth();
                int height = this.image.getHeight();
                int px = x;
                int py = y;
                int right = x + w;
                int bottom = y + h;
                // Fills rows from the top-left with anchor 20 (TOP|LEFT), resetting px for each
                // row. A 16-pixel image in a 40x20 area lands at x 0, 16 and 32 on rows 0 and 16.
                if (this.tileMode == 1) {
                    while (py < bottom) {
                        for (; px < right; px += width) {
                            graphics.drawImage(this.image, px, py, 20);
                        }
                        py += height;
                        px = x;
                    }
                } else if (this.tileMode == 2) {
                    // One horizontal strip through the vertical middle. Anchor 6 (VCENTER|LEFT)
                    // centres each tile on midY.
                    int midY = y + h / 2;
                    for (; px < right; px += width) {
                        graphics.drawImage(this.image, px, midY, 6);
                    }
                } else {
                    // Any other mode draws one column at x. The <= test also draws a tile whose
                    // top sits exactly on the bottom edge.
                    for (; py <= bottom; py += height) {
                        graphics.drawImage(this.image, px, py, 20);
                    }
                }
            }
        }
    }
}
