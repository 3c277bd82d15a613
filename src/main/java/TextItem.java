import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {

    public String text;
    public String[] lines;
    public int color;
    public Font font;

    public TextItem(final String s, final String s2) {
        this(s, s2, 0);
    }

    public TextItem(final String s, final String s2, final KeyedTable keyedTable) {
        this(s, s2, 0, keyedTable);
    }

    public TextItem(final String s, final String text, final int n) {
        this(s, text, n, null);
    }

    public TextItem(final String s, final String text, final int n, final KeyedTable keyedTable) {
        super(s, 0, n, keyedTable);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
        // Clearing the text also drops the wrapped lines, so paint and layout cannot use stale
        // lines.
        if (text == null) {
            this.lines = null;
        }
        this.invalidateLayout();
    }

    public void paintContent(int n, int n2, final int n3, final int n4, final Graphics graphics) {
        if (this.text != null) {
            graphics.setFont(this.font);
            graphics.setColor(this.color);
            final int n5 = this.font.getHeight() + this.verticalGap;
            int n6 = 0;
            if (this.centered) {
                // The centre x is the midpoint of n3 and n4. For example, 10 and 230 give 120.
                n6 = n3 + (n4 - n3) / 2;
            }
            for (int i = 0; i < this.lines.length; ++i) {
                final String s = this.lines[i];
                if (this.rightAligned) {
                    graphics.drawString(TextWrap.identity(s), n4, n2, 24);
                }
                else if (this.centered) {
                    graphics.drawString(TextWrap.identity(s), n6, n2, 17);
                }
                else {
                    graphics.drawString(TextWrap.identity(s), n, n2, 20);
                }
                // lines after the first start at the left margin
                n = n3;
                n2 += n5;
            }
        }
    }

    public void layoutContent(final int n, final int n2) {
        // A text item with no style falls back to the default font before it is measured.
        if (this.text != null && this.font == null) {
            this.font = Font.getDefaultFont();
        }
        if (this.text == null) {
            this.rowHeight = 0;
            this.extraWidth = 0;
            return;
        }
        final String[] wrapText = TextWrap.wrapText(this.text, this.font, n, n2);
        final int height = this.font.getHeight();
        // The spacing goes between lines only. For example, 3 lines with height 12 and spacing 2
        // give 3*14-2 = 40.
        this.rowHeight = wrapText.length * (height + this.verticalGap) - this.verticalGap;
        int max = 0;
        for (int i = 0; i < wrapText.length; ++i) {
            final String str = wrapText[i];
            final int stringWidth = this.font.stringWidth(str);
            if (stringWidth > max) {
                max = stringWidth;
            }
        }
        this.extraWidth = max;
        this.lines = wrapText;
    }

    public void applyStyle(final KeyedTable keyedTable) {
        super.applyStyle(keyedTable);
        this.color = keyedTable.color;
        this.font = keyedTable.font;
    }

    public String getItemType() {
        // Type 2 is reported as "button", type 1 as "a", and every other type as "p".
        if (this.appearance == 2) {
            return "button";
        }
        if (this.appearance == 1) {
            return "a";
        }
        return "p";
    }
}
