/*
 * Base for list items whose content is measured and painted by subclasses, while this class
 * handles layout, clipping and arrow-key traversal. layoutContent asks for a width, clamps it to
 * the available space and then asks for a height at that width. paintContent saves the clip, clips
 * and translates to the item's origin, lets the subclass paint in local coordinates, then restores
 * the translation and clip. handleKey offers arrow keys to handleTraversal and copies back the
 * rectangle that the subclass reports.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class CustomItem extends Item {
  private static final Font defaultFont = Font.getDefaultFont();
  private int clipwidth, clipheight;
  /**
   * Holds x, y, width and height, in that order, and is exchanged with handleTraversal.
   */
  private int[] bounds = new int[4]; // for traversal

  public CustomItem(String label, KeyedTable table) {
    super(label, 0, Graphics.HCENTER | Graphics.VCENTER, table);
    bounds = new int[4];
  }

  public abstract int measureWidth(int maxWidth);

  public abstract int measureHeight(int maxWidth);

  public void onResize(int width, int height) {
  }

  public abstract void paintContent(Graphics g, int width, int height);

  public boolean handleTraversal(int direction, int viewportWidth, int viewportHeight, int[] viewport) {
    // no internal traversal
    return false;
  }

  public void onAttach() {
  }

  public void onKey(int keycode) {

  }

  public String getItemType() {
    return "customitem";
  }

  public void layoutContent(int width, int availableWidth) {
    // a preferred width larger than the available width is clamped to that width
    int prefwidth, preflen;
    prefwidth = measureWidth(-1);
    this.preferredWidth = prefwidth;

    boolean resize = false;
    if (prefwidth > availableWidth) {
      prefwidth = availableWidth;
      resize = true;
    }

    // Height is measured at the clamped width; for example, a preferred width of 300 with 176
    // available gives measureHeight(176) and onResize(176, height).
    preflen = measureHeight(prefwidth);
    this.preferredHeight = preflen;

    if (resize) {
      onResize(prefwidth, preflen);
    }

    this.extraWidth = prefwidth;
    this.rowHeight = preflen;
  }

  public void paintContent(int x, int y, int clipx, int clipx2, Graphics g) {
    int cx, cy, cw, ch;

    cx = g.getClipX();
    cy = g.getClipY();
    cw = g.getClipWidth();
    ch = g.getClipHeight();
    // The clip size from the last paint is what handleTraversal later receives; before the first
    // paint both values are 0.
    clipwidth = cw;
    clipheight = ch;

    // clipRect intersects with the caller's clip, so the subclass cannot draw outside extraWidth
    // by rowHeight.
    g.clipRect(x, y, extraWidth, rowHeight);
    g.translate(x, y);
    g.setColor(0);
    g.setStrokeStyle(Graphics.SOLID);
    g.setFont(defaultFont);

    paintContent(g, extraWidth, rowHeight);

    g.translate(-x, -y);
    g.setClip(cx, cy, cw, ch);
  }

  public void setStyle(KeyedTable style) {
    super.setStyle(style);
    // onAttach runs after the superclass has applied the new style.
    onAttach();
  }

  public KeyedTable replaceStyle(KeyedTable style) {
    // Direction 0 tells the subclass that traversal has come into the item.
    handleTraversal(0, clipwidth, clipheight, bounds);

    return super.replaceStyle(style);
  }

  public boolean handleKey(int keycode, int action) {
    onKey(keycode);
    if (action == Canvas.UP || action == Canvas.DOWN ||
        action == Canvas.LEFT || action == Canvas.RIGHT) {
      // The rectangle is reset to the whole item before each arrow key, so the subclass always
      // starts from the full content area.
      bounds[0] = 0;
      bounds[1] = 0;
      bounds[2] = extraWidth;
      bounds[3] = rowHeight;
      if (handleTraversal(action, clipwidth, clipheight, bounds)) {
        traversalX = bounds[0];
        traversalY = bounds[1];
        traversalWidth = bounds[2];
        traversalHeight = bounds[3];
        return true;
      }
    }

    // A non-interactive item reports the key as handled without passing it to the superclass.
    return !interactive || super.handleKey(keycode, action);
  }

}
