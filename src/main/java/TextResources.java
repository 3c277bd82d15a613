/*
 * Static holder for localisation tables read from "/en.loc" when the class is first initialised.
 * readStrings fills the id-indexed strings that getString returns, a parallel key and value array
 * pair, and tables of small numbers paired with strings. Every string has backslash-quote pairs
 * turned into plain quotes. If the resource fails to load, the arrays stay null and getString
 * throws NullPointerException. A later call to load replaces the tables.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TextResources {
  private static String[] entries;

  private static String[]  keys;
  private static String[]  values;

  private static short[][] shortTable;
  private static String[][] stringTable;

  /**
   * @param id numeric id of the string
   *
   * @return the String corresponding to an id
   */
  public static final String getString(int id) {
    return entries[id];
  }

  private static String unescapeQuotes(String input) {
    int index;

    // Each pass rebuilds the string with one backslash-quote pair replaced by a quote; a backslash
    // at index 1 followed by a quote gives the first character, a quote, then the rest from index
    // 3.
    while ((index = input.indexOf("\\\"")) >= 0) {
      StringBuffer replace = new StringBuffer();
      if (index > 0) replace.append(input.substring(0, index));
      replace.append('"');
      // When the pair ends the string, there is no tail to append.
      if (index + 2 < input.length()) replace.append(
      input.substring(index + 2, input.length()));
      input = replace.toString();
    }

    return input;
  }


  public static void load(String baseName) throws IOException {
    // baseName.getClass() is String.class, so the leading slash is what makes the path absolute in
    // the resource lookup.
    InputStream in = baseName.getClass().getResourceAsStream(baseName);
    if (in == null) {
      throw new IOException();
    }
    DataInputStream di = new DataInputStream(in);

    try {
      readStrings(di);
    } finally {
      // The stream is closed even when readStrings throws partway through.
      di.close();
    }
  }

  static {
    try {
      load("/en.loc");
    } catch (IOException e){ }
  }

  /**
   * Reads the localization tables from a stream.
   *
   * @param in stream
   *
   * @throws IOException deserialisation or IOError
   */
  public static void readStrings(DataInputStream in) throws IOException {
    int size, index;

    // localization table
    size = in.readInt();
    String[] strings = new String[size];
    for (index = 0; index < size; index++) {
      strings[index] = unescapeQuotes(in.readUTF());
    }

    // Each static array is replaced only after its own section has been fully read, so an error in
    // a later section leaves the earlier sections updated.
    entries = strings;


    // key, value table
    size = in.readInt();
    String[] keyList = new String[size];
    String[] valueList = new String[size];
    for (index = 0; index < size; index++) {
      // Keys and values alternate in the stream, and the same index pairs them.
      keyList[index] = unescapeQuotes(in.readUTF());
      valueList[index] = unescapeQuotes(in.readUTF());
    }
    keys = keyList;
    values = valueList;

    // tables of byte-sized numbers paired with strings
    size = in.readInt();

    short[][] columns = new short[size][];
    String[][] replacements = new String[size][];

    for (int tableid = 0; tableid < size; tableid++) {
      // Each table's length is one unsigned byte, so a table holds 0 to 255 entries, each a byte
      // number followed by a string.
      int select = in.readUnsignedByte();
      short[]  column = new short[select];
      String[] replac = new String[select];

      for (index = 0; index < select; index++) {
        column[index] = (short)in.readUnsignedByte();
        replac[index] = unescapeQuotes(in.readUTF());
      }

      replacements[tableid] = replac;
      columns[tableid] = column;
    }

    shortTable = columns;
    stringTable = replacements;
  }
}
