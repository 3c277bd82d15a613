/*
 * Draws and drives a full-screen field for a code of up to four digits, kept in a byte array
 * shared with the caller. In mode 0 the field starts with the stored code, and the left soft key
 * writes the typed digits back. In any other mode it starts empty, and both the left soft key and
 * '#' compare the typed digits with the stored ones. The outcome goes to the main controller as a
 * Command whose type is OK or CANCEL and whose priority is mode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PinScreen {
   public short mode;
   public byte[] pin;
   /**
    * Holds the typed key codes as the characters '0' to '9', with 0 in slots not yet typed; pin
    * stores and is compared against these same character codes.
    */
   public char[] digits = new char[4];
   public String title;
   public int length;
   public int width;
   public int height;
   public int lineHeight;
   public int boxWidth;
   public Font font;
   private String leftLabel;
   private String rightLabel;

   public PinScreen(short mode, byte[] pin, String title, String leftLabel, String rightLabel) {
      this.mode = mode;
      this.pin = pin;
      this.title = title;
      if(mode == 0) {
         this.length = 0;

         // Reads the stored code until its first zero byte or four entries, whichever comes first.
         while(this.length < 4 && pin[this.length] != 0) {
            this.digits[this.length] = (char)pin[this.length];
            ++this.length;
         }
      }

      this.width = Main.screenWidth;
      this.height = Main.screenHeight;
      this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      this.lineHeight = this.font.getHeight();
      int digitWidth = this.font.charWidth('8');
      // Room for four digits, measured by the width of '8' in the monospace font.
      this.boxWidth = digitWidth << 2;
      this.leftLabel = leftLabel;
      this.rightLabel = rightLabel;
   }

   public void paint(Graphics graphics) {
      BorderPainter.drawBorder(0, 0, Main.screenWidth, Main.screenHeight, graphics, true, (byte)0, false, false);
      int titleColor = 16777215;
      int digitColor = 16776960;
      int boxColor = 0;
      // Starts below the top border image with a 5-pixel gap and one line of space.
      int y = BorderPainter.images[6].getHeight() + 5 + this.font.getHeight();
      graphics.setFont(this.font);
      graphics.setColor(titleColor);
      graphics.drawString(this.title, this.width >> 1, y, 1|16);
      graphics.setColor(boxColor);
      y += 3 + graphics.getFont().getHeight();
      // Subtraction binds before the shift, so a 176-wide screen and a 40-wide box give x 68; the
      // fill reaches 3 pixels past the box on each side.
      int boxX = this.width - this.boxWidth >> 1;
      graphics.fillRect(boxX - 3, y - 3, this.boxWidth + 6, this.lineHeight + 6);
      graphics.setColor(digitColor);
      if(this.length > 0) {
         graphics.drawChars(this.digits, 0, this.length, boxX, y, 4|16);
      }

      Main.drawFooter(graphics, this.leftLabel, this.rightLabel, Main.colorBackground);
   }

   public void handleKey(int key) {
      if(key == Main.rightSoftKey) {
         if(this.length > 0) {
            // Deleting clears the freed slot back to 0, as an untyped slot, so the check below
            // still matches a shorter code.
            this.digits[--this.length] = 0;
         }
      } else if(key == Main.leftSoftKey) {
         int commandType = Command.OK;
         if(this.mode != 0) {
            // All four slots are compared, so typing '1','2' matches only a stored code of bytes
            // '1','2',0,0.
            for(int i = 3; i >= 0; --i) {
               if(this.digits[i] != this.pin[i]) {
                  commandType = Command.CANCEL;
                  break;
               }
            }
         } else {
            for(int i = 0; i < this.length; ++i) {
               this.pin[i] = (byte)this.digits[i];
            }

            // Shorter codes are ended with zero bytes, the end marker the constructor reads; all
            // the slots after the code are cleared, so no digit of an older, longer code stays.
            for(int i = this.length; i < 4; ++i) {
               this.pin[i] = 0;
            }
         }

         Main.instance.controller.handleMenuCommand(new Command("", commandType, this.mode));
      } else if(key == Canvas.KEY_POUND) {
         // '#' key
         int commandType = Command.OK;
         // Typed text equal to Main.serviceCode counts as a match without checking pin.
         if(!Main.serviceCode.equals(String.valueOf(this.digits))) {
            for(int i = 3; i >= 0; --i) {
               if(this.digits[i] != this.pin[i]) {
                  commandType = Command.CANCEL;
                  break;
               }
            }
         }

         Main.instance.controller.handleMenuCommand(new Command("", commandType, this.mode));
      } else {
         switch(key) {
         case 48:
         case 49:
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56:
         case 57:
            // Keys 48 to 57 are the codes of '0' to '9' and are stored as those characters; a
            // fifth digit is ignored.
            if(this.length < 4) {
               this.digits[this.length++] = (char)key;
            }
         default:
            return;
         }
      }
   }
}
