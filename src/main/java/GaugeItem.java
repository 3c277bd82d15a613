/*
 * Draws a progress bar item: a fill proportional to value over maxValue, or, when built with max
 * -1, an indefinite bar whose value is a state code from 0 to 3. setValue clamps or interprets the
 * value, keeps its text, and once layout is valid redraws the off-screen buffer through renderFill
 * or renderIndefinite. layoutContent must run before any redraw, because it sizes the row,
 * reserves room for the numeric label and, for indefinite bars, creates the buffer. paintContent
 * then copies that buffer and the text. In state 2 the gauge registers itself as its Screen's
 * pendingItem, so the screen's polling calls checkChanged to advance the animation.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GaugeItem extends Item {
    /**
     * For indefinite gauges this holds the state code 0 to 3 rather than an amount.
     */
    private int value;
    private String valueText;
    private int maxValue;
    private boolean interactive;
    /**
     * In renderFill, style 1 draws emptyColor stripes over the fill to split it into segments; any
     * other value gives a solid bar.
     */
    private int fillColor = 255;
    private int fillStyle = 1;
    /**
     * A segment is segmentSpacing pixels of fill followed by a segmentWidth-pixel gap, so the
     * pattern repeats every 9 pixels with these defaults.
     */
    private int segmentSpacing = 6;
    private int segmentWidth = 3;
    private int emptyColor = 0xffffff;
    private Image fillImage;
    private Image buffer;
    private boolean indefinite;
    /**
     * Animation position: the stripe shift in state 2, or the progress step in state 3.
     */
    private int animOffset;
    private Gauge gauge;

    private boolean showLabel = true;
    private boolean labelOnLeft = true;
    private int labelColor;
    private Font labelFont;
    /**
     * Pixels reserved for the value text, including horizontalGap; layoutContent sets it to 0 when
     * no label is shown.
     */
    private int labelWidth;

    public GaugeItem(String label, boolean interactive, int max, int value) {
        this(label, interactive, max, value, null);
    }

    /**
     * Interactive gauges need 0 <= value <= max. Non-interactive ones accept max -1 for an
     * indefinite bar, which takes only state codes 0 to 3.
     */
    public GaugeItem(String label, boolean interactive, int max, int value, KeyedTable style) {
        super(label, 0, 0, style);
        if (interactive) {
            if (max < 0) {
                throw new IllegalArgumentException();
            }
            if (value < 0 || value > max) {
                throw new IllegalArgumentException();
            }
        } else
            if (max == -1) {
                indefinite = true;
                maxValue = 20;
                if (value != 0 && value != 2 && value != 1 && value != 3)
                    throw new IllegalArgumentException();
            } else {
                if (max < 0)
                    throw new IllegalArgumentException();
                if (value < 0 || value > max)
                    throw new IllegalArgumentException();
            }
        this.interactive = interactive;
        if (interactive)
            appearance = 3;
        // These lines overwrite the values set in the branch above, so an indefinite gauge holds
        // maxValue -1 until layoutContent assigns its animation range.
        maxValue = max;
        indefinite = max == -1;
        setValue(value);
    }

    public void setValue(int value) {
        // Leaving state 2 clears the screen's pendingItem so polling stops. Entering state 2 sets
        // it so Screen.refreshIfChanged calls checkChanged. State 3 moves one step per call and
        // wraps to 0 once past maxValue.
        if (indefinite) {
            if (this.value == 2) {
                Screen owner = getScreen();
                if (owner != null)
                    owner.pendingItem = null;
            }
            if (value == 0)
                animOffset = 0;
            else if (value == 2) {
                Screen owner = getScreen();
                if (owner != null)
                    owner.pendingItem = this;
            } else if (value == 1)
                animOffset = 0;
            else if (value == 3) {
                animOffset++;
                if (animOffset > maxValue)
                    animOffset = 0;
            } else {
                throw new IllegalArgumentException();
            }

        } else {
            // Out-of-range amounts are clamped, not rejected: with max 10, setValue(15) stores 10
            // and setValue(-2) stores 0.
            if (value < 0)
                value = 0;
            else
                if (value > maxValue)
                    value = maxValue;
        }
        this.value = value;
        valueText = "" + value;
        // Before layout there is no buffer and no size, so drawing waits for layoutContent.
        if (layoutValid)
            if (indefinite)
                renderIndefinite();
            else
                renderFill();
        if (gauge != null)
            gauge.setValue(value);
        if (layoutValid)
            requestRepaint();
    }

    private void renderFill() {
        // Fill width uses an integer percentage; value 3 of max 10 in 150 pixels gives 30 * 150 /
        // 100 = 45; a maximum of 0 fills nothing. The width is at least 1 because createImage
        // rejects zero width.
        int fillWidth = maxValue == 0 ? 0 : ((value * 100 / maxValue) * (extraWidth - labelWidth)) / 100;
        if (fillWidth == 0)
            fillWidth = 1;
        // The buffer is only as wide as the fill, so paintContent leaves the unfilled part of the
        // row showing whatever was painted behind it.
        buffer = Image.createImage(fillWidth, rowHeight);
        Graphics g = buffer.getGraphics();
        if (fillImage != null) {
            int step = fillImage.getWidth();
            // Tiles the image from the left edge until the fill width is covered; anchor 20 is
            // TOP|LEFT.
            for (int i = 0; i < fillWidth; i += step)
                g.drawImage(fillImage, i, 0, 20);
        } else
            if (fillStyle == 1) {
                g.setColor(fillColor);
                g.fillRect(0, 0, fillWidth, rowHeight);
                g.setColor(emptyColor);
                // Gaps start after the first run of fill: with spacing 6 and width 3 they sit at x
                // = 6, 15, 24 and so on.
                for (int i = segmentSpacing; i < fillWidth; i += segmentWidth + segmentSpacing)
                    g.fillRect(i, 0, segmentWidth, rowHeight);

            } else {
                g.setColor(fillColor);
                g.fillRect(0, 0, fillWidth, rowHeight);
            }
    }

    private void renderIndefinite() {
        Graphics g = buffer.getGraphics();
        // States 0 and 1 show an empty bar.
        if (value == 0 || value == 1) {
            g.setColor(emptyColor);
            g.fillRect(0, 0, extraWidth, rowHeight);
        } else if (value == 2) {
            if (fillImage != null) {
                g.setColor(fillColor);
                g.fillRect(0, 0, extraWidth, rowHeight);
                g.drawImage(fillImage, animOffset, 0, 20);
            } else {
                g.setColor(fillColor);
                g.fillRect(0, 0, extraWidth, rowHeight);
                g.setColor(emptyColor);
                int step = segmentSpacing + segmentWidth;
                // Starting one period to the left of animOffset keeps the left edge striped as the
                // offset grows, so the stripes appear to slide right.
                for (int i = animOffset - step; i < extraWidth; i += step)
                    g.fillRect(i, 0, segmentWidth, rowHeight);

            }
        } else {
            // State 3 fills a share of the width: animOffset 5 of maxValue 20 on a 200-pixel bar
            // gives 25 * 200 / 100 = 50 pixels.
            int fillWidth = ((animOffset * 100 / maxValue) * extraWidth) / 100;
            if (fillImage != null) {
                g.setColor(fillColor);
                g.fillRect(0, 0, extraWidth, rowHeight);
                int step = fillImage.getWidth();
                for (int i = 0; i < fillWidth; i += step)
                    g.drawImage(fillImage, i, 0, 20);
            } else {
                g.setColor(emptyColor);
                g.fillRect(0, 0, extraWidth, rowHeight);
                g.setColor(fillColor);
                int step = segmentSpacing + segmentWidth;
                for (int i = 0; i < fillWidth; i += step)
                    g.fillRect(i, 0, segmentSpacing, rowHeight);

            }
        }
    }

    public void paintContent(int x, int y, int x1, int x2, Graphics g) {
        // The text is the current value, not the item label. On the left it shifts the bar right
        // by labelWidth; on the right it is aligned to x2.
        if (showLabel && labelOnLeft) {
            g.setFont(labelFont);
            g.setColor(labelColor);
            g.drawString(TextWrap.identity(valueText), x, y, Graphics.TOP | Graphics.LEFT);
            x += labelWidth;
        }
        g.drawImage(buffer, x, y, Graphics.TOP | Graphics.LEFT);
        if (showLabel && !labelOnLeft) {
            g.setFont(labelFont);
            g.setColor(labelColor);
            g.drawString(TextWrap.identity(valueText), x2, y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public void layoutContent(int width, int height) {
        labelWidth = 0;
        int verticalPad = 0;
        // Indefinite bars never show the value text, so no label width is reserved and the buffer
        // uses the whole extraWidth.
        if (indefinite)
            showLabel = false;
        if (showLabel) {
            if (labelFont == null) {
                labelFont = Font.getDefaultFont();
            }
            verticalPad = labelFont.getHeight();
            // Width is measured on the maximum value, so the bar does not move as digits change:
            // with max 100 the room fits "100" plus the gap.
            labelWidth = labelFont.stringWidth("" + maxValue) + horizontalGap;
        }

        // Row height comes from the fill image, or else the preferred height, or else 10 pixels.
        // It is then raised to the font height so the text fits.
        if (fillImage != null)
            this.rowHeight = fillImage.getHeight();
        else
            if (preferredHeight > 0)
                this.rowHeight = preferredHeight;
            else
                this.rowHeight = 10;
        if (this.rowHeight < verticalPad)
            this.rowHeight = verticalPad;
        // extraWidth counts labelWidth; renderFill subtracts it again to get the bar's own length.
        if (fillImage != null && !indefinite && preferredWidth == 0)
            this.extraWidth = fillImage.getWidth() + labelWidth;
        else
            if (preferredWidth > 0)
                this.extraWidth = preferredWidth + labelWidth;
            else
                this.extraWidth = width;
        if (indefinite) {
            if (value == 2) {
                Screen owner = getScreen();
                if (owner != null)
                    owner.pendingItem = this;
                else
                    System.out.println("unable to register gauge");
            }
            // Sets the animation range: with an image, the pixel width for states 0 and 2 or the
            // number of image tiles for the others; without one, 20 steps.
            if (fillImage != null) {
                if (value == 0 || value == 2)
                    maxValue = this.extraWidth;
                else
                    maxValue = this.extraWidth / fillImage.getWidth();
            } else
                maxValue = 20;
            buffer = Image.createImage(this.extraWidth - labelWidth, this.rowHeight);
            renderIndefinite();
        } else {
            renderFill();
        }
    }

    public String getItemType() {
        return "gauge";
    }

    /**
     * Style key 18 sets the fill colour and key 21 the fill mode (0 selects segments). Key 25, the
     * font and the colour control the value text, and are only read while maxValue is not -1.
     */
    public void applyStyle(KeyedTable style) {
        super.applyStyle(style);
        Integer color = style.findInt(18);
        if (color != null)
            fillColor = color.intValue();
        Integer mode = style.findInt(21);
        if (mode != null)
            if (mode.intValue() == 0)
                fillStyle = 1;
            else
                fillStyle = 0;
        if (maxValue != -1) {
            Boolean bool = style.findBoolean(25);
            if (bool != null) {
                showLabel = bool.booleanValue();
            }
            if (style.font != null)
                labelFont = style.font;
            labelColor = style.color;
        }
    }

    /**
     * Returns true only when a LEFT or RIGHT press moved the value one step inside 0 to maxValue,
     * so the screen repaints only on a real change.
     */
    public boolean handleKey(int key, int action) {
        if (!interactive)
            return false;
        if (action == Canvas.RIGHT) {
            if (value < maxValue) {
                setValue(++value);
                scheduleInForm();
                return true;
            }
        } else
            if (action == Canvas.LEFT)
                if (value > 0) {
                    setValue(--value);
                    scheduleInForm();
                    return true;
                }
        return false;
    }

    /**
     * Polled while the gauge is pendingItem. It advances only a laid-out gauge in state 2. Without
     * an image the offset wraps after one stripe period, so the loop looks seamless; with an image
     * it wraps at maxValue, which layoutContent set to the bar width.
     */
    public boolean checkChanged() {
        if (!indefinite || value != 2 || !layoutValid)
            return false;
        animOffset++;
        if (fillImage == null) {
            if (animOffset > segmentSpacing + segmentWidth)
                animOffset = 0;
        } else
            if (animOffset > maxValue)
                animOffset = 0;
        renderIndefinite();
        return true;
    }
}
