/*
 * Immutable style record: margins, paddings, gaps, a layout value, a color, font, decorator,
 * border painter and name, plus an optional sparse table of extra properties. The extra properties
 * are two parallel arrays searched linearly by short key, so lookup takes time in proportion to
 * the number of entries and needs no hashing.
 */
import javax.microedition.lcdui.Font;

public class KeyedTable  {

    /**
     * Shared Boolean values for storing flags in the values array without allocating new ones.
     */
    public static final Boolean
        TRUE    = new Boolean(true);
    public static final Boolean
        FALSE    = new Boolean(false);

    public final int color;
    
    public final String name;

    public final int paddingTop;
    public final int paddingBottom;

    public final int marginLeft;
    public final Drawable decorator;
    public final int marginRight;
	public final Painter border;
    public final int marginTop;
    public final Font font;
    
	public final int paddingRight;
	public final int paddingLeft;
	public final int marginBottom;
	public final int horizontalGap;
	public final int verticalGap;
	public final int layout;

    /**
     * Parallel to values: keys[i] names values[i]; may be null when there are no extra properties.
     * If a key repeats, only its first entry is ever found.
     */
    private final short[] keys;
    private final Object[] values;
    public KeyedTable(
            int paddingLeft, int paddingRight, int horizontalGap, int layout,
            int paddingTop, int paddingBottom,
            int marginLeft, int marginRight, int marginTop,
            int marginBottom, int verticalGap,
            int color, Font font, Drawable decorator, Painter border,
            String name,
            short[] keys, Object[] values
            ) {
        super();
        this.paddingRight = paddingRight;
        this.paddingLeft = paddingLeft;
        this.horizontalGap = horizontalGap;
        this.layout = layout;
        
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;

        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.verticalGap = verticalGap;
        
        this.color = color;
        this.font = font;
        this.decorator = decorator;
		this.border = border;
        
        this.name = name;
        this.values = values;
        this.keys = keys;
    }

    /**
     * Returns the value of the first matching key, or null when the key is absent or there is no
     * table; a stored null looks the same as absence.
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
     * Same scan as find, but the cast means a key holding a non-Integer throws ClassCastException
     * instead of returning null.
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
     * Boolean counterpart of findInt, with the same cast rule.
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
