import javax.microedition.lcdui.Image;

public class TextUtil {
  public Image image;

  public TextUtil() {
    image = null;
  }
  /**
   * Passes the string through TextWrap.identity, as the paint methods do.
   */
  public static String lookup(String s){
      return (TextWrap.identity(s));
  }
}
