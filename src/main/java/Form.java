/*
 * Stacks items in the screen's main scroller and can queue changed items for a listener.
 * scheduleItem collects items only while itemContainer is set. flushPending, which
 * refreshIfChanged also runs before the base refresh, hands them to onItemChanged in the order
 * they were queued.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Form extends Screen {
   private Vector pendingItems;
   public SelectionListener itemContainer;
   public boolean next;

   public Form(String title) {
      this(title, (Item[])null, (KeyedTable)null);
   }

   public Form(String title, KeyedTable style) {
      this(title, (Item[])null, style);
   }

   public Form(String title, Item[] items, KeyedTable style) {
      super(title, style, true);
      if(items != null) {
         for(int i = 0; i < items.length; ++i) {
            Item item = items[i];
            this.mainScroller.append(item);
         }
      }

   }

   public int append(Item item) {
      this.mainScroller.append(item);
      // The new item is the last in the scroller, so its index is size - 1, and the first append
      // returns 0.
      return this.mainScroller.size() - 1;
   }

   public int append(String text, KeyedTable style) {
      return this.append(new TextItem((String)null, text, style));
   }

   public int append(String text) {
      return this.append(new TextItem((String)null, text));
   }

   public int append(Image image, KeyedTable style) {
      return this.append(new ImageItem2((String)null, image, 0, (String)null, style));
   }

   public String getDefaultTitle() {
      return "form";
   }

   /**
    * Without a listener the item is dropped rather than kept, and the same item may be queued more
    * than once.
    */
   public void scheduleItem(Item item) {
      if(this.itemContainer != null) {
         if(this.pendingItems == null) {
            this.pendingItems = new Vector();
         }

         this.pendingItems.add(item);
      }

   }

   public void flushPending() {
      if(this.pendingItems != null && this.itemContainer != null) {
         // Taking from the front drains the queue first in, first out; an item scheduled during
         // the callback joins this same loop.
         while(this.pendingItems.size() > 0) {
            Item item = (Item)this.pendingItems.remove(0);
            this.itemContainer.onItemChanged(item);
         }

      }
   }

   public boolean refreshIfChanged() {
      if(this.itemContainer != null && this.pendingItems != null && this.pendingItems.size() > 0) {
         this.flushPending();
      }

      return super.refreshIfChanged();
   }
}
