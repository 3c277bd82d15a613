/*
 * Turns a ChoiceGroup into a whole screen. The constructor checks the list type, builds an
 * embedded ChoiceGroup that points back to this screen, and makes it the screen's main scroller.
 * Appends, edits and selection calls go straight to that group, and commands are attached once,
 * when the first entry arrives.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ChoiceList extends Screen {
   /**
    * Each list copies this when it is built, so replacing the field later leaves existing lists
    * with the command they started with.
    */
   public static Command selectCommand;
   private ChoiceGroup choices;
   private int listType;
   private Command boundSelectCommand;

   public ChoiceList(String title, int listType) {
      this(title, listType, new String[0], (Image[])null, (KeyedTable)null);
   }

   public ChoiceList(String title, int listType, KeyedTable style) {
      this(title, listType, new String[0], new Image[0], style);
   }

   public ChoiceList(String title, int listType, String[] texts, Image[] images, KeyedTable style) {
      super(title, style, false);
      this.boundSelectCommand = selectCommand;
      // Only EXCLUSIVE, MULTIPLE and IMPLICIT are accepted; any other value throws before the
      // group is built.
      if(listType != Choice.EXCLUSIVE && listType != Choice.MULTIPLE && listType != Choice.IMPLICIT) {
         throw new IllegalArgumentException();
      } else {
         this.listType = listType;
         this.choices = new ChoiceGroup((String)null, this.listType, texts, images, style, true);
         this.choices.embedded = true;
         this.choices.screen = this;
         this.mainScroller = this.choices;
      }
   }

   public int append(String text, Image image) {
      return this.append(text, image, (KeyedTable)null);
   }

   public int append(String text, Image image, KeyedTable style) {
      int index = this.choices.append(text, image, style);
      // Index 0 means the list just got its first entry. An implicit list that still has its
      // select command gets that command, and any other list gets the group's item commands
      // instead.
      if(index == 0) {
         if(this.listType == Choice.IMPLICIT && this.boundSelectCommand != null) {
            this.addCommand(this.boundSelectCommand);
         } else {
            this.addItemCommands(this.choices);
         }
      }

      return index;
   }

   public void set(int index, String text, Image image) {
      this.choices.set(index, text, image, (KeyedTable)null);
   }

   public int getSelectedIndex() {
      return this.choices.getSelectedIndex();
   }

   public void setSelected(int index, boolean selected) {
      this.choices.setSelected(index, selected);
   }

   public void removeCommand(Command command) {
      // Forgetting the bound command keeps a later first append from adding it back.
      if(command == this.boundSelectCommand) {
         this.boundSelectCommand = null;
      }

      super.removeCommand(command);
   }

   public String getDefaultTitle() {
      return "list";
   }

   static {
      selectCommand = new Command(TextResources.getString(10), Command.ITEM, 10);
   }
}
