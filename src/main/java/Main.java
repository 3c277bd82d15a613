/*
 * Serves as the MIDlet that boots the program and holds settings and helpers shared through static
 * fields. startApp runs its setup once: it publishes the instance, fills the screen constants,
 * builds the UI and menu controllers and starts the canvas thread, while later calls only refresh
 * the display holder. Sound goes through a small array of players, and playSound closes every open
 * player before loading and starting the chosen one. Settings persist as three bytes in a record
 * store, and the remaining static methods draw the soft-key footer and check text input.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet {

    /**
     * Set in startApp; playSound and syncSettings read the settings through it, so they need
     * startApp to have run first.
     */
    public static Main instance;
    public UiController screen;
    public MenuController controller;
    public GameLoopCanvas canvas = new GameLoopCanvas();
    public static Font font;
    /**
     * Values 1 to 3 select a playback level in playSound; any other value makes playSound stop
     * sound instead of playing. Saved and loaded by syncSettings.
     */
    public byte volumeLevel;
    /**
     * A value of 0 turns a request for sound 2 into a stop request in playSound.
     */
    public byte soundOn;
    public byte languageIndex;
    public boolean ready;
    public String title;
    public String message;
    /**
     * Keeps setup from running a second time when the platform calls startApp again after a pause.
     */
    private boolean started;
    private static Player[] players;
    /**
     * Number of the sound last started, or -1 after a stop; it stays -2 until playSound first
     * decides.
     */
    public static byte currentSound;
    /**
     * Written with the level each time a sound is started.
     */
    private static byte lastVolume;
    public static Class appClass;
    /**
     * Set true by startApp, so the first playSound call releases any players before doing anything
     * else.
     */
    public static boolean firstPlay;
    public static int screenWidth;
    public static int screenHeight;
    public static int lineHeight;
    public static int colorBackground;
    public static int colorText;
    public static int rightSoftKey;
    public static int leftSoftKey;
    public static String serviceCode;
    public static Vector items;
    public static Vector pending;
    public static Vector queue;
    public static Vector history;
    private static final Random random;
    public static Random sharedRandom;

    public Main() {
        // Volume level 2 maps to a player level of 65 in playSound.
        this.volumeLevel = 2;
        this.soundOn = 1;
        this.languageIndex = 0;
        this.ready = true;
        this.title = "";
        this.message = "";
        this.started = false;
    }

    public void startApp() {
        // Runs before the started check, so the display holder is refreshed on every call,
        // including resumes.
        DisplayHolder.display = Display.getDisplay(this);
        if (this.started) {
            return;
        }
        this.started = true;
        Main.instance = this;
        // Must come before the controllers are built, since it fills the screen size and line
        // height; it reads the font that the static block sets.
        initConstants();
        Main.appClass = this.getClass();
        Main.firstPlay = true;
        this.screen = new UiController(Display.getDisplay(this));
        this.controller = new MenuController(this);
        // The canvas gets its first screen before its thread starts running.
        this.canvas.setScreen((byte) 4);
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this.canvas).start();
    }

    public void destroyApp(final boolean unconditional) {
        this.shutdown();
    }

    public void pauseApp() {
    }

    public void shutdown() {
        // All steps share one try, so an exception in one skips the ones after it and is only
        // printed.
        try {
            this.canvas.thread = null;
            releasePlayers();
            if (this.controller != null && this.controller.model != null) {
                this.controller.model.release();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the resource path from the number, so sound 1 reads /1.amr. A failure is swallowed
     * and leaves the slot null, so the caller's next call on that slot throws into its own catch.
     */
    private static void loadPlayer(final byte sound) {
        try {
            Main.players[sound] = Manager.createPlayer(Main.appClass.getResourceAsStream(new StringBuffer().append("/").append(sound).append(".amr").toString()), "audio/amr");
        }
        catch (Exception ex) {}
    }

    /**
     * Synchronized so that two threads cannot close and create players at the same time. Example:
     * with volumeLevel 2, a call with sound 1 closes the open players, loads /1.amr, sets level
     * 65, rewinds and starts it. A call with sound 2 while its player exists changes nothing. A
     * call with -1 closes every player and sets currentSound to -1.
     */
    public static synchronized void playSound(byte currentSound) {
        if (currentSound == 2 && Main.instance.soundOn == 0) {
            currentSound = -1;
        }
        System.out.println(new StringBuffer().append("PLAYSOUND ").append(currentSound).toString());
        if (Main.firstPlay) {
            releasePlayers();
            Main.firstPlay = false;
        }
        try {
            int level = 0;
            // Volume level 1, 2 or 3 maps to a player level of 35, 65 or 100. Any other level
            // leaves level at 0, and then nothing is played.
            switch (Main.instance.volumeLevel) {
                case 1: {
                    level = 35;
                    break;
                }
                case 2: {
                    level = 65;
                    break;
                }
                case 3: {
                    level = 100;
                    break;
                }
            }
            // sound 2 is left running when its player already exists
            boolean restart = true;
            if (currentSound == 2 && Main.players[currentSound] != null) {
                restart = false;
            }
            if (restart) {
                for (byte i = 0; i < Main.players.length; ++i) {
                    if (Main.players[i] != null) {
                        Main.players[i].close();
                        Main.players[i] = null;
                    }
                }
                // -1 only asks for silence, so nothing is started after the players are closed.
                if (currentSound == -1) {
                    restart = false;
                }
                // A level of 0, from a volume level outside 1 to 3, also ends in silence, even for
                // a real sound number.
                if (!restart || level <= 0) {
                    Main.currentSound = -1;
                }
                else {
                    // The loop above has just cleared every slot, so the player is loaded,
                    // realized and prefetched anew on each start.
                    if (Main.players[currentSound] == null) {
                        loadPlayer(currentSound);
                        Main.players[currentSound].realize();
                        Main.players[currentSound].prefetch();
                    }
                    // A missing or failing volume control is ignored and the sound still starts,
                    // at the player's own level.
                    try {
                        ((VolumeControl)Main.players[currentSound].getControl("VolumeControl")).setLevel(Main.lastVolume = (byte) level);
                    }
                    catch (Exception ex) {}
                    // Rewinding to time 0 makes a repeated sound play from its start.
                    Main.players[Main.currentSound = currentSound].setMediaTime(0L);
                    Main.players[Main.currentSound].start();
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Accepts a null array. Every exception is swallowed, so a failing close leaves the later
     * slots as they were.
     */
    public static void releasePlayers() {
        try {
            if (Main.players != null) {
                for (byte i = 0; i < Main.players.length; ++i) {
                    if (Main.players[i] != null) {
                        Main.players[i].close();
                        Main.players[i] = null;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Fixes a 240 by 320 layout. Line height is the font height plus 4 pixels, and the soft keys
     * use key codes -6 for left and -7 for right.
     */
    public static void initConstants() {
        Main.screenWidth = 240;
        Main.screenHeight = 320;
        Main.lineHeight = Main.font.getHeight() + 4;
        Main.rightSoftKey = -7;
        Main.leftSoftKey = -6;
        Screen.scrollBorderColor = 6310217;
        Screen.scrollTrackColor = 0;
        Screen.scrollThumbColor = 3825270;
        Main.colorBackground = 5574929;
        Main.colorText = 16777215;
        Main.serviceCode = "7782";
    }

    /**
     * Resets the clip to the full screen so the footer is drawn whatever clip was left before. A
     * color of -1 skips the bar; any other color fills a strip one font height plus 2 pixels tall
     * at the bottom. Labels go through TextUtil.lookup and are anchored BOTTOM|LEFT (36) and
     * BOTTOM|RIGHT (40), 2 pixels in from each edge.
     */
    public static void drawFooter(final Graphics graphics, final String leftLabel, final String rightLabel, final int color) {
        graphics.setClip(0, 0, Main.screenWidth, Main.screenHeight);
        graphics.setColor(color);
        graphics.setFont(Main.font);
        if (color != -1) {
            graphics.fillRect(0, Main.screenHeight - graphics.getFont().getHeight() - 2, Main.screenWidth, graphics.getFont().getHeight() + 2);
        }
        graphics.setColor(Main.colorText);
        graphics.drawString(TextUtil.lookup(leftLabel), 2, Main.screenHeight, 36);
        graphics.drawString(TextUtil.lookup(rightLabel), Main.screenWidth - 2, Main.screenHeight, 40);
    }

    /**
     * Pass true to write volume, sound and language into record 1, and false to read them back in
     * the same order. Returns false on any failure, such as no store or no record when reading.
     */
    public static boolean syncSettings(final boolean write) {
        boolean done = false;
        RecordStore recordStore = null;
        try {
            final Main instance = Main.instance;
            // The store is created only when writing; reading from a missing store throws, and the
            // method returns false.
            recordStore = RecordStore.openRecordStore("settings", write);
            if (write) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeByte(instance.volumeLevel);
                dataOutputStream.writeByte(instance.soundOn);
                dataOutputStream.writeByte(instance.languageIndex);
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                // The first record added to an empty store gets id 1, so later writes replace that
                // same record.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, byteArray, 0, byteArray.length);
                }
                else {
                    recordStore.addRecord(byteArray, 0, byteArray.length);
                }
                done = true;
            }
            else {
                // Bytes are read in the same order they were written: volume, sound, language.
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
                instance.volumeLevel = dataInputStream.readByte();
                instance.soundOn = dataInputStream.readByte();
                instance.languageIndex = dataInputStream.readByte();
                done = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs on success and on failure, so the store is closed whenever it was opened.
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return done;
    }

    /**
     * Removes at most one leading right-to-left mark (U+200F) and then at most one leading space.
     * Each removal needs a length above 1, so a lone space or a lone mark comes back unchanged.
     * Example: mark, space, "ab" first becomes " ab" and then "ab".
     */
    public static final String trimLeadingSpace(String s) {
        if (s != null) {
            if (s.length() > 1 && s.startsWith("\u200f")) {
                s = s.substring(1, s.length());
            }
            if (s.length() > 1 && s.startsWith(" ")) {
                s = s.substring(1, s.length());
            }
        }
        return s;
    }

    /**
     * Returns null when text is acceptable, otherwise an error text. A minimum of 0 is treated as 1,
     * and -1 skips the length check. A null string gets the same error as a string too short for a
     * minimum of 1.
     */
    public static String checkIdentifier(final String text, int minLength) {
        String error = null;
        if (text != null) {
            // Upper-casing lets lower-case letters pass the A to Z cases below.
            final String upperCase = text.toUpperCase();
            if (minLength == 0) {
                minLength = 1;
            }
            // Example: a minimum of 3 and "ab" gives text 116, a space, 3, a space and text 62.
            if (upperCase.length() < minLength && minLength != -1) {
                if (minLength == 1) {
                    error = TextResources.getString(105);
                }
                else {
                    error = new StringBuffer().append(TextResources.getString(116)).append(" ").append(minLength).append(" ").append(TextResources.getString(62)).toString();
                }
            }
            else {
                // Stops at the first character that is not a letter, digit or underscore; an empty
                // string passes when the length check is skipped with -1.
                for (int i = 0; i < upperCase.length() && error == null; ++i) {
                    switch (upperCase.charAt(i)) {
                        case '_':
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                        case 'G':
                        case 'H':
                        case 'I':
                        case 'J':
                        case 'K':
                        case 'L':
                        case 'M':
                        case 'N':
                        case 'O':
                        case 'P':
                        case 'Q':
                        case 'R':
                        case 'S':
                        case 'T':
                        case 'U':
                        case 'V':
                        case 'W':
                        case 'X':
                        case 'Y':
                        case 'Z': {
                            continue;
                        }
                        default: {
                            error = TextResources.getString(119);
                            continue;
                        }
                    }
                }
            }
        }
        else {
            error = TextResources.getString(105);
        }
        return error;
    }

    static {
        // initConstants reads this font for the line height, so it has to be set here, before
        // startApp.
        Main.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // indexed by the sound number, 1 or 2; slot 0 stays empty
        Main.players = new Player[3];
        Main.currentSound = -2;
        Main.lastVolume = -1;
        Main.firstPlay = true;
        Main.items = new Vector();
        Main.pending = new Vector();
        Main.queue = new Vector();
        Main.history = new Vector();
        random = new Random();
        Main.sharedRandom = null;
    }
}
