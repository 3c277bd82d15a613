/*
 * Callback interface that receives a Command together with the Item it was issued for.
 */
import javax.microedition.lcdui.Command;

public interface CommandHandler {
  void onCommand(Command cmd, Item item);
}
