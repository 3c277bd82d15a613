/*
 * Abstract base for screens that can load a block of 16-bit values from the "/vd" resource, pick
 * random bytes and append item labels to a ChoiceList. Subclasses supply the update, render, key,
 * list and selection callbacks, and populate drives the list callbacks by calling getCount, then
 * getLabel for each index. All subclasses share the one static Random.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {
  public short[] data;
  public byte[] buffer = new byte[4];
  public byte state;
  public static final Random random = new Random();

  public static final Image loadImage(String resource) {
    try {
      return Image.createImage("/" + resource + ".png");
    } catch (IOException ioe) {
      return null;
    }
  }

  // returns true when the data could not be read
  public boolean loadData(int length) {
    data = readShorts("/vd", length);
    
    return data == null;
  }

  public short[] readShorts(String res, int count) {
    short[] data = new short[count];
    DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(res));
    try {
      for (int i = 0; i < count; i++) {
        // readShort takes two bytes, high byte first, so a resource shorter than count * 2 bytes
        // throws EOFException and the method returns null.
        data[i] = dis.readShort();
      }
      dis.close();
    } catch (IOException ioe) {
      return null;
    }
    return data;
  }

  public static final byte randomByte(int mod) {
    // Masking the sign bit keeps the value non-negative, so the result lies in 0 to mod - 1, for
    // example 0..5 for mod 6; a mod of zero throws ArithmeticException.
    return (byte) ((random.nextInt() & 0x7fffffff) % mod);
  }

  public abstract void update();

  public abstract void render(Graphics g);

  public abstract void reset();

  public abstract void handleEvent(int keyCode, Canvas canvas, MenuController menu);

  public abstract void handleKey(int key, Canvas c);

  public abstract int getCount();

  public abstract void fillItem(int index, ChoiceList list);

  public abstract String getLabel(int index);

  public abstract void loadItems(ChoiceList cl);

  public abstract int getSize();

  public abstract void setVisible(boolean status);

  public abstract void select(int index, Form form);

  public void populate(ChoiceList cl) {
    // getCount is called again on every pass of the loop.
    for (int n=0; n < getCount(); n++) {
      cl.append(getLabel(n), null);
    }
  }

  public abstract void setActive(boolean active);

  public abstract void release();
}
