import java.util.Vector;

/**
 * Growable list of the commands, items and text lines that Item, Form, Screen and TextWrap collect.
 */
public class CommandList extends Vector {
  public CommandList() {
    super();
  }

  public CommandList(int initial, int increment) {
    super(initial, increment);
  }
}
