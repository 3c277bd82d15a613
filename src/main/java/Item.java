/*
 * Base of the visible elements: turns a style into margins, border and padding, places an optional
 * label, and wraps the size a subclass reports from layoutContent in that box. layout fills
 * innerWidth, innerHeight and the content box and sets layoutValid. getPreferredWidth,
 * getPreferredHeight and paint reuse those values until something clears the flag, and
 * requestRepaint or invalidateLayout then reach up the parent chain. paint draws the label,
 * decorator, subclass content and border from the stored sizes. Commands sit in a per-item list
 * that replaceStyle and setStyle pass to, or take back from, the owning Screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Item {
   /**
    * Set directly on a top-level item; nested items find theirs through getScreen from the root of
    * the parent chain.
    */
   public Screen screen;
   public int layout;
   public String styleName;
   public int appearance;
   public Item parent;
   public int preferredWidth;
   public int height;
   public Drawable decorator;
   public Painter border;
   public int preferredHeight;
   public int traversalX;
   public int innerWidth;
   public int innerHeight;
   public int baseAlignment;
   public int marginLeft;
   public int marginRight;
   public int marginTop;
   public int marginBottom;
   public int verticalGap;
   public int horizontalGap;
   public int paddingLeft;
   public int paddingRight;
   public int paddingTop;
   public int paddingBottom;
   /**
    * Width the subclass content needs, set by layoutContent; layout adds the box sizes on top of
    * it.
    */
   public int extraWidth;
   /**
    * Height of the content row from layoutContent; layout adds the label and the vertical box
    * sizes to get innerHeight.
    */
   public int rowHeight;
   public int borderWidth;
   /**
    * Size of the box inside the padding, which the decorator and border are painted over.
    */
   public int contentWidth;
   public int contentHeight;
   /**
    * Rectangle of the last paint; replaceStyle checks whether top and bottom differ to tell
    * whether the item has been painted with a height.
    */
   public int boundsLeft;
   public int boundsTop;
   public int boundsRight;
   public int boundsBottom;
   public int contentX;
   public int contentY;
   public int traversalY;
   public int traversalWidth;
   public int traversalHeight;
   public boolean styleApplied;
   public boolean centered;
   public boolean fullWidth;
   public boolean rightAligned;
   public boolean styleOverridden;
   public boolean interactive;
   // true once layout() has computed the current sizes
   public boolean layoutValid;
   public KeyedTable style;
   public KeyedTable defaultStyle;
   public Vector commands;
   public Command defaultCommand;
   public CommandHandler listener;
   /**
    * The label, a TextItem child whose parent is this item; it stays null until setLabel is
    * called.
    */
   public TextItem innerItem;
   // label is placed beside the content instead of above it
   private boolean labelBeside;

   public Item() {
      this((String)null, 0, 0, (KeyedTable)null);
   }

   public Item(String text, int layout, int appearance, KeyedTable style) {
      // Marks the traversal rectangle as not yet set, so it cannot be mistaken for a valid position.
      this.traversalX = -9999;
      // Labels start with the shared default style; applyStyle may switch them to the label style
      // nested in the item's style.
      this.defaultStyle = DisplayHolder.defaultStyle;
      this.style = style;
      this.layout = layout;
      this.appearance = appearance;
      if(text != null && text.length() != 0) {
         this.setLabel(text);
      }

      // A given style is marked unapplied, so the first layout runs applyStyle with it; without
      // one, layout resolves a style by item type through initStyle.
      if(style == null) {
         this.layout = layout;
      } else {
         this.style = style;
         this.styleApplied = false;
      }

   }

   public void setLabel(String text) {
      if(this.innerItem == null) {
         this.innerItem = new TextItem((String)null, text, this.defaultStyle);
         this.innerItem.parent = this;
      }

      this.innerItem.setText(text);
      // A repaint is requested only if the item had been laid out before; in every case the next
      // layout remeasures.
      if(this.layoutValid) {
         this.requestRepaint();
      }

      this.layoutValid = false;
   }

   public String getLabel() {
      return this.innerItem == null?null:this.innerItem.getText();
   }

   public void applyStyle(KeyedTable newStyle) {
      this.layoutValid = false;
      this.styleApplied = true;
      this.style = newStyle;
      // The shared empty style leaves the item's own layout flags as they are; any other style
      // replaces them.
      if(newStyle != DisplayHolder.emptyStyle) {
         this.layout = newStyle.layout;
      }

      // Bits 1 and 2 together mean centred and bit 2 alone means right-aligned, so centring wins
      // over right alignment. Bit 2048 makes the item take the full available width.
      if((this.layout & 3) == 3) {
         this.centered = true;
         this.rightAligned = false;
      } else {
         this.centered = false;
         if((this.layout & 2) == 2) {
            this.rightAligned = true;
         } else {
            this.rightAligned = false;
         }
      }

      if((this.layout & 2048) == 2048) {
         this.fullWidth = true;
      } else {
         this.fullWidth = false;
      }

      this.decorator = newStyle.decorator;
      this.border = newStyle.border;
      // The border width comes from the border painter when there is one, else from the decorator,
      // else it is zero. It is counted on both sides in layout.
      if(this.border != null) {
         this.borderWidth = this.border.borderWidth;
      } else if(this.decorator != null) {
         this.borderWidth = this.decorator.borderWidth;
      } else {
         this.borderWidth = 0;
      }

      this.marginLeft = newStyle.marginLeft;
      this.marginRight = newStyle.marginRight;
      this.marginTop = newStyle.marginTop;
      this.marginBottom = newStyle.marginBottom;
      this.verticalGap = newStyle.verticalGap;
      this.horizontalGap = newStyle.horizontalGap;
      this.paddingLeft = newStyle.paddingLeft;
      this.paddingRight = newStyle.paddingRight;
      this.paddingTop = newStyle.paddingTop;
      this.paddingBottom = newStyle.paddingBottom;
      // Key 3 of the style holds the label style, and without it the label falls back to the
      // shared default. The label is restyled at once so its next layout uses it.
      KeyedTable labelStyle = (KeyedTable)newStyle.find(3);
      if(labelStyle != null) {
         this.defaultStyle = labelStyle;
      } else {
         this.defaultStyle = DisplayHolder.defaultStyle;
      }

      if(this.innerItem != null) {
         this.innerItem.applyStyle(this.defaultStyle);
      }

   }

   /**
    * Lays out first if the cached sizes are stale. Later calls return the cached width until
    * something clears layoutValid.
    */
   public int getPreferredWidth(int width, int availableWidth) {
      if(!this.layoutValid) {
         this.layout(width, availableWidth);
      }

      return this.innerWidth;
   }

   public int getPreferredHeight(int width, int availableWidth) {
      if(!this.layoutValid) {
         this.layout(width, availableWidth);
      }

      return this.innerHeight;
   }

   /**
    * Adding the same command twice has no effect. An appearance of 0 is raised to 1 once a
    * command exists.
    */
   public void addCommand(Command command) {
      if(this.commands == null) {
         this.commands = new Vector();
      }

      if(!this.commands.contains(command)) {
         this.commands.add(command);
         if(this.appearance == 0) {
            this.appearance = 1;
         }

         if(this.layoutValid) {
            this.requestRepaint();
         }

      }
   }

   public void requestRepaint() {
      // Only a Scroller parent is marked for relayout; the repaint itself happens only when the
      // owning screen is the one currently shown.
      if(this.parent instanceof Scroller) {
         ((Scroller)this.parent).layoutValid = false;
      }

      Screen owner = this.getScreen();
      if(owner != null && owner == DisplayHolder.current) {
         owner.repaint();
      }

   }

   public void invalidateLayout() {
      Item ancestor = this.parent;

      // Every ancestor is invalidated even when this item was already invalid, so the containers
      // remeasure. The repaint is requested only when this item goes from valid to invalid.
      while(ancestor != null) {
         ancestor.layoutValid = false;
         ancestor = ancestor.parent;
      }

      if(this.layoutValid) {
         this.layoutValid = false;
         this.requestRepaint();
      }

   }

   public Screen getScreen() {
      if(this.screen != null) {
         return this.screen;
      } else if(this.parent != null) {
         // Walks to the topmost ancestor and returns its screen, which is null if that root has
         // none.
         Item root;
         for(root = this.parent; root.parent != null; root = root.parent) {
            ;
         }

         return root.screen;
      } else {
         return null;
      }
   }

   public void removeCommand(Command command) {
      if(this.commands != null) {
         if(command == this.defaultCommand) {
            this.defaultCommand = null;
         }

         // Vector.remove reports whether the command was present, so a repaint is requested only
         // when something was removed.
         if(this.commands.remove(command)) {
            this.requestRepaint();
         }

      }
   }

   public void setListener(CommandHandler listener) {
      this.listener = listener;
   }

   public int getHeight() {
      return this.innerHeight;
   }

   public void setDefaultCommand(Command command) {
      this.defaultCommand = command;
      if(command != null) {
         this.addCommand(command);
      }

   }

   public void scheduleInForm() {
      Screen owner = this.getScreen();
      // Only an item whose screen resolves to a Form can queue itself; any other item, including
      // one with no screen, gets IllegalStateException.
      if(owner instanceof Form && owner != null) {
         ((Form)owner).scheduleItem(this);
      } else {
         throw new IllegalStateException();
      }
   }

   /**
    * Records the painted bounds, draws the label either beside the content (labelBeside) or above
    * it, then draws decorator, content and border in that order, so the border ends up on top.
    */
   public void paint(int x, int y, int left, int right, Graphics graphics) {
      int available = right - left;
      // Stale sizes are recomputed against the width from x to right and the full left-to-right
      // span.
      if(!this.layoutValid) {
         this.layout(right - x, available);
      }

      this.boundsLeft = left;
      this.boundsTop = y;
      this.boundsRight = right;
      this.boundsBottom = y + this.innerHeight;
      if(this.innerItem != null) {
         if(this.labelBeside) {
            // The label is kept out of the space that layout reserved for the content on the
            // right; innerWidth counts the label too, so its own width is given back.
            this.innerItem.paint(x, y, left, right - this.innerWidth + this.innerItem.innerWidth, graphics);
            x += this.innerItem.innerWidth;
            left += this.innerItem.innerWidth;
         } else {
            this.innerItem.paint(x, y, left, right, graphics);
            y += this.innerItem.innerHeight;
         }
      }

      // contentLeft and contentRight narrow the paint limits by padding, border and margin on each
      // side. They bound the subclass paint, while x moves for alignment below.
      int contentLeft = left + (this.paddingLeft + this.borderWidth + this.marginLeft);
      int contentRight = right - (this.paddingRight + this.borderWidth + this.marginRight);
      // Alignment shifts only x, the box's left edge. With available 100 and innerWidth 60,
      // centring adds 20 and right alignment adds 40.
      if(this.centered && available > this.innerWidth) {
         x += (available - this.innerWidth) / 2;
      } else if(this.rightAligned && available > this.innerWidth) {
         x += available - this.innerWidth;
      }

      int boxX = x + this.paddingLeft;
      int boxY = y + this.paddingTop;
      if(this.decorator != null) {
         int decoratorX = boxX;
         boolean draw = true;
         boolean belowLabel = false;
         // A ColorBox decorator beside a label that has its own ColorBox is handled two ways. It
         // is drawn lower by the label's height when the label row is shorter, and skipped
         // otherwise. A ColorBox on an item with no label starts at x 0 instead of the box's left
         // edge.
         if(this.decorator instanceof ColorBox) {
            if(this.innerItem != null) {
               if(this.innerItem.decorator != null && this.innerItem.decorator instanceof ColorBox && this.labelBeside) {
                  if(this.innerItem.rowHeight < this.rowHeight) {
                     belowLabel = true;
                  } else {
                     draw = false;
                  }
               }
            } else {
               decoratorX = 0;
            }
         }

         if(draw) {
            int offset = 0;
            if(belowLabel) {
               offset = this.innerItem.getHeight();
            }

            this.decorator.paint(decoratorX, boxY + offset, this.contentWidth, this.contentHeight, graphics);
         }
      }

      // The content starts inside the padding (already in boxX and boxY), then the border and the
      // margin.
      int innerLeft = boxX + this.borderWidth + this.marginLeft;
      int innerTop = boxY + this.borderWidth + this.marginTop;
      this.contentX = innerLeft;
      this.contentY = innerTop;
      this.paintContent(innerLeft, innerTop, contentLeft, contentRight, graphics);
      if(this.border != null) {
         this.border.paint(boxX, boxY, this.contentWidth, this.contentHeight, graphics);
      }

   }

   public final void layout(int width, int availableWidth) {
      // A pending style is applied first; with no style at all, initStyle looks one up by item
      // type, so the box sizes come from a style before anything is measured.
      if(this.style != null && !this.styleApplied) {
         this.applyStyle(this.style);
      } else if(this.style == null) {
         this.initStyle();
      }

      int labelWidth = 0;
      int labelHeight = 0;
      if(this.innerItem != null) {
         if(!this.innerItem.layoutValid) {
            this.innerItem.layout(width, availableWidth);
         }

         labelWidth = this.innerItem.innerWidth;
         labelHeight = this.innerItem.innerHeight;
      }

      // Left and right box sizes added together. Example: padding 2, border 1 and margin 0 give 6,
      // so a 100-wide area hands layoutContent 94.
      int horizontal = this.paddingLeft + this.borderWidth + this.marginLeft + this.marginRight + this.borderWidth + this.paddingRight;
      this.layoutContent(width - horizontal, availableWidth - horizontal);
      this.innerWidth = horizontal + this.extraWidth;
      int bodyHeight = this.rowHeight;
      int vertical = this.paddingTop + this.borderWidth + this.marginTop + this.marginBottom + this.borderWidth + this.paddingBottom;
      // The label goes beside the content when both fit in availableWidth. A 46-wide content box
      // plus a 30-wide label is 76, which fits in 100, so innerWidth becomes 76. Bit 512 in the
      // label's layout still puts the label above and stacks its height, while its width stays
      // counted.
      if(this.innerWidth + labelWidth <= availableWidth) {
         this.innerWidth += labelWidth;
         this.labelBeside = true;
         if(this.innerItem != null && (this.innerItem.layout & 512) != 0) {
            this.labelBeside = false;
            bodyHeight += labelHeight;
         }

         // With the label beside the content, the item is at least as tall as the label, so a tall
         // label stretches the body.
         if(bodyHeight + vertical < labelHeight) {
            bodyHeight = labelHeight - vertical;
         }
      } else {
         this.labelBeside = false;
         bodyHeight += labelHeight;
      }

      // Full-width items take all of availableWidth, and other items are only capped at it.
      if(this.fullWidth) {
         this.innerWidth = availableWidth;
      } else if(this.innerWidth > availableWidth) {
         this.innerWidth = availableWidth;
      }

      this.innerHeight = bodyHeight + vertical;
      if(this.labelBeside) {
         // The content box keeps border and margin but not padding, and leaves out the label on
         // whichever side it sits: its width when beside, its height when above.
         this.contentWidth = this.innerWidth - this.paddingLeft - this.paddingRight - labelWidth;
         this.contentHeight = bodyHeight + vertical - this.paddingTop - this.paddingBottom;
      } else {
         this.contentWidth = this.innerWidth - this.paddingLeft - this.paddingRight;
         this.contentHeight = bodyHeight + vertical - this.paddingTop - this.paddingBottom - labelHeight;
      }

      this.layoutValid = true;
   }

   public void initStyle() {
      if(this.screen == null) {
         if(this.parent != null) {
            this.screen = this.getScreen();
         } else {
            this.screen = DisplayHolder.current;
         }
      }

      if(this.style == null) {
         // The type name from getItemType, such as "checkbox", becomes styleName before the style
         // lookup for this item.
         this.styleName = this.getItemType();
         KeyedTable typeStyle = DisplayHolder.styleFor(this);
         this.applyStyle(typeStyle);
      } else {
         this.styleName = this.style.name;
      }

      this.styleApplied = true;
   }

   public abstract void layoutContent(int width, int availableWidth);

   public abstract void paintContent(int x, int y, int left, int right, Graphics graphics);

   public abstract String getItemType();

   public boolean handleKey(int keyCode, int gameAction) {
      // Only FIRE with both a default command and a listener is consumed; other keys return false
      // so the caller handles them.
      if(gameAction == Canvas.FIRE && this.defaultCommand != null && this.listener != null) {
         this.listener.onCommand(this.defaultCommand, this);
         return true;
      }

      return false;
   }

   public boolean checkChanged() {
      return false;
   }

   public boolean isInteractive() {
      return false;
   }

   public KeyedTable replaceStyle(KeyedTable newStyle) {
      // Returns the previous style so the caller can put it back with setStyle, which also clears
      // the override flag and takes the commands back from the screen.
      KeyedTable previous = this.style;
      this.applyStyle(newStyle);
      this.styleOverridden = true;
      if(this.commands != null) {
         Screen owner = this.getScreen();
         if(owner != null) {
            owner.addItemCommands(this);
         }
      }

      // An item already painted with a height grows its recorded bounds and height by 5 at once,
      // without waiting for a new layout.
      if(this.boundsTop != this.boundsBottom) {
         this.boundsBottom += 5;
         this.innerHeight += 5;
      }

      return previous;
   }

   /**
    * A null style removes the decorator and border. The box sizes from the last style stay as they
    * were.
    */
   public void setStyle(KeyedTable newStyle) {
      if(newStyle != null) {
         this.applyStyle(newStyle);
      } else {
         this.decorator = null;
         this.border = null;
         this.style = null;
      }

      this.styleOverridden = false;
      if(this.commands != null) {
         Screen owner = this.getScreen();
         if(owner != null) {
            owner.removeItemCommands(this);
         }
      }

   }

   public void onShow() {
   }

   public void onHide() {
   }
}
