import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Item whose content a subclass draws, clipped and translated to its own origin.
 */
public abstract class CustomItem extends Item {
  private static final Font defaultFont = Font.getDefaultFont();
  private int clipwidth, clipheight;
  private int[] bounds = new int[4]; // for traversal

  /**
   * bounds is the traversal rectangle that handleTraversal fills in.
   */
  public CustomItem(String ptr, KeyedTable table) {
    super(ptr, 0, Graphics.HCENTER | Graphics.VCENTER, table);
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

  public String getType() {
    return "customitem";
  }

  public void layout(int width, int height) {
    // a preferred width larger than the available height is clamped to that height
    int prefwidth, preflen;
    prefwidth = measureWidth(-1);
    this.prefWidth = prefwidth;

    boolean resize = false;
    // The preferred width is compared against the available height, not the width, before it is
    // clamped.
    if (prefwidth > height) {
      prefwidth = height;
      resize = true;
    }

    preflen = measureHeight(prefwidth);
    this.prefHeight = preflen;

    // onResize is only called when the width was clamped.
    if (resize) {
      onResize(prefwidth, preflen);
    }

    this.width = prefwidth;
    this.height = preflen;
  }

  public void paint(int x, int y, int clipx, int clipx2, Graphics g) {
    int cx, cy, cw, ch;

    // The caller's clip is saved here and restored after painting, so the item cannot draw outside
    // its own bounds.
    cx = g.getClipX();
    cy = g.getClipY();
    cw = g.getClipWidth();
    ch = g.getClipHeight();
    // The clip size is kept as the viewport later passed to handleTraversal.
    clipwidth = cw;
    clipheight = ch;

    g.clipRect(x, y, width, height);
    g.translate(x, y);
    g.setColor(0);
    g.setStrokeStyle(Graphics.SOLID);
    g.setFont(defaultFont);

    paintContent(g, width, height);

    g.translate(-x, -y);
    g.setClip(cx, cy, cw, ch);
  }

  public void attach(KeyedTable style) {
    super.attach(style);
    onAttach();
  }

  public KeyedTable detach(KeyedTable style) {
    // Direction 0 tells the subclass that traversal has left the item.
    handleTraversal(0, clipwidth, clipheight, bounds);

    return super.detach(style);
  }

  public boolean handleInput(int keycode, int action) {
    onKey(keycode);
    if (action == Canvas.UP || action == Canvas.DOWN ||
        action == Canvas.LEFT || action == Canvas.RIGHT) {
      // The bounds are reset to the whole item before each traversal, and whatever the subclass
      // writes back becomes the traversal rectangle.
      bounds[0] = 0;
      bounds[1] = 0;
      bounds[2] = width;
      bounds[3] = height;
      if (handleTraversal(action, clipwidth, clipheight, bounds)) {
        traversalX = bounds[0];
        traversalY = bounds[1];
        traversalWidth = bounds[2];
        traversalHeight = bounds[3];
        return true;
      }
    }

    // A non-interactive item takes every key; otherwise the base class decides.
    return !interactive || super.handleInput(keycode, action);
  }

}
