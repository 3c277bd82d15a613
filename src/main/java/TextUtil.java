import javax.microedition.lcdui.Image;

public class TextUtil {
  public Image image;

  public TextUtil() {
    image = null;
  }
  /**
   * Passes the string through MIDP.identity, as the paint methods do.
   */
  public static String lookup(String s){
      return (MIDP.identity(s));
  }
}
