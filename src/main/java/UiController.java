/*
 * Builds and shows the menu forms and lists that sit outside the game canvas, and answers their
 * commands. The constructor loads the string table and the language lists. initCommands has to run
 * after the strings are loaded and before the progress prompt or any message form, since those use
 * its commands. showDisplayable moves Screen objects onto the game canvas, sets
 * controller.menuActive and the menu sound to match what is shown, and passes the result to the
 * Display. showScreen and showMessageWithCommand record the form in screenId, and commandAction
 * branches on it: the language list (23), the number form that sends an invitation SMS (24), the
 * two link forms (25, 26) and message forms (12).
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class UiController implements CommandListener {
  public Display display;
  /**
   * Defaults for a single language, replaced by the lists from the string table when loading
   * succeeds.
   */
  public static String[] languageNames = new String[]{"English"};
  public static String[] languageCodes = new String[]{"en"};
  private TextInput numberField;
  public Command backCommand;
  public Command exitCommand;
  public Command shareCommand;
  public Command selectCommand;
  public Form progressForm;
  public GaugeItem progressGauge;
  /**
   * Set by each constructor call to that instance.
   */
  public static UiController instance;
  /**
   * Id of the form currently shown, read by commandAction; -1 for the progress prompt.
   */
  public byte screenId;
  public Form confirmForm;
  /**
   * Screen to rebuild when a message form is dismissed; -1 means return to returnDisplayable
   * instead.
   */
  private byte returnScreen;
  private Displayable returnDisplayable;

  public UiController(Display display) {
    super();
    this.progressForm = null;
    this.progressGauge = null;
    this.screenId = 0;
    this.returnDisplayable = null;
    this.display = display;
    UiController.instance = this;
    try {
      StringBuffer buffer = new StringBuffer();
      // Strings 1 and 0 of lang.loc hold the language codes separated by ',' and the names
      // separated by '|', which are matched by index.
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/lang.loc"));
      TextResources.readStrings(stream);
      stream.close();
      buffer.append(TextResources.getString(1));
      UiController.languageCodes = this.splitBuffer(buffer, ',');
      buffer.setLength(0);
      buffer.append(TextResources.getString(0));
      UiController.languageNames = this.splitBuffer(buffer, '|');
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Consumes the buffer as it goes: "en,de" with ',' gives "en" and "de", and a buffer with no
   * separator gives a single element.
   */
  private String[] splitBuffer(StringBuffer buffer, char separator) {
    Vector parts = new Vector();
    int index = buffer.toString().indexOf(separator);
    while(index >= 0) {
      parts.addElement(buffer.toString().substring(0, index));
      buffer = buffer.delete(0, index + 1);
      index = buffer.toString().indexOf(separator);
    }

    parts.addElement(buffer.toString());
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  public void showDisplayable(Displayable displayable) {
    if((displayable instanceof Screen)) {
      // Screens are drawn by the game canvas.
      Image image = Image.createImage(1, 1);
      // A throwaway 1x1 image lets the screen run showNotify and one paint before the canvas takes
      // over drawing it in state 7.
      Graphics graphics = image.getGraphics();
      ((Screen)displayable).showNotify();
      ((Screen)displayable).paint(graphics);
      Main.instance.canvas.setScreen(((byte)7));
      Main.instance.canvas.currentScreen = ((Screen)displayable);
      displayable = Main.instance.canvas;
    }

    if((displayable instanceof GameLoopCanvas)) {
      if(Main.instance.controller != null) {
        Main.instance.controller.menuActive = false;
        if(Main.currentSound == 2) {
          Main.playSound(((byte)-1));
        }
      }
    }
    else {
      // Anything other than the canvas counts as a menu; here Main.instance.controller must
      // already be set.
      Main.instance.controller.menuActive = true;
      // The confirm form (22) and the language list (23) get no menu sound.
      if(this.screenId != 23 && this.screenId != 22) {
        Main.playSound(((byte)2));
      }
    }

    this.display.setCurrent(displayable);
  }

  /**
   * Shows progressForm with the gauge at the given value; it needs initCommands first, and id -1
   * sends its commands to the generic branch.
   */
  public void showPromptWithValue(String label, int value) {
    this.screenId = -1;
    this.progressGauge.setLabel(label);
    this.progressGauge.setValue(value);
    this.showDisplayable(this.progressForm);
  }

  public void commandAction(Command command, Displayable displayable) {
    // The exit command is recognised by its label, string 120; every other command, selection
    // included, loads the chosen language.
    if(this.screenId == 23) {
      if(command.getLabel().equals(TextResources.getString(120))) {
        Main.instance.shutdown();
        Main.instance.notifyDestroyed();
      }
      else {
        try {
          // The chosen language index is stored in languageIndex and also selects the ".loc" file to
          // load.
          Main.instance.languageIndex = ((byte)((ChoiceList)displayable).getSelectedIndex());
          Main.syncSettings(true);
          // The language code names the file: code "en" loads /en.loc.
          DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(("/" + UiController.languageCodes[Main.instance.languageIndex] + ".loc")));
          TextResources.readStrings(stream);
          stream.close();
        }
        catch(Exception e) {
          e.printStackTrace();
        }

        // Commands are rebuilt so that their labels come from the newly loaded strings.
        this.initCommands();
        Main.instance.controller.showMenu(0);
      }

      return;
    }

    // Every form except the two link forms is handled in this block, which then returns.
    if(this.screenId != 25 && this.screenId != 26) {
      if(this.screenId == 24) {
        switch(command.getCommandType()) {
          case Command.BACK: {
            Main.instance.controller.popScreen(1);
            break;
          }
          case Command.ITEM: {
            String entered = "";
            if(this.numberField.getText() != null) {
              entered = Main.trimLeadingSpace(this.numberField.getText());
            }
            String number = entered.trim();
            // checkIdentifier returns an error text, or null when the number is accepted; the
            // message screen returns through showScreen(24), which rebuilds the form empty.
            String error = Main.checkIdentifier(number, 1);
            if(error != null) {
              this.showMessage(TextResources.getString(43), this.numberField.getLabel() + " " + error, (byte)24, displayable);
            }
            else {
              this.showPromptWithValue(TextResources.getString(29), 40);
              // The message goes out on a thread of its own, so the event thread is free to draw
              // the gauge and to let the phone ask for permission while it is sent.
              new Thread() {
                public void run() {
                  MessageConnection connection = null;
                  try {
                    connection = ((MessageConnection)Connector.open(("sms://" + number)));
                    TextMessage message = ((TextMessage)connection.newMessage("text"));
                    // The text is string 55 followed by the application property that holds the
                    // invitation link.
                    message.setPayloadText(TextResources.getString(55) + " " + Main.instance.getAppProperty("txl-invite-url"));
                    connection.send(message);
                    UiController.this.showMessage(TextResources.getString(43), TextResources.getString(6), (byte)24, displayable);
                  }
                  catch(IllegalArgumentException e) {
                    UiController.this.showMessage(TextResources.getString(43), TextResources.getString(80), (byte)24, displayable);
                  }
                  catch(Exception e) {
                    UiController.this.showMessage(TextResources.getString(43), TextResources.getString(80), (byte)24, displayable);
                  }
                  finally {
                    // The connection is closed whether or not sending succeeded.
                    try {
                      if(connection != null) {
                        connection.close();
                      }
                    }
                    catch(Exception e) {
                      e.printStackTrace();
                    }
                  }
                }
              }.start();
            }
            break;
          }
          default: {
            break;
          }
        }
      }
      else if(this.screenId != 12) {
        if(command == this.backCommand) {
          this.onResume();
        }
      }
      else if(this.returnScreen == -1) {
        if(this.returnDisplayable != null) {
          this.showDisplayable(this.returnDisplayable);
        }
      }
      else {
        this.showScreen(this.returnScreen);
      }

      return;
    }

    switch(command.getCommandType()) {
      case Command.BACK: {
        break;
      }
      case Command.ITEM: {
        String url = null;
        if(this.screenId == 25) {
          // Form 25 opens one application-property URL, and form 26 opens another.
          url = Main.instance.getAppProperty("txl-video-url");
        }
        else {
          url = Main.instance.getAppProperty("txl-magics-url");
        }

        try {
          // A true result means the MIDlet must exit before the request can go ahead, so it ends
          // itself.
          if(Main.instance.platformRequest(url)) {
            Main.instance.notifyDestroyed();
          }
        }
        catch(Exception e) {
        }
        break;
      }
      // Commands of other types leave the form open.
      default: {
        return;
      }
    }

    // Back, or the link command once its request has been made, pops one screen.
    Main.instance.controller.popScreen(1);
  }

  /**
   * Builds every command and the progress form from the current strings, replacing any made
   * earlier; ChoiceList.selectCommand is static, so all lists share it.
   */
  public void initCommands() {
    ChoiceList.selectCommand = new Command(TextResources.getString(10), Command.ITEM, 10);
    this.backCommand = new Command(TextResources.getString(47), Command.BACK, 1);
    this.exitCommand = new Command(TextResources.getString(7), Command.BACK, 3);
    this.shareCommand = new Command(TextResources.getString(8), Command.ITEM, 1);
    this.selectCommand = new Command(TextResources.getString(107), Command.BACK, 1);
    this.progressGauge = new GaugeItem(TextResources.getString(29), false, 10, 5);
    this.progressForm = new Form(TextResources.getString(29), DisplayHolder.titleStyle);
    this.progressForm.setCommandListener(this);
    this.progressForm.append(this.progressGauge);
    this.progressForm.addCommand(this.exitCommand);
  }

  public void showMessage(String title, String text, byte returnScreen, Displayable returnDisplayable) {
    this.showMessageWithCommand(title, text, returnScreen, returnDisplayable, this.backCommand);
  }

  /**
   * A null title gives an untitled form; the return target is saved before showing, and screenId
   * 12 routes the form's command back to it.
   */
  public void showMessageWithCommand(String title, String text, byte returnScreen, Displayable returnDisplayable, Command command) {
    Form form;
    if(title == null) {
      form = new Form("");
    }
    else {
      form = new Form(title, DisplayHolder.titleStyle);
    }

    form.setCommandListener(this);
    form.addCommand(command);
    form.append(text, DisplayHolder.textStyle);
    this.returnScreen = returnScreen;
    this.returnDisplayable = returnDisplayable;
    this.screenId = 12;
    this.showDisplayable(form);
  }

  public void showScreen(byte screen) {
    Form form;
    switch(screen) {
      case 22: {
        this.confirmForm = new Form("", DisplayHolder.titleStyle);
        this.confirmForm.setCommandListener(this);
        this.confirmForm.append(TextResources.getString(104));
        this.confirmForm.addCommand(this.shareCommand);
        this.confirmForm.addCommand(this.selectCommand);
        this.screenId = screen;
        this.showDisplayable(this.confirmForm);
        return;
      }
      case 23: {
        // Small screens use a compact titled list; the list is implicit, so selecting an
        // entry fires a command.
        ChoiceList list = Main.screenHeight <= 128 ? new ChoiceList(TextResources.getString(117), Choice.IMPLICIT, DisplayHolder.compactTitleStyle) : new ChoiceList("", Choice.IMPLICIT);
        list.setCommandListener(this);
        int index = 0;
        while(index < UiController.languageNames.length) {
          list.append(UiController.languageNames[index], null);
          ++index;
        }

        // commandAction recognises this exit command by its label.
        list.addCommand(new Command(TextResources.getString(120), Command.BACK, 3));
        this.screenId = screen;
        this.showDisplayable(list);
        return;
      }
      case 24: {
        // Numeric field of up to 20 characters.
        this.numberField = new TextInput(TextResources.getString(0), "", 20, TextField.NUMERIC, DisplayHolder.textStyle);
        form = new Form(TextResources.getString(43), DisplayHolder.titleStyle);
        // Screens taller than 290 pixels get an empty line above the field.
        if(Main.screenHeight > 290) {
          form.append("", DisplayHolder.textStyle);
        }

        form.append(this.numberField);
        String info = TextResources.getString(66) + " " + Main.instance.getAppProperty("MIDlet-Name");
        String operator = Main.instance.getAppProperty("txl-operator");
        if(operator != null) {
          // Insert the operator name at the '$' marker.
          String operatorText = TextResources.getString(64);
          // Only the first '$' is replaced: "via $" with operator "Op" gives "via Op".
          int marker = operatorText.indexOf(36);
          if(marker >= 0) {
            operatorText = operatorText.substring(0, marker) + operator + operatorText.substring(marker + 1, operatorText.length());
          }

          info = info + " " + operatorText;
        }

        // Two empty footer lines set the info text apart from the field.
        form.append("", DisplayHolder.footerStyle);
        form.append("", DisplayHolder.footerStyle);
        form.append(info, DisplayHolder.footerStyle);
        form.addCommand(new Command(TextResources.getString(28), Command.ITEM, 1));
        form.addCommand(new Command(TextResources.getString(47), Command.BACK, 1));
        form.setCommandListener(this);
        this.screenId = 24;
        this.showDisplayable(form);
        return;
      }
      case 25:
      case 26: {
        String appName = Main.instance.getAppProperty("MIDlet-Name");
        String text;
        if(screen == 26) {
          text = TextResources.getString(121);
        }
        else {
          text = TextResources.getString(74);
        }

        form = new Form(text, DisplayHolder.titleStyle);
        if(screen == 25) {
          text = UiController.replaceMarker(TextResources.getString(71), '$', appName);
        }
        else {
          text = TextResources.getString(106);
        }

        form.append(text);
        form.append("");
        form.append(UiController.replaceMarker(TextResources.getString(32), '$', appName));
        form.addCommand(new Command(TextResources.getString(101), Command.ITEM, 1));
        form.addCommand(new Command(TextResources.getString(47), Command.BACK, 1));
        form.setCommandListener(this);
        this.screenId = screen;
        this.showDisplayable(form);
        return;
      }
      default: {
        return;
      }
    }
  }

  public void onResume() {
  }

  // Replaces the first '$' in text with the value; the marker argument is not used.
  public static String replaceMarker(String text, char marker, String value) {
    int index = text.indexOf(36);
    if(index >= 0) {
      String rest = "";
      // A '$' in the last position leaves nothing after the value; "Get $ now" with "Game" gives
      // "Get Game now".
      if(index < text.length() - 1) {
        rest = text.substring(index + 1, text.length());
      }

      text = text.substring(0, index) + value + rest;
    }

    return text;
  }
}
