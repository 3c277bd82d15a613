/*
 * Base for painters of a rectangle; isDone is false unless overridden.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Drawable {

    public int borderWidth = 0;

    public boolean isDone() {
        return false;
    }
    public abstract void paint(int x, int y, int w, int h, Graphics g);
}
