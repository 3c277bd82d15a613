/*
 * Fills a rectangle with one fixed color, drawing one pixel past w and h.
 */
import javax.microedition.lcdui.Graphics;

public class ColorBox extends Drawable {

	   private final int color;
	   public ColorBox(int argb) {
	      this.color = argb;
	   }
	   public void paint(int x, int y, int w, int h, Graphics g) {
	      g.setColor(this.color);
	      g.fillRect(x, y, w+1, h+1);
	   }
	}
