/*
 * Base for objects that paint into a rectangle given by its corners (x, y) and (x2, y2), with a
 * border width that defaults to 1.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Painter {
  public int borderWidth = 1;

  public abstract void paint(int x,int y,int x2,int y2,Graphics g);

}
