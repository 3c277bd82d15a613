/*
 * Shows a block of text as an item that wraps its text into lines during layout and paints those
 * lines later. layoutContent has to run before paintContent, because painting reads the lines
 * array and font that layout fills. Layout also reports the block's height and its widest line
 * through rowHeight and extraWidth. Color and font come from applyStyle, and layout falls back to
 * the default font when none is set.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {

    public String text;
    public String[] lines;
    public int color;
    public Font font;

    public TextItem(final String label, final String text) {
        this(label, text, 0);
    }

    public TextItem(final String label, final String text, final KeyedTable keyedTable) {
        this(label, text, 0, keyedTable);
    }

    public TextItem(final String label, final String text, final int appearance) {
        this(label, text, appearance, null);
    }

    public TextItem(final String label, final String text, final int appearance, final KeyedTable keyedTable) {
        super(label, 0, appearance, keyedTable);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * A non-null text keeps the old lines until the next layout, so invalidateLayout is what gets
     * the new text wrapped.
     */
    public void setText(final String text) {
        this.text = text;
        if (text == null) {
            this.lines = null;
        }
        this.invalidateLayout();
    }

    /**
     * Right alignment wins over centering. The anchors are TOP|RIGHT (24), TOP|HCENTER (17) and
     * TOP|LEFT (20). Only the first line starts at x.
     */
    public void paintContent(int x, int y, final int left, final int right, final Graphics graphics) {
        if (this.text != null) {
            graphics.setFont(this.font);
            graphics.setColor(this.color);
            final int lineStep = this.font.getHeight() + this.verticalGap;
            int centerX = 0;
            if (this.centered) {
                // The centre x is the midpoint of left and right. For example, 10 and 230 give 120.
                centerX = left + (right - left) / 2;
            }
            for (int i = 0; i < this.lines.length; ++i) {
                final String s = this.lines[i];
                if (this.rightAligned) {
                    graphics.drawString(TextWrap.identity(s), right, y, 24);
                }
                else if (this.centered) {
                    graphics.drawString(TextWrap.identity(s), centerX, y, 17);
                }
                else {
                    graphics.drawString(TextWrap.identity(s), x, y, 20);
                }
                // lines after the first start at the left margin
                x = left;
                y += lineStep;
            }
        }
    }

    public void layoutContent(final int width, final int availableWidth) {
        if (this.text != null && this.font == null) {
            this.font = Font.getDefaultFont();
        }
        if (this.text == null) {
            this.rowHeight = 0;
            this.extraWidth = 0;
            return;
        }
        final String[] wrapText = TextWrap.wrapText(this.text, this.font, width, availableWidth);
        final int height = this.font.getHeight();
        // The height counts n lines and n-1 gaps. Example: 3 lines with a 12-pixel font and a gap
        // of 2 give 3 * 14 - 2 = 40.
        this.rowHeight = wrapText.length * (height + this.verticalGap) - this.verticalGap;
        int max = 0;
        for (int i = 0; i < wrapText.length; ++i) {
            final String str = wrapText[i];
            final int stringWidth = this.font.stringWidth(str);
            if (stringWidth > max) {
                max = stringWidth;
            }
        }
        // The widest wrapped line's width is stored as the item's content width.
        this.extraWidth = max;
        this.lines = wrapText;
    }

    public void applyStyle(final KeyedTable keyedTable) {
        super.applyStyle(keyedTable);
        this.color = keyedTable.color;
        this.font = keyedTable.font;
    }

    public String getItemType() {
        // Appearance 2 reports "button", 1 reports "a", and any other value reports "p".
        if (this.appearance == 2) {
            return "button";
        }
        if (this.appearance == 1) {
            return "a";
        }
        return "p";
    }
}
