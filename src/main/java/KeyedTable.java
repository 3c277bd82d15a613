import javax.microedition.lcdui.Font;

/**
 * Style record: layout metrics, font and painters, plus a small table of extra values keyed by
 * short ids.
 */
public class KeyedTable  {

    public static final Boolean
        TRUE    = new Boolean(true);
    public static final Boolean
        FALSE    = new Boolean(false);

    public final int maxLines;
    
    public final String name;

    public final int width;
    public final int height;

    public final int flags;
    public final Drawable element;
    public final int align;
	public final Painter handler;
    public final int spacing;
    public final Font font;
    
	public final int top;
	public final int left;
	public final int leftPad;
	public final int topPad;
	public final int rightPad;
	public final int bottomPad;

    private final short[] keys;
    private final Object[] values;
    public KeyedTable(
            int left, int top, int right, int bottom,
            int width, int height,
            int flags, int align, int spacing,
            int leftPad, int rightPad,
            int maxLines, Font font, Drawable element, Painter handler,
            String name,
            short[] keys, Object[] values
            ) {
        super();
        this.top = top;
        this.left = left;
        this.topPad = right;
        this.bottomPad = bottom;
        
        this.width = width;
        this.height = height;

        this.flags = flags;
        this.align = align;
        this.spacing = spacing;
        this.leftPad = leftPad;
        this.rightPad = rightPad;
        
        this.maxLines = maxLines;
        this.font = font;
        this.element = element;
		this.handler = handler;
        
        this.name = name;
        this.values = values;
        this.keys = keys;
    }

    /**
     * Linear search that returns the value of the first matching key; null when the key or the
     * table is missing. keys and values must be the same length.
     */
    public Object find(int key) {
        if (this.keys == null) return null;
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                return this.values[i];
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the stored value is not an Integer.
     */
    public Integer findInt(int key) {
        if (this.keys == null) return null;
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                return (Integer)this.values[i];
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the stored value is not a Boolean.
     */
    public Boolean findBoolean(int key) {
        if (this.keys == null) return null;
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                return (Boolean)this.values[i];
            }
        }
        return null;
    }



}
