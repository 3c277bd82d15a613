/*
 * Runs a three-reel screen. startGame reads layout numbers into data and loads saved settings, and
 * setActive loads or drops the images. handleEvent turns key presses into actions, update advances
 * two eased animations each frame, and render draws from the resulting positions. The horizontal
 * move scrolls reelOffset toward stopPositions[selection]. The vertical move steps the locked
 * reel's reelY through liftState, and advanceState chains each leg to the next whenever update
 * finishes one. Settings persist as a five-byte record in the "cfg" record store, and the
 * remaining methods supply an eight-entry list of text pages.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Screen with three reels side by side. liftState drives the locked reel's vertical move: 0 at rest
 * with reelY -1, 1 moving to data[5], 2 moving to or holding at data[4], 3 moving back to data[5],
 * then on to -1 and state 0 again.
 */
public class SlotScreen extends BaseScreen {

    /**
     * Milliseconds added to now as the new deadline when advanceState starts a queued lock. update
     * measures elapsed time from deadline, so the next leg begins that much later.
     */
    private int stopDelay = 250;
    /**
     * The same kind of delay, used for every other leg that advanceState starts.
     */
    private int restDelay = 150;
    private long periodMillis = 3600000L;
    /**
     * Time the horizontal scroll started; update feeds elapsed time since then into easedDistance.
     */
    public long spinStartTime;
    /**
     * Time the current vertical leg is measured from. It may lie in the future, and easedDistance
     * returns 0 for negative progress, so reelY holds still until then.
     */
    public long deadline;
    public long frameTime;
    public long lastFrameTime;
    /**
     * Total length of the running horizontal scroll; 0 means no scroll is active.
     */
    public int spinDistance = 0;
    /**
     * Length of the current vertical leg, measured from lastPosition; 0 means reelY is idle and
     * update leaves it alone.
     */
    public int pendingDistance = 0;
    /**
     * reelOffset when the scroll began. update sets reelOffset from it absolutely, so late frames
     * do not add up errors.
     */
    public int basePosition;
    /**
     * reelY when the current leg began.
     */
    public int lastPosition;
    /**
     * Last eased amount, shared by both animations in update.
     */
    public int step;
    private Image headerImage;
    private Image slotImage;
    private Image shadowImage;
    private Image glowImage;
    private Image[] symbolImages;
    private Image reelStrip;
    private Image arrowImage;
    private Image arrowHighlightImage;
    private Image handleImage;
    private Font font;
    /**
     * While true, the key sequence in cheatCode is matched, and pickStop may return a stop derived
     * from selection instead of a random one.
     */
    public boolean cheatActive = true;
    /**
     * Set once pickStop has returned a selection-derived stop and cleared by startSpin, so at most
     * one such stop comes between two startSpin calls.
     */
    public boolean resultPending = false;
    /**
     * Selection-derived stops left before cheatActive is switched off. A value of -1 (level 0)
     * never reaches 0, because the decrement only runs while the count is above 0.
     */
    public byte freeSpins;
    /**
     * Top of the header image, placing it flush with the screen bottom.
     */
    private int headerY;
    /**
     * Horizontal scroll subtracted from every reel's x.
     */
    private int reelOffset;
    /**
     * Vertical position of the locked reel's arrow bottom edge; -1 at rest.
     */
    private int reelY;
    /**
     * Scroll offsets for selection 0, 1 and 2, filled in by startGame.
     */
    private int[] stopPositions;
    /**
     * Width of one frame of reelStrip, which holds six frames side by side.
     */
    private int symbolWidth;
    private int glowHeight;
    private byte liftState = 0;
    /**
     * Frame of reelStrip drawn in the lifted reel. It is replaced by pendingStop only when a
     * lowering leg through state 3 completes.
     */
    private byte currentStop;
    private byte pendingStop;
    /**
     * Reel under the cursor, kept within 0..2 by performAction.
     */
    private byte selection = 1;
    /**
     * Reel that carries the arrow and handle; -1 when none.
     */
    private byte lockedIndex = -1;
    /**
     * Non-zero when a lock on another reel is queued, to be taken up by advanceState once
     * liftState returns to 0.
     */
    private byte pendingLock = 0;
    /**
     * 0 or 1, read from bit 1 of the settings byte.
     */
    public byte hardMode;
    /**
     * 0..7, read from bits 2-4 of the settings byte.
     */
    public byte level;
    /**
     * Times in milliseconds for the horizontal scroll. The 14 entries split the distance into 13
     * equal parts, reached after gaps that shrink from 50 ms to 10 ms and grow back, so the scroll
     * is fastest in the middle and finishes at 410 ms.
     */
    public static final short[] spinDistances = {0, 50, 95, 135, 165, 185, 200, 210, 225, 245, 275, 315, 360, 410};
    /**
     * Times for each vertical leg: three equal parts after gaps of 80, 70 and 110 ms, finishing at
     * 260 ms.
     */
    public static final short[] stopDistances = {0, 80, 150, 260};
    private final byte recordLength = 5;
    /**
     * Key codes for the keys *, # and *, to be pressed in that order.
     */
    public byte[] cheatCode = { Canvas.KEY_STAR, Canvas.KEY_POUND, Canvas.KEY_STAR };
    /**
     * Number of cheatCode keys matched so far.
     */
    public byte cheatIndex;

    public void startGame() {
        // When loadData reports true, the MIDlet is destroyed and nothing else is set up.
        if (loadData(26)) {
            Main.instance.notifyDestroyed();
            return;
        }
        spinDistance = 0;
        pendingDistance = 0;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        loadSettings();
        stopPositions = new int[3];
        stopPositions[0] = 0;
        // Subtraction binds tighter than the shift, so this is (data[2] - screenWidth) / 2. With
        // data[2] 360 on a 240-pixel screen the three offsets are 0, 60 and 120.
        stopPositions[1] = data[2] - Main.screenWidth >> 1;
        stopPositions[2] = data[2] - Main.screenWidth;
        // Starts on the middle offset, matching the initial selection of 1.
        reelOffset = stopPositions[1];
        reelY = -1;
        // An exclude of -1 sends pickStop to its random branch with no value skipped.
        currentStop = pickStop((byte)-1);
        freeSpins = level;
        if (level == 0) {
            freeSpins = -1;
        }
    }

    public void setActive(boolean active) {
        // reelStrip serves as the marker that images are loaded, so each activation after a
        // release reloads them all. render catches the exceptions that null images cause.
        if (active) {
            if (reelStrip == null) {
                reelStrip = loadImage("b");
                headerImage = loadImage("t");
                slotImage = loadImage("c");
                shadowImage = loadImage("cr");
                arrowImage = loadImage("h");
                arrowHighlightImage = loadImage("hl");
                symbolImages = new Image[] { loadImage("s1"), loadImage("s2"), loadImage("s3") };
                handleImage = loadImage("hr");
                glowImage = loadImage("crf");
                symbolWidth = reelStrip.getWidth() / 6;
                glowHeight = glowImage.getHeight();
                headerY = Main.screenHeight - headerImage.getHeight();
            }
        } else {
            reelStrip = null;
            headerImage = null;
            slotImage = null;
            shadowImage = null;
            arrowImage = null;
            arrowHighlightImage = null;
            symbolImages = null;
            handleImage = null;
            glowImage = null;
        }
    }

    /**
     * Reads record 1 without creating the store. A missing store or any read error returns true
     * with the settings byte left at 0. A record whose length is not five bytes also falls back to
     * 0, but returns false.
     */
    public boolean loadSettings() {
        boolean failed = false;
        byte[] defaults = { 0 };
        byte[] record = defaults;
        // buffer[0] is cleared first, so a failed read leaves it at 0, while buffer[1..3] keep
        // their earlier values.
        super.buffer[0] = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("cfg", false);
            record = store.getRecord(1);
            if (record.length == 5) {
                super.buffer[0] = record[1];
                super.buffer[1] = record[2];
                super.buffer[2] = record[3];
                super.buffer[3] = record[4];
            } else {
                record = defaults;
            }
        } catch (Exception e) {
            failed = true;
        } finally {
            // The store is closed even when the record cannot be read.
            closeStore(store);
        }
        // first byte packs: bit 0 state, bit 1 hard mode, bits 2-4 level
        super.state = (byte)(record[0] & 1);
        hardMode = (byte)(record[0] >> 1 & 1);
        level = (byte)(record[0] >> 2 & 7);
        return failed;
    }

    public void reset() {
        // Writes the settings as the five-byte record that loadSettings reads, creating the store
        // if needed. Errors are swallowed.
        byte[] record = new byte[5];
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("cfg", true);
            int flags = 0;
            if (super.state != 0) {
                flags = 1;
            }
            // Packs the bits the way loadSettings unpacks them. With state 1, hardMode 1 and level
            // 3 this gives 1 | 2 | 12 = 15.
            record[0] = (byte)((flags | hardMode << 1 | level << 2) & 0xff);
            record[1] = super.buffer[0];
            record[2] = super.buffer[1];
            record[3] = super.buffer[2];
            record[4] = super.buffer[3];
            try {
                // setRecord on record 1 is tried first. If it throws, for instance because the
                // record does not exist yet, the data is added as a new record.
                store.setRecord(1, record, 0, 5);
            } catch (Exception e) {
                store.addRecord(record, 0, 5);
            }
        } catch (Exception e) {
        } finally {
            // The store is closed even when the record cannot be written.
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a w x h window of image, whose top-left corner in the image is (srcX, srcY), at screen
     * point (x, y). It clips to the window and shifts the image, cuts the height at the screen
     * bottom, and restores the full-screen clip that render relies on.
     */
    public void drawClipped(Graphics graphics, Image image, int srcX, int srcY, int x, int y, int w, int h) {
        if (y + h > Main.screenHeight) {
            h = Main.screenHeight - y;
        }
        graphics.setClip(x, y, w, h);
        try {
            graphics.drawImage(image, x - srcX, y - srcY, 20);
        } catch (Exception e) {
        }
        graphics.setClip(0, 0, Main.screenWidth, Main.screenHeight);
    }

    public void render(Graphics graphics) {
        try {
            graphics.setClip(0, 0, Main.screenWidth, Main.screenHeight);
            graphics.setFont(font);
            graphics.setColor(0);
            // Black background over the whole screen, drawn before the header and reels.
            graphics.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
            try {
                graphics.drawImage(headerImage, 0, headerY, 20);
            } catch (Exception e) {
            }
            try {
                // A second header copy starts at half the screen width.
                graphics.drawImage(headerImage, Main.screenWidth >> 1, headerY, 20);
            } catch (Exception e) {
            }
            for (int reel = 0; reel < 3; ++reel) {
                // Reel x comes from data[8..10], so one change to reelOffset scrolls all three
                // reels together.
                int reelX = data[8 + reel] - reelOffset;
                int slotY = data[11];
                short frame = 0;
                int shift = 0;
                // Only the locked reel, once liftState is 2 or more and reelY is above data[5], is
                // raised. frame is 2, or 1 once reelY is within data[18] of data[5]. With data[5]
                // 100 and data[18] 10, a reelY of 95 gives shift 6 and frame 1, and a reelY of 50
                // gives shift 51 and frame 2.
                if (reel == lockedIndex && liftState >= 2 && reelY < data[5]) {
                    frame = 2;
                    shift = data[5] - reelY + 1;
                    slotY -= shift;
                    if (reelY >= data[5] - data[18]) {
                        -- frame;
                    }
                }
                int iconX = reelX + data[21];
                int iconY = shift + data[22];
                try {
                    if (shadowImage != null) {
                        graphics.drawImage(shadowImage, iconX, iconY, 20);
                    }
                } catch (Exception e) {
                }
                try {
                    // Each frame has its own offsets in data[12..14] (x) and data[15..17] (y).
                    graphics.drawImage(symbolImages[frame], reelX + data[12 + frame], data[15 + frame], 20);
                } catch (Exception e) {
                }
                if (frame > 0) {
                    // The reelStrip frame for currentStop is clipped to one symbol width. The glow
                    // and the lower part of shadowImage are then drawn over it.
                    drawClipped(graphics, reelStrip, currentStop * symbolWidth, 0, reelX + data[19], data[20], symbolWidth, 255);
                    int glowX = iconX + data[19];
                    int glowY = iconY + data[23];
                    try {
                        graphics.drawImage(glowImage, glowX, glowY, 20);
                    } catch (Exception e) {
                    }
                    // Redraws shadowImage from below the glow's height, so that part covers the
                    // strip again.
                    drawClipped(graphics, shadowImage, data[19], data[23] + glowHeight, glowX, glowY + glowHeight, symbolWidth, 255);
                }
                try {
                    graphics.drawImage(slotImage, reelX, slotY, 20);
                } catch (Exception e) {
                }
                if (reel == lockedIndex) {
                    // Anchor 36 is BOTTOM|LEFT, so reelY is the arrow's bottom edge. The
                    // highlighted arrow is used while lifting has not reached state 2 and reelY is
                    // at least data[7].
                    if (liftState < 2 && reelY >= data[7]) {
                        try {
                            graphics.drawImage(arrowHighlightImage, reelX + data[6], reelY, 36);
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            graphics.drawImage(arrowImage, reelX + data[3], reelY, 36);
                        } catch (Exception e) {
                        }
                    }
                    if (handleImage != null) {
                        try {
                            // The handle's y runs opposite to reelY: as reelY decreases, the
                            // handle moves down.
                            graphics.drawImage(handleImage, reelX + data[24], data[25] + data[5] - reelY + 1, 20);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void handleKey(int keyCode, Canvas canvas) {
    }

    public void handleEvent(int keyCode, Canvas canvas, MenuController menu) {
        // A full cheatCode sequence replaces the key's game action. Any key that does not match
        // resets the count without being checked as the first key, so in *, *, #, * only the last
        // two keys count.
        int gameAction = canvas.getGameAction(keyCode);
        // the key sequence in cheatCode, typed in full, acts as a fire or down press
        if (cheatActive && keyCode == cheatCode[cheatIndex]) {
            if (++cheatIndex == 3) {
                cheatActive = false;
                // The completed sequence is delivered as UP, or as DOWN while liftState is 2.
                gameAction = Canvas.UP;
                if (liftState == 2) {
                    gameAction = Canvas.DOWN;
                }
            }
        } else {
            cheatIndex = 0;
        }
        switch (gameAction) {
            case Canvas.UP: 
            case Canvas.LEFT: 
            case Canvas.RIGHT: 
            case Canvas.DOWN: {
                performAction(gameAction);
                // Wakes any thread waiting on this object's monitor after an action.
                synchronized (this) {
                    notify();
                }
            }
        }
    }

    /**
     * Returns 1 when the action changed something. It returns 0 when LEFT or RIGHT is already at
     * the edge, or when the action is not handled; RIGHT falls through to that return.
     */
    public byte performAction(int action) {
        switch (action) {
            case Canvas.UP: 
            case Canvas.DOWN: {
                handleAction(action);
                return 1;
            }
            case Canvas.LEFT: {
                if (selection > 0) {
                    --selection;
                    startSpin();
                    return 1;
                }
                break;
            }
            case Canvas.RIGHT: {
                if (selection < 2) {
                    ++selection;
                    startSpin();
                    return 1;
                }
            }
        }
        return 0;
    }

    public byte pickStop(byte exclude) {
        byte result;
        // The selection-derived branch needs cheatActive, no queued lock, no such stop since the
        // last startSpin, and a real exclude value. startGame's call with -1 therefore always goes
        // random.
        if (cheatActive && pendingLock == 0 && !resultPending && exclude != -1) {
            if (hardMode == 0) {
                result = selection;
            } else {
                // Maps a stop in the first half (0-2) to 3 + selection and one in the second half
                // to selection. With currentStop 4 and selection 2 the result is 2; with
                // currentStop 1 and selection 0 it is 3.
                result = (byte)((1 - currentStop / 3) * 3 + (int)selection);
            }
            resultPending = true;
            if (freeSpins > 0 && --freeSpins == 0) {
                cheatActive = false;
            }
        } else {
            int count = (hardMode == 0) ? 3 : 6;
            byte skip = 0;
            // When an exclude is given and skip comes out non-zero, the draw leaves out one value:
            // any result at or above exclude moves up by one. With exclude 1, a draw of 1 becomes
            // 2, so exclude itself never comes from that path.
            if (exclude >= 0) {
                skip = randomByte(3);
            }
            if (skip == 0) {
                result = randomByte(count);
            } else {
                result = randomByte(count - 1);
                if (result >= exclude) {
                    ++result;
                }
            }
        }
        return result;
    }

    public void handleAction(int action) {
        // Each accepted change sets pendingDistance as the leg length from the current reelY, and
        // resets deadline and lastPosition at the end, so update eases reelY from this moment.
        if (action == Canvas.UP) {
            // UP on another reel while one is locked only queues the switch. advanceState performs
            // it once liftState is back at 0.
            if (lockedIndex != -1 && lockedIndex != selection) {
                pendingLock = 1;
                return;
            }
            switch (liftState) {
                // Starts rising toward data[5]. If reelY is already there, it goes straight to the
                // leg toward data[4] in state 2.
                case 0: {
                    liftState = 1;
                    lockedIndex = selection;
                    pendingDistance = data[5] - reelY;
                    if (pendingDistance != 0) {
                        break;
                    }
                    liftState = 2;
                    pendingDistance = data[4] - reelY;
                    break;
                }
                case 3: {
                    liftState = 2;
                    pendingDistance = data[4] - reelY;
                    break;
                }
                // UP is ignored while rising (state 1) or lifted (state 2).
                default: {
                    return;
                }
            }
        } else if (action == Canvas.DOWN) {
            // pickStop runs on every DOWN, even one the switch then ignores. It can therefore set
            // resultPending and count down freeSpins.
            pendingStop = pickStop(currentStop);
            switch (liftState) {
                // DOWN while still rising skips state 3 and falls through to the leg back to rest.
                // pendingStop is then never committed to currentStop.
                case 1: {
                    break;
                }
                case 2: {
                    liftState = 3;
                    // If reelY already sits at data[5], there is no state 3 leg, and control falls
                    // through to the return to rest.
                    pendingDistance = data[5] - reelY;
                    if (pendingDistance != 0) {
                        deadline = System.currentTimeMillis();
                        lastPosition = reelY;
                        return;
                    }
                    break;
                }
                default: {
                    return;
                }
            }
            liftState = 0;
            pendingDistance = -1 - reelY;
            // When reelY is already at -1, update never calls advanceState, so a queued lock is
            // dropped and the lock released here instead.
            if (pendingDistance == 0 && pendingLock != 0) {
                pendingLock = 0;
                lockedIndex = -1;
            }
        }
        deadline = System.currentTimeMillis();
        lastPosition = reelY;
    }

    public void setDeadline(int delay) {
        // A deadline in the future delays the start of the next leg.
        deadline = System.currentTimeMillis() + delay;
    }

    public int advanceState() {
        // Called by update when a vertical leg finishes. It returns the length of the next leg, or
        // 0 to stop, and leaves lastPosition and deadline ready for it.
        int result = 0;
        switch (liftState) {
            case 0: {
                // A queued lock moves the lock to the current selection and starts raising it with
                // action 1 (Canvas.UP). The following setDeadline overrides the deadline that
                // handleAction set, adding stopDelay.
                if (pendingLock != 0) {
                    lockedIndex = selection;
                    handleAction(1);
                    setDeadline(stopDelay);
                    pendingLock = 0;
                    return pendingDistance;
                }
                lockedIndex = -1;
                break;
            }
            case 1: {
                // The rise to data[5] is done, so next comes the leg to data[4] in state 2. State
                // 2 has no case here, so the reel holds there until DOWN.
                result = data[4] - reelY;
                ++liftState;
                break;
            }
            case 3: {
                // The lowering to data[5] is done: next comes the leg to -1, and the stop chosen
                // on DOWN becomes visible.
                result = -1 - reelY;
                liftState = 0;
                currentStop = pendingStop;
                break;
            }
        }
        lastPosition = reelY;
        setDeadline(restDelay);
        return result;
    }

    public void startSpin() {
        resultPending = false;
        spinStartTime = System.currentTimeMillis();
        // Scrolls from the current reelOffset to the selected reel's offset. It is 0, and no
        // scroll runs, if the reel is already there.
        spinDistance = stopPositions[selection] - reelOffset;
        basePosition = reelOffset;
        // A reel that is rising or lifted is lowered with action 6 (Canvas.DOWN), and the lock is
        // queued to move to the new selection once the reel is back at rest.
        if (liftState == 1 || liftState == 2) {
            pendingLock = 1;
            handleAction(6);
        }
    }

    // interpolates total over the time table in 8-bit fixed point; returns total once progress passes the table
    public int easedDistance(int total, int progress, short[] table) {
        // With spinDistances, total 100 and progress 60: seg ends at 1, span is 45, and the
        // fraction is 256 + 2560 / 45 = 312, giving 100 * 312 / 3328 = 9. length - 1 << 8 parses
        // as (length - 1) << 8.
        if (progress <= 0) {
            return 0;
        }
        int length = table.length;
        int seg = 0;
        // Stops at the first table time above progress, then steps back to that segment's start.
        while (progress >= table[seg]) {
            if (++seg == length) {
                return total;
            }
        }
        -- seg;
        int span = table[seg + 1] - table[seg];
        return total * ((seg << 8) + 256 * (progress - table[seg]) / span) / (length - 1 << 8);
    }

    public void update() {
        // Both animations run independently, each from its own start time. A finished leg asks
        // advanceState for the next, so lifting and lowering chain without further input.
        lastFrameTime = frameTime;
        frameTime = System.currentTimeMillis();
        if (spinDistance != 0) {
            step = easedDistance(spinDistance, (int)(frameTime - spinStartTime), spinDistances);
            reelOffset = basePosition + step;
            if (step == spinDistance) {
                spinDistance = 0;
            }
        }
        if (pendingDistance != 0) {
            step = easedDistance(pendingDistance, (int)(frameTime - deadline), stopDistances);
            reelY = lastPosition + step;
            if (step == pendingDistance) {
                // advanceState resets lastPosition and deadline, so the next leg starts from the
                // current reelY.
                pendingDistance = advanceState();
            }
        }
    }

    public void setVisible(boolean visible) {
    }

    public int getCount() {
        // Only one setting item, the mode label built by getLabel(0).
        return 1;
    }

    public String getLabel(int index) {
        StringBuffer buffer = new StringBuffer();
        if (index == 0) {
            // 32 is a space. On screens 128 pixels wide or less, 10 (a newline) puts the count on
            // its own line.
            int separator = 32;
            if (Main.screenWidth <= 128) {
                separator = 10;
            }
            if (UiController.languageCodes[Main.instance.languageIndex].equals("zh")) {
                // Shows 3 or 6, matching pickStop's range of stops for hardMode 0 or 1. For "zh"
                // the number comes first with no separator.
                buffer.append(3 + 3 * hardMode).append(TextResources.getString(68));
            } else {
                buffer.append(TextResources.getString(68)).append((char) separator);
                buffer.append(3 + 3 * hardMode);
            }
        }
        return buffer.toString();
    }

    public void fillItem(int index, ChoiceList list) {
        switch(index) {
            case 0:
                // Toggles hardMode between 0 and 1 and rewrites the selected row with the new
                // label.
                hardMode = (byte)(1 - hardMode);
                list.set(list.getSelectedIndex(), getLabel(index), null);
                break;
        }
    }

    public void select(int index, Form form) {
        // Builds help page index 0..7. Empty strings act as spacers between entries, and for "zh"
        // some entries are left out.
        switch(index) {
            case 0:
                form.append(TextResources.getString(2), DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(3), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(111), DisplayHolder.PLAIN_STYLE);
                if (!UiController.languageCodes[Main.instance.languageIndex].equals("zh")) {
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(112), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(108), DisplayHolder.PLAIN_STYLE);
                }
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(110), DisplayHolder.PLAIN_STYLE);
                break;
            case 1:
                form.append(TextResources.getString(115), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                if (!UiController.languageCodes[Main.instance.languageIndex].equals("zh")) {
                    form.append(TextResources.getString(114), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(113), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(94), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(95), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(96), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                }
                form.append(TextResources.getString(97), DisplayHolder.PLAIN_STYLE);
                break;
            case 2:
                form.append(TextResources.getString(100), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(99), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(103), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(102), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(81), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(82), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(79), DisplayHolder.PLAIN_STYLE);
                break;
            case 3:
                form.append(TextResources.getString(83), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                if (!UiController.languageCodes[Main.instance.languageIndex].equals("zh")) {
                    form.append(TextResources.getString(87), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(86), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    // In this branch the image is followed by entries that have no spacers between
                    // them.
                    form.append(loadImage("h_b1"), DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(85), DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(84), DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(59), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(60), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(61), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(63), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                } else {
                    form.append(loadImage("h_b1"), DisplayHolder.PLAIN_STYLE);
                    form.append("\n", DisplayHolder.PLAIN_STYLE);
                }
                form.append(TextResources.getString(65), DisplayHolder.PLAIN_STYLE);
                break;
            case 4:
                form.append(TextResources.getString(70), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(69), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                if (!UiController.languageCodes[Main.instance.languageIndex].equals("zh")) {
                    form.append(TextResources.getString(73), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(72), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(76), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(loadImage("h_b2"), DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(75), DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(42), DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(40), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(39), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                    form.append(TextResources.getString(38), DisplayHolder.PLAIN_STYLE);
                    form.append("", DisplayHolder.PLAIN_STYLE);
                } else {
                    form.append(loadImage("h_b2"), DisplayHolder.PLAIN_STYLE);
                    form.append("\n", DisplayHolder.PLAIN_STYLE);
                }
                form.append(TextResources.getString(78), DisplayHolder.PLAIN_STYLE);
                break;
            case 5:
                form.append(TextResources.getString(56), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(51), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(54), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(49), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(50), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(46), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(48), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(26), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(25), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(27), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(31), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(34), DisplayHolder.PLAIN_STYLE);
                break;
            case 6:
                form.append(TextResources.getString(30), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(33), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(36), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(37), DisplayHolder.HEADER_STYLE);
                break;
            case 7:
                form.append(TextResources.getString(15), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(19), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(20), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(17), DisplayHolder.HEADER_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(18), DisplayHolder.PLAIN_STYLE);
                form.append("", DisplayHolder.PLAIN_STYLE);
                form.append(TextResources.getString(23), DisplayHolder.PLAIN_STYLE);
        }
    }

    public int getSize() {
        // Matches the eight entries that loadItems appends and the pages 0..7 that select builds.
        return 8;
    }

    public void loadItems(ChoiceList list) {
        // The order of these entries is the page index that select receives.
        list.append(TextResources.getString(24), null);
        list.append(TextResources.getString(21), null);
        list.append(TextResources.getString(22), null);
        list.append(TextResources.getString(13), null);
        list.append(TextResources.getString(14), null);
        list.append(TextResources.getString(11), null);
        list.append(TextResources.getString(12), null);
        list.append(TextResources.getString(16), null);
    }

    public void release() {
    }

}
