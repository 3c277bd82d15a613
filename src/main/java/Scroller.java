import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical container: lays its items out one under the other and paints them moved up by the
 * scroll offset, inside the range contentStart to contentEnd. UP and DOWN move the focus among the
 * items that take it; with none to move to, they scroll the view. It holds the items of every
 * Form, the rows of every list and the soft-key command menu.
 */
public class Scroller extends Item {
   public Vector items = new Vector();
   // 0 or less: the content is painted this many pixels higher
   public int offset;
   public int contentStart;
   public int contentEnd;
   public int focusedIndex;
   public Item focusedItem;
   // the style the focused item had before it got the focus
   private KeyedTable focusedStyle;
   public boolean scrollPending;
   public int scrollTarget;
   // set when the scroller stands on its screen in place of the screen's own scroller
   public boolean embedded;
   // the focus goes round from the last item to the first and back
   private boolean wrap;

   /**
    * -1 for both means nothing is focused and no scroll is wanted. The first layout then focuses
    * the first item that takes the focus.
    */
   public Scroller(boolean wrap) {
      this((String)null, wrap, (KeyedTable)null, -1, -1);
   }

   public Scroller(boolean wrap, KeyedTable style) {
      this((String)null, wrap, style, -1, -1);
   }

   public Scroller(String label, boolean wrap, KeyedTable style, int focusedIndex, int scrollTarget) {
      super(label, 0, 0, style);
      this.wrap = wrap;
      this.focusedIndex = focusedIndex;
      this.scrollTarget = scrollTarget;
   }

   public void append(Item item) {
      item.parent = this;
      this.items.add(item);
      // The new item is placed only at the next layout.
      this.layoutValid = false;
   }

   /**
    * An index outside the Vector makes remove throw before the focus is touched.
    */
   public void remove(int index) {
      this.items.remove(index);
      // The removed item takes its focus along; the next layout gives it to another one.
      if(index == this.focusedIndex) {
         this.focusedIndex = -1;
         this.focusedItem = null;
      } else if(index < this.focusedIndex) {
         // This keeps focusedIndex on the same item after the later items shift down by one.
         --this.focusedIndex;
      }

      this.layoutValid = false;
   }

   public int size() {
      return this.items.size();
   }

   public int getSelectedIndex() {
      return this.focusedIndex;
   }

   public void setRange(int start, int end) {
      this.contentStart = start;
      this.contentEnd = end;
   }

   /**
    * A screen's style gives its scroller the sizes but not the background, which the screen paints.
    */
   public void applyStyle(KeyedTable style, boolean fromScreen) {
      this.applyStyle(style);
      if(fromScreen) {
         this.decorator = null;
         this.border = null;
         this.borderWidth = 0;
      }
   }

   /**
    * Focuses the item if it takes the focus, and scrolls it into view at the next layout.
    */
   public void scrollTo(int index, Item item) {
      // An item without an appearance never gets the focus, but it can still be scrolled into
      // view.
      if(item.appearance != 0 && index != this.focusedIndex) {
         this.focus(index);
      }

      this.scrollPending = true;
      this.scrollTarget = index;
      this.layoutValid = false;
   }

   /**
    * Callers only pass a new index. Focusing the same item twice would save focusStyle as its own
    * style and lose the one it had.
    */
   private void focus(int index) {
      if(this.focusedItem != null) {
         // The old item must get its style back before focusedStyle is overwritten with the new
         // item's.
         this.focusedItem.setStyle(this.focusedStyle);
      }

      this.focusedIndex = index;
      this.focusedItem = (Item)this.items.get(index);
      this.focusedStyle = this.focusedItem.replaceStyle(DisplayHolder.focusStyle);
      this.layoutValid = false;
   }

   // Items with an appearance (a command, a link, a list row, an input field) take the focus.
   private int nextFocusable(int index, int step) {
      // The search starts beside index, so -1 with step 1 begins at item 0 and size() with step -1
      // begins at the last item.
      for(int i = index + step; i >= 0 && i < this.items.size(); i += step) {
         if(((Item)this.items.get(i)).appearance != 0) {
            return i;
         }
      }

      return -1;
   }

   public boolean handleKey(int keyCode, int gameAction) {
      // The focused item gets the key first, for example a gauge taking LEFT and RIGHT.
      if(this.focusedItem != null && this.focusedItem.handleKey(keyCode, gameAction)) {
         return true;
      }

      // Game actions 1 and 6 are UP and DOWN.
      if(gameAction != 1 && gameAction != 6) {
         return false;
      }

      int step = gameAction == 1 ? -1 : 1;
      int next = this.nextFocusable(this.focusedIndex, step);
      if(next == -1 && this.wrap) {
         // This restarts from beyond the other end. With no focusable item at all, next stays -1.
         next = this.nextFocusable(step < 0 ? this.items.size() : -1, step);
      }

      // A wrap that finds only the current item counts as no move.
      if(next != -1 && next != this.focusedIndex) {
         this.scrollTo(next, (Item)this.items.get(next));
         return true;
      }

      // Nothing to focus that way: the view moves by a third of its height, within the content.
      int view = this.contentEnd - this.contentStart;
      // Take view 300, content 900, offset 0 and DOWN: 0 - 100 gives -100, and the floor is min(0,
      // 300 - 900) = -600. Content shorter than the view makes the floor 0, so the view never
      // moves.
      int moved = Math.max(Math.min(0, view - this.rowHeight), Math.min(0, this.offset - step * view / 3));
      if(moved == this.offset) {
         // At either end the key is left for the screen to handle.
         return false;
      }

      this.offset = moved;
      return true;
   }

   public void layoutContent(int width, int availableWidth) {
      // A pending target outranks keeping the current focus. Without one, a scroller with no focus
      // focuses its first focusable item.
      if(this.scrollPending && this.scrollTarget >= 0 && this.scrollTarget < this.items.size()) {
         Item target = (Item)this.items.get(this.scrollTarget);
         if(target.appearance != 0 && this.scrollTarget != this.focusedIndex) {
            this.focus(this.scrollTarget);
         }
      } else if(this.focusedItem == null) {
         int first = this.nextFocusable(-1, 1);
         if(first != -1) {
            this.focus(first);
         }
      }

      // From here rowHeight holds the whole content height and extraWidth the widest item.
      this.rowHeight = 0;
      this.extraWidth = 0;
      int targetTop = 0;
      for(int i = 0; i < this.items.size(); ++i) {
         Item item = (Item)this.items.get(i);
         if(!item.layoutValid) {
            item.layout(width, availableWidth);
         }

         // targetTop is the sum of the heights above the target, for example 500 after five rows
         // of 100.
         if(i == this.scrollTarget) {
            targetTop = this.rowHeight;
         }

         this.rowHeight += item.innerHeight;
         if(item.innerWidth > this.extraWidth) {
            this.extraWidth = item.innerWidth;
         }
      }

      int view = this.contentEnd - this.contentStart;
      // With no range set, the offset is left alone but the pending scroll is still dropped.
      if(view > 0) {
         if(this.scrollPending && this.scrollTarget >= 0 && this.scrollTarget < this.items.size()) {
            int targetBottom = targetTop + ((Item)this.items.get(this.scrollTarget)).innerHeight;
            // A target at 500 to 560 in a view of 300 at offset 0 gives offset -260, which puts
            // its bottom on the view's bottom edge.
            if(targetTop + this.offset < 0) {
               this.offset = -targetTop;
            } else if(targetBottom + this.offset > view) {
               this.offset = view - targetBottom;
            }
         }

         // This clamp keeps the offset between the content's last page and 0, even for a target
         // taller than the view.
         this.offset = Math.max(Math.min(0, view - this.rowHeight), Math.min(0, this.offset));
      }

      // This is also cleared for a target index out of range, so a stale target does not come
      // back.
      this.scrollPending = false;
   }

   public void paintContent(int x, int y, int left, int right, Graphics graphics) {
      y += this.offset;
      for(int i = 0; i < this.items.size(); ++i) {
         Item item = (Item)this.items.get(i);
         item.paint(x, y, left, right, graphics);
         y += item.innerHeight;
      }
   }

   public String getItemType() {
      return "scroller";
   }

   public boolean checkChanged() {
      boolean changed = false;
      for(int i = 0; i < this.items.size(); ++i) {
         // |= rather than || so every item is asked, even after one has reported a change.
         changed |= ((Item)this.items.get(i)).checkChanged();
      }

      return changed;
   }

   public void onShow() {
      for(int i = 0; i < this.items.size(); ++i) {
         ((Item)this.items.get(i)).onShow();
      }
   }

   public void onHide() {
      for(int i = 0; i < this.items.size(); ++i) {
         ((Item)this.items.get(i)).onHide();
      }
   }
}
