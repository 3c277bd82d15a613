import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * The phone for the tests: starts the MIDlet in MicroEmulator's headless mode inside this JVM, with
 * the JAD's properties and record stores in memory, and presses its keys.
 */
public final class Phone {
  /**
   * Arrow and soft keys are negative codes. Digits and '#' are pressed by their characters.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

  /** The JAD whose properties the phone hands to the MIDlet. */
  static String jad = "MagicCups.jad";

  static void start() throws Exception {
    // One MIDlet per JVM: later calls reuse it, with whatever state earlier tests left behind.
    if (Main.instance != null) {
      return;
    }
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, "Main"});
    // This also waits for the controller, since tests call menu() right away.
    waitFor(() -> Main.instance != null && Main.instance.controller != null);
  }

  /**
   * Starts the phone and stops its canvas loop, for tests that drive the classes themselves, with
   * the English strings loaded.
   */
  static void startFrozen() throws Exception {
    start();
    // Clearing the thread field is what stops the loop.
    waitFor(() -> Main.instance.canvas.thread != null);
    Main.instance.canvas.thread = null;
    // Waiting for finished means no frame runs alongside the test.
    waitFor(() -> Main.instance.canvas.finished);
    // The frozen phone never reaches the language list, so the strings are loaded here.
    loadEnglish();
  }

  static void loadEnglish() throws Exception {
    TextResources.readStrings(new DataInputStream(Phone.class.getResourceAsStream("/en.loc")));
  }

  /** Starts the phone, skips the intro's held steps and waits for the first screen. */
  static void startToFirstScreen() throws Exception {
    start();
    waitFor(() -> {
      // Intro steps 2 and 6 hold until a key is pressed.
      if (menu().showStep == 2 || menu().showStep == 6) {
        press('5');
      }
      return menu().depth >= 0 || UiController.instance.screenId == 23;
    });
  }

  /** First run: picks English on the language list and waits for the main menu. */
  static void startToMenu() throws Exception {
    startToFirstScreen();
    press(FIRE);
    waitFor(() -> menu().depth == 0);
  }

  /** Presses and releases a key, and waits until the canvas's loop has taken both. */
  static void press(int key) throws Exception {
    Main.instance.canvas.keyPressed(key);
    Main.instance.canvas.keyReleased(key);
    // The loop clears both fields once it has taken the press and the release.
    waitFor(() -> pending("pendingKey") == null && pending("pendingKeyRelease") == null);
    // The extra pause lets the screen follow the key before the next press.
    Thread.sleep(80);
  }

  static void type(String keys) throws Exception {
    for (char c : keys.toCharArray()) {
      press(c);
    }
  }

  private static Object pending(String name) throws Exception {
    Field field = GameLoopCanvas.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(Main.instance.canvas);
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    // Each wait fails after 15 seconds and polls every 20 ms. An exception in the condition ends
    // the wait at once.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(20);
    }
  }

  /** Moves the focus of the list on the screen to the row, then selects it. */
  static void choose(int row) throws Exception {
    ChoiceList list = (ChoiceList) screen();
    while (list.getSelectedIndex() != row) {
      // This relies on the list moving its selection one row per press.
      press(list.getSelectedIndex() < row ? DOWN : UP);
    }
    press(FIRE);
  }

  /** A private field of the program, read as a person reads it off the screen. */
  static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** Waits until the main menu is back on the screen. */
  static void waitForMainMenu() throws Exception {
    waitFor(() -> menu().depth == 0 && screen() == top());
  }

  /** Record 1 of a record store, as the program saved it. */
  static byte[] record(String name) throws Exception {
    // false: a store the program never created makes this throw.
    RecordStore store = RecordStore.openRecordStore(name, false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    return record;
  }

  /** The texts of the items on the screen, one a line. */
  static String texts() {
    String text = "";
    for (Object item : screen().mainScroller.items) {
      // Every item on the screen must be a TextItem.
      text += ((TextItem) item).getText() + "\n";
    }
    return text;
  }

  static MenuController menu() {
    return Main.instance.controller;
  }

  /** The screen the canvas shows now. */
  static Screen screen() {
    return Main.instance.canvas.currentScreen;
  }

  /** The top screen of MenuController's stack. */
  static Object top() {
    // screens is indexed by depth, 0 being the main menu.
    return menu().screens[menu().depth];
  }
}
