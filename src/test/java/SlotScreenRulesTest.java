/*
 * Checks SlotScreen's rules on instances built outside the running app, after the phone is started
 * frozen once for the whole class. Private fields are read and set by reflection so the lift can
 * be stepped by hand. Each advanceState call sees a reelY chosen by the test, and the distance it
 * returns and the liftState it leaves show which leg ran. Other tests cover the eased distance
 * table, the rigged and then random stop picks, and the packed settings record.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SlotScreenRulesTest {
  @BeforeClass
  public static void phone() throws Exception {
    Phone.startFrozen();
  }

  private static SlotScreen slot() {
    SlotScreen slot = new SlotScreen();
    slot.startGame();
    // Pins normal mode after startGame, so the rules below start from the same mode in each test.
    slot.hardMode = 0;
    return slot;
  }

  private static int get(SlotScreen slot, String name) throws Exception {
    return ((Number) Phone.field(slot, name)).intValue();
  }

  private static void set(SlotScreen slot, String name, int value) throws Exception {
    java.lang.reflect.Field field = SlotScreen.class.getDeclaredField(name);
    field.setAccessible(true);
    // Field.set does not narrow an Integer into a byte field, so byte fields get a Byte box and
    // other fields get an Integer.
    field.set(slot, field.getType() == byte.class ? (Object) (byte) value : (Object) value);
  }

  @Test
  public void easedDistanceFollowsTheTimeTable() {
    SlotScreen slot = slot();
    assertEquals(0, slot.easedDistance(120, 0, SlotScreen.spinDistances));
    assertEquals(11, slot.easedDistance(120, 60, SlotScreen.spinDistances));
    // At time 200, 6 of 13 steps of 120 is 720/13 = 55.4, and the test expects 55.
    assertEquals("6 of 13 steps", 55, slot.easedDistance(120, 200, SlotScreen.spinDistances));
    assertEquals(120, slot.easedDistance(120, 410, SlotScreen.spinDistances));
    // A negative distance takes the same share: -60 * 6 / 13 = -27.7, expected as -27, with the
    // fraction dropped toward zero.
    assertEquals(-27, slot.easedDistance(-60, 200, SlotScreen.spinDistances));
  }

  @Test
  public void pickStopIsRiggedOnceThenRandomAndMostlyAvoidsTheExcludedStop() throws Exception {
    SlotScreen slot = slot();
    // Action 5 moves the choice one cup right, from 1 to 2, as lockedIndex later shows, and the
    // first pickStop returns that cup as the rigged stop.
    slot.performAction(5);
    assertEquals("rigged: the chosen cup", 2, slot.pickStop((byte) 0));
    int excluded = 0;
    // Every pick must stay within stops 0 to 2. The loose bounds on the excluded count allow for
    // random spread around the expected 300 / 3 = 100.
    for (int i = 0; i < 900; i++) {
      byte stop = slot.pickStop((byte) 1);
      assertTrue(stop >= 0 && stop < 3);
      excluded += stop == 1 ? 1 : 0;
    }
    // the exclusion is skipped on one draw in three, so about 100 picks in 900 hit it
    assertTrue(String.valueOf(excluded), excluded > 30 && excluded < 200);
    // -1 takes the random branch without using up the rigged pick
    slot.startSpin();
    slot.pickStop((byte) -1);
    assertFalse(slot.resultPending);
    // hard mode: the other half of the six stops, at the chosen column
    slot.hardMode = 1;
    set(slot, "currentStop", 1);
    // With currentStop 1 in the lower half and the chosen column at 2, the upper half of six stops
    // gives 3 + 2 = 5.
    assertEquals(5, slot.pickStop((byte) 1));
  }

  @Test
  public void upAndDownRunTheLegsOfTheLift() throws Exception {
    SlotScreen slot = slot();
    // Action 1 starts the rise, state 1, with 151 still to move. Setting reelY then stands in for
    // the animation, so each advanceState runs one leg.
    slot.handleAction(1);
    assertEquals(1, get(slot, "liftState"));
    assertEquals(151, slot.pendingDistance);
    set(slot, "reelY", 150);
    assertEquals(-60, slot.advanceState());
    assertEquals(2, get(slot, "liftState"));
    set(slot, "reelY", 90);
    assertEquals(0, slot.advanceState());
    slot.handleAction(1);
    assertEquals("UP again does nothing", 2, get(slot, "liftState"));
    // Action 6 lowers a lifted cup, state 3, moving 60 back down.
    slot.handleAction(6);
    assertEquals(3, get(slot, "liftState"));
    assertEquals(60, slot.pendingDistance);
    set(slot, "reelY", 150);
    assertEquals(-151, slot.advanceState());
    // Coming down copies pendingStop into currentStop, so the revealed symbol is fixed on this
    // leg.
    assertEquals(get(slot, "pendingStop"), get(slot, "currentStop"));
    set(slot, "reelY", -1);
    assertEquals(0, slot.advanceState());
    assertEquals(-1, get(slot, "lockedIndex"));
    // RIGHT while the cup comes down queues a switch: the next cup rises once this one is back
    slot.handleAction(1);
    set(slot, "reelY", 100);
    slot.performAction(5);
    assertEquals(0, get(slot, "liftState"));
    assertEquals(-101, slot.pendingDistance);
    set(slot, "reelY", -1);
    // Once the lowered cup reaches -1, the queued switch raises cup 2 at once: 151 to move,
    // lockedIndex 2, state 1.
    assertEquals(151, slot.advanceState());
    assertEquals(2, get(slot, "lockedIndex"));
    assertEquals(1, get(slot, "liftState"));
  }

  @Test
  public void settingsRecordLayout() throws Exception {
    SlotScreen slot = slot();
    slot.state = 1;
    slot.hardMode = 1;
    slot.level = 3;
    slot.buffer = new byte[] {'4', '2', 0, 0};
    slot.reset();
    RecordStore store = RecordStore.openRecordStore("cfg", false);
    // The record is the four buffer bytes after one byte that packs state, hardMode and level,
    // here 15.
    assertArrayEquals(new byte[] {15, '4', '2', 0, 0}, store.getRecord(1));
    SlotScreen loaded = new SlotScreen();
    // loadSettings answers false while the "cfg" store exists, even when it drops a record of the
    // wrong length. It answers true only after the store is deleted.
    assertFalse(loaded.loadSettings());
    assertEquals(1, loaded.state);
    assertEquals(1, loaded.hardMode);
    assertEquals(3, loaded.level);
    assertArrayEquals(slot.buffer, loaded.buffer);
    store = RecordStore.openRecordStore("cfg", false);
    store.setRecord(1, new byte[] {15, '4'}, 0, 2);
    store.closeRecordStore();
    assertFalse(loaded.loadSettings());
    // The rejected record leaves state, hardMode and the first buffer byte at zero.
    assertEquals("a record of another length counts as none", 0, loaded.state + loaded.hardMode + loaded.buffer[0]);
    RecordStore.deleteRecordStore("cfg");
    assertTrue(loaded.loadSettings());
  }
}
