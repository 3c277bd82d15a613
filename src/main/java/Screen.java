/*
 * Abstract full-screen Canvas that draws an entire screen itself: title bar, optional top item and
 * sub-bar, scrolled content held in mainScroller, a soft-key bar, a pop-up command menu and scroll
 * indicators. Everything is drawn into one static off-screen image that is then copied to the
 * display. showNotify runs initLayout on first show, which applies styles, sizes the bottom bar
 * and starts the shared PollThread, and makes the screen DisplayHolder.current. refreshIfChanged
 * is polled to repaint when animated parts change. Key codes -6 and -7 act as the left and right
 * soft keys; commands go through CommandDispatcher to the current item's listener or to the
 * registered listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen extends Canvas {

    public Image scrollImage = null;

    public TextItem titleBar;
    private KeyedTable titleStyle;
    private Item topItem;
    public int topItemHeight;
    public int titleHeight;
    public Drawable background;
    public Painter border;
    public KeyedTable style;
    /**
     * Bottom of the area that content, border and menu may use. clipTop is where the soft-key bar
     * starts; the two differ when setFullScreenMode lets content run under the bar.
     */
    public int clipHeight;
    private int clipTop;
    public final int width;
    public String title;
    private CommandDispatcher commandDispatcher;
    public Scroller mainScroller;
    public boolean centerContent;
    public boolean initialized;
    private boolean painting;
    private long lastPaintTime;
    private boolean repaintPending;
    private int screenHeight;
    public int bottomBarHeight;


    private Command defaultCommand;
    private Command backCommand;
    private Scroller commandMenu;
    private Vector commandList;
    private boolean menuOpen;
    private Font font;
    private int textColor = 0;
    /**
     * Width used when measuring and painting the command menu.
     */
    private final int itemWidth = 160;
    private int backgroundColor = 0xffffff;
    /**
     * Item whose checkChanged is polled on every refresh, such as an animating gauge.
     */
    public Item pendingItem;

    /**
     * Item whose commands were merged in by addItemCommands; the dispatcher gives it first claim
     * on those commands.
     */
    private Item currentItem;

    public boolean overflowing;

    public boolean canScrollUp;

    public boolean canScrollDown;

    private int scrollMarkColor;
    private int scrollMarkX;
    private int scrollMarkY;
    private int fontLineHeight;

    private boolean showTitle = true;

    private TextItem subBar;

    private boolean hasSubBar;
    public int subBarHeight;

    public static int scrollTrackColor;
    public static int scrollThumbColor;
    public static int scrollBorderColor;
    public static int scrollTop;
    private static Image offscreenBuffer = null;

    public boolean customScrollBar = false;

    private Image overlayImage = null;

    public static int overlayX = 8;
    public static int overlayAnchor = Graphics.TOP | Graphics.RIGHT;

    /**
     * Starts with a fixed 240 x 320 layout and a zero-height bottom bar; initLayout and
     * sizeChanged correct these later. lastKey MIN_VALUE and keyPressTime -1 mean no key is held.
     */
    public Screen(final String title, KeyedTable style, final boolean addScroller) {
        super();
        super.setFullScreenMode(true);
        screenHeight = 320;
        clipHeight = screenHeight - bottomBarHeight;
        clipTop = clipHeight;
        width = 240;
        this.lastKey = Integer.MIN_VALUE;
        this.keyPressTime = -1;
        if (addScroller) {
            mainScroller = new Scroller(true);
            mainScroller.screen = this;
        }
        this.style = style;
        commandDispatcher = new CommandDispatcher();
        setTitle(title);
    }

    private class CommandDispatcher implements CommandListener {
        public CommandListener delegate;

        /**
         * Commands not owned by the current item, or every command when that item has no listener,
         * go to the delegate set by setCommandListener.
         */
        public void commandAction(Command command, Displayable displayable) {
            // Commands owned by the current command item go to its handler first.
            if (getCommandItem(Screen.this) != null && getCommandItem(Screen.this).listener != null) {
                Item item = getCommandItem(Screen.this);
                if (item.commands != null && item.commands.contains(command)) {
                    item.listener.onCommand(command, item);
                    return;
                }
            }
            if (delegate != null)
                delegate.commandAction(command, displayable);
        }
    }

    private void initLayout() {
        boolean justStarted = false;
        // One poll thread serves all screens. It is created here on first use and started only at
        // the end, after this screen's layout fields are set.
        if (DisplayHolder.thread == null) {
            DisplayHolder.thread = new PollThread();
            justStarted = true;
        }
        if (style != null)
            applyStyle(style);
        // Without a style, the title and style come from the subclass and DisplayHolder. With one,
        // the title is taken from the style's name.
        if (style == null) {
            title = getDefaultTitle();
            style = DisplayHolder.styleFor(this);
            applyStyle(style);
        } else {
            title = style.name;
        }
        // The bar background colour, key 16, comes from this screen's style first and then the
        // default style. The text colour and font always come from the default style.
        KeyedTable screenStyle = DisplayHolder.defaultStyle;
        if (screenStyle != null) {
            Integer color = null;
            if (style != null)
                color = style.findInt(16);
            if (color == null)
                color = screenStyle.findInt(16);
            if (color != null)
                backgroundColor = color.intValue();
            textColor = screenStyle.color;
            if (screenStyle.font != null)
                font = screenStyle.font;
            else
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        } else {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        // The bottom bar is one text line plus 2 pixels, and the scroll mark is centred in it.
        int buttonHeight = font.getHeight() + 2;
        fontLineHeight = buttonHeight;
        scrollMarkX = (width / 2) - (buttonHeight / 2);
        scrollMarkY = screenHeight - buttonHeight;
        bottomBarHeight = buttonHeight;
        // Keeps clipHeight the same distance from clipTop when clipTop is recomputed: a gap of -18
        // before gives clipHeight = clipTop + 18 after.
        int clipAdjustment = clipTop - clipHeight;
        clipTop = screenHeight - bottomBarHeight;
        clipHeight = clipTop - clipAdjustment;
        if (mainScroller != null) {
            mainScroller.screen = this;
            // The main scroller gets the content height left below the title, top item and
            // sub-bar.
            mainScroller.setRange(0, clipHeight - (titleHeight + topItemHeight + subBarHeight));
        }
        if (justStarted)
            DisplayHolder.thread.start();
        initialized = true;
    }

    public void showNotify() {
        try {
            if (!initialized)
                initLayout();
            DisplayHolder.current = this;
            // Each item is bound to this screen before onShow so it can reach the screen, for
            // example to register as pendingItem.
            Item items[] = getItems();
            for (int i = 0; i < items.length; i++) {
                Item item = items[i];
                item.screen = this;
                item.onShow();
            }

            if (mainScroller != null)
                mainScroller.onShow();
            super.setFullScreenMode(true);
        } catch(Exception e) {

        }
    }

    public void hideNotify() {
        if (DisplayHolder.current == this)
            DisplayHolder.current = null;
        Item items[] = getItems();
        for (int i = 0; i < items.length; i++)
            items[i].onHide();

        if (mainScroller != null)
            mainScroller.onHide();
    }

    public void applyStyle(KeyedTable style) {
        this.style = style;
        background = style.decorator;
        border = style.border;
        if (mainScroller != null)
            mainScroller.applyStyle(style, true);
        // Content is centred only when both layout bits 0x10 and 0x20 are set.
        centerContent = (style.layout & 0x30) == 48;
        Integer color = style.findInt(36);
        if (color != null)
            scrollMarkColor = color.intValue();
        // Key 2 holds a nested style for the title bar; the title height is re-measured because
        // the style can change its font.
        titleStyle = (KeyedTable) style.find(2);
        if (titleStyle != null && titleBar != null) {
            titleBar.applyStyle(titleStyle);
            titleHeight = titleBar.getPreferredHeight(240, 240);
        }
    }

    /**
     * Combines every animated source into one decision. While the menu is open, only the menu is
     * polled, not the main scroller. A repaint deferred by requestRepaint is carried out here even
     * with no change. Returns true when a repaint was requested.
     */
    public boolean refreshIfChanged() {
        if (!initialized)
            return false;
        boolean refresh;
        try {
            refresh = false;
            if (background != null)
                refresh = background.isDone();
            if (menuOpen)
                refresh |= commandMenu.checkChanged();
            else
                if (mainScroller != null)
                    refresh |= mainScroller.checkChanged();
            if (pendingItem != null)
                refresh |= pendingItem.checkChanged();
            if (titleBar != null)
                refresh |= titleBar.checkChanged();
            if (!refresh && !repaintPending)
                return false;
            repaintPending = false;
            repaint();
        }catch(Exception e) {
            return false;
        }
        return true;
    }


    public long keyPressTime;
    public int lastKey;

    public final void paint(Graphics g) {
        // The off-screen image is static and shared by all screens. Painting is skipped until
        // Main.screenWidth is known.
        if (offscreenBuffer == null) {
            if (Main.screenWidth == 0) {
                return;
            }
            offscreenBuffer = Image.createImage(Main.screenWidth, Main.screenHeight);
        }
        Graphics og = offscreenBuffer.getGraphics();
        painting = true;
        if (background != null)
            background.paint(0, 0, width, screenHeight, og);
        else
        {
            og.setColor(0x000000);
            og.fillRect(0, 0, width, screenHeight);
        }


        int top = 0;
        if (titleBar != null && showTitle) {
            titleBar.paint(0, 0, 0, width, og);
            top = titleHeight;
        }
        if (topItem != null) {
            topItem.paint(0, top, 0, width, og);
            top += topItemHeight;
        }
        if (hasSubBar) {
            subBar.paint(0, top, 0, width, og);
            top += subBarHeight;
        }
        // Content is clipped below the header and translated so the scroller draws from y = 0.
        og.setClip(0, top, width, clipHeight - top);
        og.translate(0, top);
        paintContent(og);
        if (background instanceof BorderPainter)
            ((BorderPainter) background).paintScreen(og);
        og.translate(0, -top);
        og.setClip(0, 0, width, screenHeight);
        if (border != null)
            border.paint(0, 0, width, clipHeight, og);
        if (menuOpen) {
            // The menu sits just above the bottom bar. If it is taller than the space from menuTop
            // to clipTop, it is pinned to menuTop and scrolls: with clipTop 302, menuTop 30 and a
            // 350-pixel menu, 302 - 350 = -48 < 30, so it starts at 30.
            int menuTop = top - subBarHeight;
            int menuHeight = commandMenu.getPreferredHeight(itemWidth, itemWidth);
            int menuTopY = clipTop - menuHeight;
            if (menuTopY < menuTop) {
                overflowing = true;
                canScrollUp = commandMenu.offset != 0;
                canScrollDown = commandMenu.offset + menuHeight > clipHeight - menuTop;
                menuTopY = menuTop;
                commandMenu.setRange(menuTopY, clipHeight);
            } else {
                overflowing = false;
            }
            og.setClip(0, menuTop, width, clipHeight - menuTop);
            commandMenu.paint(0, menuTopY, 0, itemWidth, og);
            og.setClip(0, 0, width, screenHeight);
        }
        if (showTitle || menuOpen) {
            if (backgroundColor != -1) {
                og.setColor(backgroundColor);
                og.fillRect(0, clipTop, width, bottomBarHeight);
            }
            // The left soft key shows text resource 10 while the menu is open, the single
            // command's label when there is exactly one, or resource 35 otherwise. Anchors 20 and
            // 24 are TOP|LEFT and TOP|RIGHT.
            if (commandMenu != null && commandMenu.size() > 0) {
                String label = null;
                if (menuOpen)
                    label = TextResources.getString(10);
                else
                    if (defaultCommand != null)
                        label = defaultCommand.getLabel();
                    else
                        label = TextResources.getString(35);
                og.setColor(textColor);
                og.setFont(font);
                og.drawString(TextWrap.identity(label), 2, clipTop + 2, 20);
                if (menuOpen)
                    og.drawString(TextWrap.identity("Cancel"), width - 2, clipTop + 2, 24);
            }
            if (backCommand != null && !menuOpen) {
                og.setColor(textColor);
                og.setFont(font);
                og.drawString(TextWrap.identity(backCommand.getLabel()), width - 2, clipTop + 2, 24);
            }
        }
        if (overflowing) {
            og.setColor(scrollMarkColor);
            int baseX = scrollMarkX;
            int baseY = scrollMarkY;
            int point = fontLineHeight;
            int midPoint = fontLineHeight / 2;
            try {
                if (customScrollBar) {
                    og.setColor(scrollTrackColor);
                    int h = 20;
                    int o = 0;
                    // The custom bar uses a track of maxHeight + 20 pixels and a 20-pixel thumb.
                    // Thumb position follows scroll progress: offset 100 of maxScroll 400 over a
                    // 200-pixel track gives 25 * 200 / 100 = 50.
                    int maxHeight = Main.screenHeight - 8 - (bottomBarHeight * 2) - h - scrollTop;
                    og.fillRect(Main.screenWidth - 6, 4 + bottomBarHeight + scrollTop, 4, h + maxHeight);

                    if (scrollBorderColor != Integer.MIN_VALUE) {
                        og.setColor(scrollBorderColor);
                        og.drawRect(Main.screenWidth - 6, 4 + bottomBarHeight + scrollTop, 4, h + maxHeight);
                    }

                    int maxScroll = mainScroller.getPreferredHeight(width, width) - (mainScroller.contentEnd - mainScroller.contentStart);
                    int off = Math.abs(mainScroller.offset);
                    int pos = ((off * 100) / maxScroll) * maxHeight / 100;
                    // At the end the thumb goes to the bottom; before the end it stays above the
                    // bottom; any scroll moves it at least one pixel off the top.
                    if (off >= maxScroll)
                        pos = maxHeight;
                    else if (pos >= maxHeight)
                        pos = maxHeight - 1;
                    else if (off > 0 && pos == 0)
                        pos = 1;
                    og.setColor(scrollThumbColor);
                    og.fillRect((Main.screenWidth) - 6, pos + (bottomBarHeight) + 4 + scrollTop, 4, h);
                } else {
                    if (scrollImage == null) {
                        try {
                            scrollImage = Image.createImage("/scroll.png");
                        } catch (Exception e) {

                        }
                    }
                    if (scrollImage != null) {
                        // scroll.png holds three frames stacked vertically, one third of its
                        // height each. Frame 0 is used when only scrolling up, or neither way, is
                        // possible; frame 1 when only down is possible; frame 2 for both. The clip
                        // shows one frame and the image is shifted up by frame times one third.
                        int state = 0;
                        if (canScrollUp && canScrollDown)
                            state = 2;
                        else if (canScrollDown) state = 1;
                        int yOff = baseY + ((Main.screenHeight - baseY) / 2) - (scrollImage.getHeight() / 6);
                        og.setClip(getWidth() / 2 - (scrollImage.getWidth() / 2), yOff, scrollImage.getWidth(), scrollImage.getHeight() / 3);
                        og.drawImage(scrollImage, getWidth() / 2 - (scrollImage.getWidth() / 2), yOff - ((scrollImage.getHeight() / 3) * state), 20);
                        og.setClip(0, 0, width, screenHeight);
                    } else {
                        // Without the image, an up triangle is drawn above the mark's midline and
                        // a down triangle below it.
                        if (canScrollUp)
                            og.fillTriangle(baseX, (baseY + midPoint) - 1, baseX + point, (baseY + midPoint) - 1, baseX + midPoint, baseY);
                        if (canScrollDown)
                            og.fillTriangle(baseX, (baseY + midPoint) + 1, baseX + point, (baseY + midPoint) + 1, baseX + midPoint, baseY + point);
                    }
                }
            }catch(Exception e) {

            }
        }
        if (overlayImage != null) {
            og.drawImage(overlayImage, overlayX, 9, overlayAnchor);
        }
        g.drawImage(offscreenBuffer, 0, 0, 20);
        lastPaintTime = System.currentTimeMillis();
        painting = false;
    }

    public void paintContent(Graphics g) {
        int y = 0;
        int height = mainScroller.getPreferredHeight(width, width);
        // When content fits and centring is on, it is offset by half the spare height: 300 pixels
        // of space and 200 of content give y = 50.
        int clip = clipHeight - (titleHeight + subBarHeight);
        overflowing = false;
        if (height > clip) {
            overflowing = true;
            canScrollUp = mainScroller.offset != 0;
            canScrollDown = mainScroller.offset + height > clip;
        } else
            if (centerContent)
                y = (clip - height) / 2;
        mainScroller.paint(0, y, 0, width, g);
    }

    public String getTitle() {
        if (titleBar == null)
            return null;
        else
            return titleBar.getText();
    }

    /**
     * A null title keeps the current text but rebuilds the title bar. Title height feeds the
     * scroller range, so the range is reset either way.
     */
    public void setTitle(String newTitle) {
        if (newTitle == null && titleBar != null)
            newTitle = titleBar.getText();
        if (newTitle != null) {
            titleBar = new TextItem(null, newTitle, DisplayHolder.titleBarStyle);
            if (titleStyle != null)
                titleBar.applyStyle(titleStyle);
            titleHeight = titleBar.getPreferredHeight(240, 240);
        } else {
            titleBar = null;
            titleHeight = 0;
        }
        if (mainScroller != null)
            mainScroller.setRange(0, clipHeight - (titleHeight + topItemHeight + subBarHeight));
        if (initialized && isShown())
            repaint();
    }

    public abstract String getDefaultTitle();

    public Item[] getItems() {
        return new Item[0];
    }

    public boolean handleKey(int key, int action) {
        return mainScroller.handleKey(key, action);
    }

    /**
     * keyPressTime records when a new key first went down; repeated presses of the same key keep
     * the earlier time until keyReleased clears it.
     */
    public void keyPressed(int key) {
        if (key != lastKey) {
            lastKey = key;
            keyPressTime = System.currentTimeMillis();
        }
        int action = -1;
        // Left soft key: fires the single command directly, opens the menu when there are several,
        // and acts as FIRE otherwise, which also selects in an open menu. The right soft key fires
        // the back command unless the menu is open.
        if (key == -6) {
            if (defaultCommand != null) {
                fireCommand(defaultCommand);
                return;
            }
            if (!menuOpen && commandMenu != null && commandMenu.size() != 0) {
                menuOpen = true;
                repaint();
                return;
            }
            action = FIRE;
        } else if (key == -7 && !menuOpen && backCommand != null) {
            fireCommand(backCommand);
            return;
        }
        boolean softKey = false;
        if (key == -6 || key == -7) {
            softKey = true;
        } else
            action = getGameAction(key);
        // Inside the menu, the right soft key closes it and FIRE runs the selected row. Rows and
        // commandList share indexes, so the selected index picks the command. Other keys move the
        // selection.
        if (menuOpen) {
            if (key == -7) {
                menuOpen = false;
            } else if (action == FIRE) {
                int index = commandMenu.getSelectedIndex();
                Command command = (Command) commandList.get(index);
                menuOpen = false;
                fireCommand(command);
            } else {
                commandMenu.handleKey(key, action);
            }
            repaint();
        } else {
            if (softKey)
                return;
            if (action == -1)
                action = getGameAction(key);
            // requestRepaint may delay the repaint when the last paint was under 100 ms ago.
            if (handleKey(key, action))
                requestRepaint();
        }
    }


    public void keyReleased(int key) {
        keyPressTime = -1;
        lastKey = Integer.MIN_VALUE;
    }

    public void setCommandListener(CommandListener listener) {
        commandDispatcher.delegate = listener;
    }

    public void addCommand(Command command) {
        if (commandList == null) {
            // commandList and commandMenu rows are kept in step, so index i of one matches row i
            // of the other.
            commandList = new Vector(6, 50);
            commandMenu = new Scroller(true, DisplayHolder.defaultStyle);
        }
        int type = command.getCommandType();
        // A BACK or CANCEL command takes the right soft key if it has a lower priority number than
        // the current one. The command it displaces moves into the menu. A default command exists
        // only while the menu has exactly one row.
        if ((type == Command.BACK || type == Command.CANCEL) && (backCommand == null || command.getPriority() < backCommand.getPriority())) {
            if (backCommand != null) {
                TextItem item = new TextItem(null, backCommand.getLabel(), 1, DisplayHolder.menuStyle);
                commandMenu.append(item);
                if (commandMenu.size() == 1)
                    defaultCommand = backCommand;
                else
                    defaultCommand = null;
                commandList.add(backCommand);
            }
            backCommand = command;
            if (isShown())
                repaint();
        } else {
            TextItem item = new TextItem(null, command.getLabel(), 1, DisplayHolder.menuStyle);
            commandMenu.append(item);
            if (commandMenu.size() == 1)
                defaultCommand = command;
            else
                defaultCommand = null;
            commandList.add(command);
            if (isShown())
                repaint();
        }
    }

    public void removeCommand(Command command) {
        // Removing the back command promotes the first BACK or CANCEL command in the menu to the
        // soft key and removes its menu row.
        if (backCommand == command) {
            backCommand = null;
            if (commandList != null) {
                Command commands[] = (Command[]) commandList.toArray(new Command[commandList.size()]);
                for (int i = 0; i < commands.length; i++) {
                    Command c = commands[i];
                    int type = c.getCommandType();
                    if (type == Command.BACK || type == Command.CANCEL) {
                        commandMenu.remove(i);
                        commandList.remove(i);
                        if (defaultCommand == c)
                            defaultCommand = null;
                        backCommand = c;
                        break;
                    }
                }

            }
            if (isShown())
                repaint();
            return;
        }
        if (commandList == null)
            return;
        // Other commands are removed from the list and the menu at the same index, keeping the two
        // in step.
        int index = commandList.indexOf(command);
        if (index == -1)
            return;
        commandList.remove(index);
        if (defaultCommand == command) {
            defaultCommand = null;
            commandMenu.remove(index);
        } else {
            commandMenu.remove(index);
        }
        if (isShown())
            repaint();
    }

    /**
     * The item's commands join the screen's menu, and the item becomes the one the dispatcher asks
     * first.
     */
    public void addItemCommands(Item item) {
        currentItem = item;
        if (item.commands != null) {
            Command commands[] = (Command[]) item.commands.toArray(new Command[item.commands.size()]);
            for (int i = 0; i < commands.length; i++) {
                addCommand(commands[i]);
            }
        }

    }

    public void removeItemCommands(Item item) {
        if (item.commands != null) {
            Command commands[] = (Command[]) item.commands.toArray(new Command[item.commands.size()]);
            for (int i = 0; i < commands.length; i++)
                removeCommand(commands[i]);
        }
        currentItem = null;
    }

    public static Item getCommandItem(Screen screen) {
        return screen.currentItem;
    }


    /**
     * Exceptions thrown by command listeners are caught here and dropped.
     */
    public void fireCommand(Command command) {
        if (commandDispatcher != null) {
            try {
                commandDispatcher.commandAction(command, this);
            } catch(Exception e) {

            }
        }
    }

    public void requestRepaint() {
        // Throttles repaints: during a paint, or within 100 ms of the last one, the request is
        // only flagged, and the next refreshIfChanged poll performs it. A paint 40 ms ago gives a
        // pending flag.
        if ((painting || System.currentTimeMillis() - lastPaintTime < 100L))
            repaintPending = true;
        else
            repaint();
    }

    public void setFullScreenMode(boolean fullScreen) {
        // Does not change the Canvas mode. It only decides whether content may extend over the
        // soft-key bar (true, full height) or stop at clipTop (false).
        if (fullScreen)
            clipHeight = screenHeight;
        else
            clipHeight = clipTop;
        repaint();
    }

    public void sizeChanged(int gridWidth, int gridHeight) {
        // Recomputes the bottom-bar position and scroller range for the new height; the scroll
        // mark goes one pixel higher than in initLayout.
        screenHeight = gridHeight;
        clipHeight = gridHeight - bottomBarHeight;
        clipTop = clipHeight;
        scrollMarkY = gridHeight - fontLineHeight - 1;
        if (mainScroller != null)
            mainScroller.setRange(0, clipHeight - (titleHeight + subBarHeight + topItemHeight));

    }


}
