/*
 * Draws a selectable entry, either an image item with a radio or check mark in a column beside its
 * content, or a plain entry with no mark. layoutContent builds the mark images and narrows the
 * content by the mark column. It also raises the row to the mark's height. paintContent draws
 * whichever image setSelected last chose and then shifts the content past the mark. The mark
 * images are kept in static fields, so every instance of one kind draws the same pictures.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckItem extends ImageItem {
   /**
    * The four mark images are created lazily, once per class. The first item that needs one draws
    * it with its own markColor, and every later CheckItem reuses that same image.
    */
   private static Image radioSelectedImage;
   private static Image radioImage;
   private static Image checkSelectedImage;
   private static Image checkImage;
   private boolean checkBox;
   private Image selectedImage;
   private Image unselectedImage;
   public boolean selected;
   private Image currentImage;
   private int markWidth;
   private int extraHeight;
   private boolean hasMark;
   /**
    * kind 1 draws a radio mark and kind 2 a check box. Kind 3 and any other value draw no mark and
    * differ only in the type name getItemType returns.
    */
   private int kind;
   private int markColor;
   /**
    * When set, no unselected image is built or measured, so an unselected item shows an empty mark
    * column as wide as the selected image.
    */
   private boolean hideUnselected;

   public CheckItem(String text, Image image, int kind, KeyedTable style) {
      super(text, image, style);
      this.hasMark = kind == 1 || kind == 2;
      this.kind = kind;
      this.checkBox = kind == 2;
   }

   public String getItemType() {
      if(this.kind == 1) {
         return "radiobox";
      } else if(this.kind == 2) {
         return "checkbox";
      } else if(this.kind == 3) {
         return "listitem";
      } else {
         return "popup";
      }
   }

   public void layoutContent(int width, int availableWidth) {
      if(!this.hasMark) {
         super.layoutContent(width, availableWidth);
      } else {
         // The images are fetched here rather than in the constructor, so setSelected has no image
         // to show until layout has run once.
         if(this.selectedImage == null) {
            this.selectedImage = this.createSelectedImage();
         }

         if(this.unselectedImage == null && !this.hideUnselected) {
            this.unselectedImage = this.createUnselectedImage();
         }

         int markImageWidth = this.selectedImage.getWidth();
         if(!this.hideUnselected && this.unselectedImage.getWidth() > markImageWidth) {
            markImageWidth = this.unselectedImage.getWidth();
         }

         // The mark column is the wider of the two images plus horizontalGap as spacing, so the image
         // does not change width when the selection toggles.
         this.markWidth = markImageWidth + this.horizontalGap;
         int markImageHeight = this.selectedImage.getHeight();
         if(!this.hideUnselected && this.unselectedImage.getHeight() > markImageHeight) {
            markImageHeight = this.unselectedImage.getHeight();
         }

         // Example: a 12-pixel mark and a horizontalGap of 4 give markWidth 16. The content then
         // lays out in width - 16, and extraWidth grows by 16 to restore the full width.
         super.layoutContent(width - this.markWidth, availableWidth - this.markWidth);
         this.extraWidth += this.markWidth;
         // If the mark is taller than the content row, the row grows to the mark's height and
         // extraHeight keeps the difference. A 12-pixel mark over a 10-pixel row gives extraHeight
         // 2, and paintContent moves the content down by 2.
         if(this.rowHeight < markImageHeight) {
            this.extraHeight = markImageHeight - this.rowHeight;
            this.rowHeight = markImageHeight;
         } else {
            this.extraHeight = 0;
         }

         // Resyncs the shown image with selected, since a setSelected call before the first layout
         // had only null images to pick from.
         if(this.selected) {
            this.currentImage = this.selectedImage;
         } else {
            this.currentImage = this.unselectedImage;
         }

      }
   }

   private Image createSelectedImage() {
      // The checked box is a 12x12 double-line square crossed by both diagonals; the unselected
      // check is the same square without the diagonals.
      if(this.checkBox) {
         if(checkSelectedImage == null) {
            checkSelectedImage = Image.createImage(12, 12);
            Graphics graphics = checkSelectedImage.getGraphics();
            graphics.setColor(this.markColor);
            graphics.drawRect(0, 0, 11, 11);
            graphics.drawRect(1, 1, 9, 9);
            graphics.drawLine(0, 0, 11, 11);
            graphics.drawLine(11, 0, 0, 11);
         }

         return checkSelectedImage;
      } else {
         // The radio mark is a filled square, a 9-pixel disc drawn over it in a second colour, and
         // a 5-pixel dot in markColor at its centre; the unselected radio lacks the dot.
         if(radioSelectedImage == null) {
            radioSelectedImage = Image.createImage(11, 11);
            Graphics graphics = radioSelectedImage.getGraphics();
            graphics.setColor(this.markColor);
            graphics.fillRect(0, 0, 12, 12);
            graphics.setColor(16777215);
            graphics.fillArc(1, 1, 9, 9, 0, 360);
            graphics.setColor(this.markColor);
            graphics.fillArc(3, 3, 5, 5, 0, 360);
         }

         return radioSelectedImage;
      }
   }

   private Image createUnselectedImage() {
      if(this.checkBox) {
         if(checkImage == null) {
            checkImage = Image.createImage(12, 12);
            Graphics graphics = checkImage.getGraphics();
            graphics.setColor(this.markColor);
            graphics.drawRect(0, 0, 11, 11);
            graphics.drawRect(1, 1, 9, 9);
         }

         return checkImage;
      } else {
         if(radioImage == null) {
            radioImage = Image.createImage(11, 11);
            Graphics graphics = radioImage.getGraphics();
            graphics.setColor(this.markColor);
            graphics.fillRect(0, 0, 12, 12);
            graphics.setColor(16777215);
            graphics.fillArc(1, 1, 9, 9, 0, 360);
         }

         return radioImage;
      }
   }

   public void paintContent(int x, int y, int left, int right, Graphics graphics) {
      if(this.hasMark) {
         // Anchor 10 is VCENTER|RIGHT, so the mark's right edge sits on right, centred on the row,
         // and the content then gives up markWidth on the right.
         if(this.rightAligned) {
            if(this.currentImage != null) {
               graphics.drawImage(this.currentImage, right, y + this.rowHeight / 2, 10);
            }

            x -= this.markWidth;
            right -= this.markWidth;
         } else {
            // Anchor 6 is VCENTER|LEFT, so the mark starts at x, and the content and its left
            // limit move right past the mark column.
            if(this.currentImage != null) {
               graphics.drawImage(this.currentImage, x, y + this.rowHeight / 2, 6);
            }

            x += this.markWidth;
            left += this.markWidth;
         }

         // Pushes the content down by the height the mark added to the row.
         y += this.extraHeight;
      }

      super.paintContent(x, y, left, right, graphics);
   }

   public void applyStyle(KeyedTable newStyle) {
      super.applyStyle(newStyle);
      if(this.hasMark) {
         ;
      }

   }

   public void setSelected(boolean selected) {
      this.selected = selected;
      // Picks from the images cached by layoutContent; before the first layout both are null and
      // no mark is drawn.
      if(this.selected) {
         this.currentImage = this.selectedImage;
      } else {
         this.currentImage = this.unselectedImage;
      }

   }

   public void toggle() {
      this.setSelected(!this.selected);
   }
}
