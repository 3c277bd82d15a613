/*
 * Shows a list of strings and images as a vertically scrolling credits roll inside a form item,
 * with a command to pause and resume it. setItems replaces each string that wraps to several lines
 * with those lines and sums the heights of all entries. paintContent draws only the entries that
 * fall inside the view, starting from scrollY, and then lowers scrollY by scrollSpeed, so the roll
 * advances once per paint. onCommand swaps the pause command for the OK command and back, setting
 * the speed to zero or restoring it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CreditsScreen extends CustomItem implements CommandHandler {
  /**
   * Each entry is a String or an Image; after setItems, every long string has been split into its
   * wrapped lines.
   */
  private Object[] items;
  private int width;
  private int viewHeight;
  /**
   * Sum over all entries of itemHeight plus a 2-pixel gap; scrollY runs down to minus this value
   * before starting again.
   */
  private int contentHeight;
  /**
   * Y of the first entry relative to the item top; it starts at viewHeight, just below the view,
   * and falls on every paint.
   */
  private int scrollY;
  /**
   * Pixels scrollY drops per paint; zero while paused.
   */
  private byte scrollSpeed = 1;
  /**
   * Index of the first entry drawn by the last paint, or -1; it is set while drawing and cleared
   * when the next paint uses it.
   */
  private int firstVisible = -1;
  private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static final Command pauseCommand = new Command(TextResources.getString(91), Command.ITEM, 0);

  private static final Command okCommand;

  static {
  	okCommand = new Command(TextResources.getString(5), Command.ITEM, 0);
  }

  public CreditsScreen(String label, Object[] content) {
    super(label, DisplayHolder.textStyle);

    this.setListener(this);
    this.setItems(label, content);
    this.updateScrollSpeed();
  }

  public void setItems(String label, Object[] content) {
    this.items = content;
    this.width = Main.screenWidth;
    // For example, a 320-pixel screen with 20-pixel lines gives 320 - 40 - 45 = 235.
    this.viewHeight = Main.screenHeight - Main.lineHeight * 2 - 45;
    this.scrollY = this.viewHeight;
    int index = 0;
    while(index < this.items.length) {
      if(this.items[index] instanceof String) {
        // Every line, first or later, gets the screen width less 30 pixels.
        String[] lines = TextWrap.wrapText(((String)this.items[index]), CreditsScreen.font, Main.screenWidth - 30, Main.screenWidth - 30);
        if(lines.length > 1) {
          // Replace the string by its wrapped lines.
          Object[] expanded = new Object[this.items.length + lines.length - 1];
          if(index > 0) {
            System.arraycopy(this.items, 0, expanded, 0, index);
          }

          System.arraycopy(lines, 0, expanded, index, lines.length);
          if(index + 1 < this.items.length) {
            System.arraycopy(this.items, index + 1, expanded, index + lines.length, this.items.length - index - 1);
          }

          this.items = expanded;
          // Skips the inserted lines, so with ++index the next entry checked is the one after the
          // original string; a string at 2 that wraps to 3 lines fills 2 to 4, and the loop
          // resumes at 5.
          index = index + lines.length - 1;
        }
      }

      this.addCommand(CreditsScreen.pauseCommand);
      ++index;
    }

    this.contentHeight = 0;
    index = 0;
    while(index < this.items.length) {
      // The 2-pixel gap matches the step paintContent adds after each drawn entry.
      this.contentHeight += this.itemHeight(this.items[index]) + 2;
      ++index;
    }
  }

  /**
   * Images take their own height; any other entry takes one line of the small plain font.
   */
  public int itemHeight(Object item) {
    int height = 0;
    if((item instanceof Image)) {
      height = ((Image)item).getHeight();
    }
    else {
      height += CreditsScreen.font.getHeight();
    }

    return height;
  }

  public void paintContent(Graphics g, int w, int h) {
    // Widens the clip to the full screen and undoes the horizontal translation, so
    // Main.screenWidth / 2 below is the screen centre.
    g.setClip(0, g.getClipY(), Main.screenWidth, g.getClipHeight());
    int translateX = g.getTranslateX();
    g.translate(-translateX, 0);
    if(this.items != null) {
      int y = this.scrollY;
      int start = 0;
      // When an earlier paint recorded an entry past index 1, drawing starts one entry before it,
      // and firstVisible is reset so this paint records it afresh.
      if(this.firstVisible > 1) {
        start = this.firstVisible - 1;
        this.firstVisible = -1;
        // The skipped items still take their room above the first one drawn.
        for(int i = 0; i < start; ++i) {
          y += this.itemHeight(this.items[i]) + 2;
        }
      }

      int index;
      // Entries at or below the bottom of the view are not drawn.
      for(index = start; index < this.items.length && y < this.viewHeight; ++index) {
        if((this.items[index] != null) && (this.items[index] != null)) {
          int height = this.itemHeight(this.items[index]);
          // The site link is drawn in bold red.
          if(this.items[index].equals("www.studio.example")) {
            g.setColor(16711680);
            // The bold font has the same face and size, and its height replaces the plain height
            // for this entry's step.
            Font boldFont = Font.getFont(CreditsScreen.font.getFace(), Font.STYLE_BOLD, CreditsScreen.font.getSize());
            g.setFont(boldFont);
            height = boldFont.getHeight();
          }
          else {
            g.setColor(16777215);
            g.setFont(CreditsScreen.font);
          }

          // Only entries whose bottom lies below the top edge are drawn; those wholly above still
          // advance y.
          if(y + height > 0) {
            if(this.firstVisible == -1) {
              this.firstVisible = index;
            }

            if((this.items[index] instanceof Image)) {
              // Anchor 17 is HCENTER | TOP: the entry is centred horizontally with its top at y.
              g.drawImage(((Image)this.items[index]), Main.screenWidth / 2, y, 17);
            }
            else {
              g.drawString(((String)this.items[index]), Main.screenWidth / 2, y, 17);
            }
          }

          y += height + 2;
        }
      }
    }

    g.translate(translateX, 0);
    // Scroll up and restart from the bottom once everything has passed.
    if(this.scrollY > -this.contentHeight) {
      this.scrollY -= this.scrollSpeed;
    }
    else {
      this.scrollY = this.viewHeight;
    }
  }

  public int measureHeight(int w) {
    return this.viewHeight;
  }

  public int measureWidth(int h) {
    return this.width;
  }

  /**
   * The screen's item commands are removed before the swap and added again afterwards, so the
   * screen shows the new command.
   */
  public void onCommand(Command command, Item item) {
    item.getScreen().removeItemCommands(item);
    if(command.equals(CreditsScreen.pauseCommand)) {
      this.removeCommand(CreditsScreen.pauseCommand);
      this.scrollSpeed = 0;
      this.addCommand(CreditsScreen.okCommand);
    }
    else if(command.equals(CreditsScreen.okCommand)) {
      this.removeCommand(CreditsScreen.okCommand);
      this.updateScrollSpeed();
      this.addCommand(CreditsScreen.pauseCommand);
    }

    item.getScreen().addItemCommands(item);
  }

  /**
   * Two pixels per paint on screens at least 270 pixels tall, one otherwise.
   */
  private void updateScrollSpeed() {
    this.scrollSpeed = 1;
    if(Main.screenHeight >= 270) {
      this.scrollSpeed = 2;
    }
  }
}
