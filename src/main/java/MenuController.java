/*
 * Drives the application's intro and then its menu screens. The timer-driven intro slides a logo
 * in and out, fades the background from white to black and shows a title. It then loads the
 * settings and language strings before opening the first screen. After that, tick passes timer
 * beats to the model, while commands and keys move through a stack of displayables kept in
 * screens, screenList and depth. The main list maps visible rows to fixed actions, the settings
 * and item lists go through a PIN screen while the model's state is nonzero, and entry and about
 * screens are pushed on top.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MenuController implements CommandListener
{
	/**
	 * One hour in milliseconds; a timer holding exactly this value is parked and does not fire.
	 */
	private static final int STANDBY_TIME = 1000*60*60;
    /**
     * Countdown per timer in milliseconds; only index 0, TIMER_FADE, exists.
     */
    private long timers[] = new long[1];
    /**
     * When set, the end of the intro parks the fade timer.
     */
    public boolean restartFlag;
    public BaseScreen model;
    /**
     * Set once a game has been started from the main menu; row 0 then shows text 5 instead of 122.
     */
    public boolean pendingSetup = false;
    public boolean paused = false;
    /**
     * Start time of the current intro step; 0 makes the next updateFade call start timing.
     */
    public long orgTime = 0;
    public long now;
    /**
     * Besides the previous clock value, tick also stores the elapsed time here.
     */
    public long prevNow;
    private Font cFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * When true, paint draws nothing.
     */
    public boolean background = false;
    public boolean menuActive;
    
    private void setTimer(int index, int time) {
        timers[index] = time;
    }
    
    private void resetTimer(int index) {
        timers[index] = STANDBY_TIME;
    }
    
    /**
     * Creates and starts the game model, enters intro step 1, and arms the fade timer if it is
     * parked.
     */
    public MenuController(MIDlet midlet) {
        this.model = new SlotScreen();
        ((SlotScreen)this.model).startGame();
        this.nextState();
        // start first timer - fade in
        this.initTimers();
    }   
      
    /**
     * During the intro, only a held step can be skipped, and keys during slides and fades are
     * ignored. After the intro, either soft key pops one screen, and other keys go to the model.
     */
    public void handleKey(int keyCode, Canvas canvas) {
        if (this.showPhase == 0) {
        	// a key skips the intro step that is only being held
        	if (this.fadeMode == 1) {
        		this.nextState();
        	}
            return;
        }
        // menu is showing
        boolean softKey = false;
        if (keyCode == Main.rightSoftKey) {
            softKey = true;
        }
        if (keyCode == Main.leftSoftKey) {
            softKey = true;
        }
        if (softKey) {
            this.popScreen(1);
        } else {
            this.model.handleEvent(keyCode, canvas, this);
        }
    }
    
    public void paint(Graphics graphics) {
    	// Cleared at the start of every frame.
    	BorderPainter.images = null;
    	if (!this.background) {
	    	graphics.setFont(this.cFont);
	    	// showPhase becomes nonzero only when the intro ends; until then only the intro
	    	// background and image are drawn.
	    	if (this.showPhase > 0) {
	    		this.model.setActive(true);
	    		this.model.render(graphics);
	    	} else {
	    		this.paintBackground(graphics);
	    	}
    	}
    }
    
    /**
     * Fills the screen with the current fade color and draws the logo or title at its current
     * position.
     */
    public void paintBackground(Graphics graphics) {
        graphics.setColor(currentColor);
        graphics.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        if (this.logoImage != null) {
        	graphics.drawImage(this.logoImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Duration in milliseconds of each intro step, read as fadeInTimes[showStep - 1]: 200 for the
     * slide-in, 6000 for the held logo, 200 for the slide-out, and so on.
     */
    public short[] fadeInTimes = {200, 6000, 200, 500, 300, 6000, 300};
    public Image logoImage;
    /**
     * 0 while the intro runs, then fadeTarget once it has ended.
     */
    public byte showPhase;
    /**
     * Current intro step, counting up to 7; set to -1 once the intro has finished.
     */
    public byte showStep;
    public byte fadeTarget;
    /**
     * FADE_COLOR, FADE_SLIDE, or 1 for a held step that only waits out its time and can be skipped
     * by a key.
     */
    public byte fadeMode;
    public int fadeTime;
    public int fadeElapsedTime;
    /**
     * With delta: for slides, the start x and the distance to move; for color fades, the start
     * color and the target color, so delta holds a color, not a difference.
     */
    public int startValue;
    public int delta;
    public int currentX;
    public int currentY;
    public int currentColor;
    private static final int FADE_COLOR = 0;
    private static final int FADE_SLIDE = 2;
    
    /**
     * Advances the intro by one step and sets up its animation, passing over step 4; each step
     * lasts until updateFade sees its time used up. Past step 7 the intro ends: the phase
     * switches, settings and language strings are loaded, and either the main menu or screen 23
     * appears, depending on what syncSettings returns.
     */
    public void nextState() {
        // Reached from step 7 itself; showStep then becomes -1, so later calls skip the setup
        // below and only set showPhase.
        if (this.showStep >= 7) {
            this.showPhase = this.fadeTarget;
            if (this.showStep == 7) {
                if (this.restartFlag) {
                    this.resetTimer(MenuController.TIMER_FADE);
                }
                this.showStep = -1;
                boolean showIntro = Main.syncSettings(false);
                try {
                    // A failure to read the language file is printed, and the menu still opens.
                    DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/"+UiController.languageCodes[Main.instance.languageIndex]+".loc"));
                    TextResources.readStrings(stream);
                    stream.close();
                } catch (Exception e) {
                 	e.printStackTrace();
                }  

                Main.instance.screen.initCommands();
                if (showIntro) {
                    this.showMenu(0);
                } else {
                	Main.instance.screen.showScreen((byte)23);
                }
                
            }
            return;
        }
        ++this.showStep;
        if (this.showStep == 4) {
            ++this.showStep;
        }
        // hold the current picture until the step time is over
        this.fadeMode = 1;
        switch (this.showStep) {
            case 0: {
                this.showPhase = this.fadeTarget;
                break; }
            case 1: {
                if (this.logoImage == null) {
                    this.logoImage = BaseScreen.loadImage("logo");
                }
                // Slides the logo in from the right edge to the center: on a 176-pixel screen with
                // a 100-pixel logo, startValue is 176, the center 38 and delta -138, so halfway
                // through currentX is 107.
                this.startValue = Main.screenWidth;
                this.delta = (Main.screenWidth - this.logoImage.getWidth()) >> 1;
                this.delta -= this.startValue;
                this.currentY = (Main.screenHeight - this.logoImage.getHeight()) >> 1;
                this.currentX = this.startValue;
                // White background behind the logo.
                this.currentColor = 0x00ffffff;
                this.fadeMode = FADE_SLIDE;
                break; }
            case 2: {
                // Holds the logo at the center for the 6000 ms step.
                this.currentX = (Main.screenWidth - this.logoImage.getWidth()) >> 1;
                this.currentY = (Main.screenHeight - this.logoImage.getHeight()) >> 1;
                break; }
            case 3: {
                this.startValue = this.currentX;
                // Slides from the center until x equals minus the logo width, fully off the left
                // edge.
                this.delta = -this.logoImage.getWidth() - this.startValue;
                this.fadeMode = FADE_SLIDE;
                break; }
            case 4: {
                this.logoImage = null;
                break; }
            case 5: {
                // Fades the background from white (startValue) to black (delta).
                this.startValue = 0x00ffffff;
                this.delta = 0;
                this.fadeMode = FADE_COLOR;
                break; }
            case 6: {
                try {
                    // The title is drawn on black; if it cannot be loaded, the intro skips
                    // straight to its end.
                    this.logoImage = BaseScreen.loadImage("title");
                    this.currentX = (Main.screenWidth - this.logoImage.getWidth()) >> 1;
                    this.currentY = (Main.screenHeight - this.logoImage.getHeight()) >> 1;
                    this.currentColor = 0;
                }
                catch (Exception exception) {
                    this.nextState();
                }
                // Runs even when the title failed to load.
                Main.playSound((byte)1);
                break; }
            case 7: {
                this.logoImage = null;
                this.startValue = 0x00ffffff;
                this.delta = 0;
                // Step 7 has no duration of its own: it sets the phase to reach and ends the intro
                // at once.
                this.fadeTarget = 1;
                this.fadeMode = FADE_COLOR;
                this.nextState();
                break; }
        }
        // Zero makes the next updateFade call start timing this step.
        this.orgTime = 0;
        // After the intro has ended, showStep is -1, so fadeTime keeps its last value.
        if (this.showStep >= 1) {
            this.fadeTime = this.fadeInTimes[this.showStep - 1];
        }
    }
    
    /**
     * Linear blend of one 8-bit channel at the given bit shift, with weight from 0 (all from) to 256
     * (all to); from=0x40, to=0xC0, weight=128 gives 0x80.
     */
    public int blendChannel(int from, int to, int weight, int shift) {
        int start = from >> shift & 0xff;
        int end = to >> shift & 0xff;
        int mixed = start + ((end - start) * weight >> 8);
        return mixed << shift;
    }
    
    /**
     * Blends red, green and blue separately; alpha bits of both inputs are dropped, so the result
     * has none.
     */
    public int blendColor(int from, int to, int weight) {
        int blue = blendChannel(from, to, weight, 0);
        int green = blendChannel(from, to, weight, 8);
        int red = blendChannel(from, to, weight, 16);
        return blue | green | red;
    }
    
    /**
     * Clamps elapsed time to the step's duration, sets the color or x from it, and advances the
     * step when the duration is reached; held steps only wait. The first call backdates the start
     * by 20 ms, one timer beat, so the first frame already moves. Example: fadeTime 300 with 150
     * ms elapsed gives weight 256*150/300 = 128, halfway between start and target color.
     */
    public void updateFade(long time) {
        if (this.orgTime == 0) {
            this.orgTime = time - 20;
        }
        this.fadeElapsedTime = (int)(time - this.orgTime);
        if (this.fadeElapsedTime > this.fadeTime) {
            this.fadeElapsedTime = this.fadeTime;
        }
        if (this.fadeMode == FADE_COLOR) {
            this.currentColor = this.blendColor(this.startValue, this.delta, 256 * this.fadeElapsedTime / this.fadeTime);
        } else if (this.fadeMode == FADE_SLIDE) {
            this.currentX = this.startValue + this.delta * this.fadeElapsedTime / this.fadeTime;
        }
        if (this.fadeElapsedTime == this.fadeTime) {
            this.nextState();
        }
    }
    
    /**
     * Index of the timer that drives the intro and the menu animation.
     */
    public static final int TIMER_FADE = 0;

    /**
     * Arms a 20 ms beat only if the fade timer is parked, and restarts step timing.
     */
    public void initTimers() {
        if (this.timers[0] == STANDBY_TIME) {
            this.setTimer(MenuController.TIMER_FADE, 20);
            this.orgTime = 0;
        }
    }

    /**
     * Advances the timer by the time since the last call, or 0 when flag is set, and runs the beat
     * when it has expired. Returns the milliseconds until the timer is next due, or 0 when it is
     * parked.
     */
    public long tick(boolean flag) {
        this.prevNow = this.now;
        this.now = System.currentTimeMillis();
        this.prevNow = flag ? 0 : this.now - this.prevNow;
        // Covers index 0 only. A running timer counts down; a value above STANDBY_TIME has one
        // hour removed; a value equal to it stays parked.
        for (int i = 0; i >= 0; --i) {
            if (this.timers[i] < STANDBY_TIME) {
                this.timers[i] -= this.prevNow;
                continue;
            }
            if (this.timers[i] <= STANDBY_TIME) continue;
            this.timers[i] -= STANDBY_TIME;
        }
        // The beat goes to the model once the intro is over, and to updateFade before that.
        if (this.timers[TIMER_FADE] <= 0) {
            if (this.showPhase > 0) {
            	this.model.update();
            } else {
                this.updateFade(this.now);
            }
            // Reschedules 20 ms after the moment the timer should have fired, so lateness shortens
            // the next wait: -8 gives 12, and -30 gives 5 because of the floor. A timer parked by
            // the callback stays parked.
            if (this.timers[TIMER_FADE] != STANDBY_TIME) {
                long nextTime = this.timers[TIMER_FADE] + 20;
                if (nextTime < 5) {
                    nextTime = 5;
                }
                this.timers[TIMER_FADE] = nextTime;
            }
        }
        long timeToNext = STANDBY_TIME;
        // Expired timers are parked, and the earliest remaining due time is returned.
        for (int i = 0; i >= 0; --i) {
            if (this.timers[i] <= 0) {
                this.resetTimer(i);
                continue;
            }
            if (this.timers[i] >= timeToNext) continue;
            timeToNext = this.timers[i];
        }
        if (timeToNext == STANDBY_TIME) {
            timeToNext = 0;
        }
        return timeToNext;
    }


	public byte entryIndex;
	public PinScreen dlg;

	/**
	 * Clears the screen's key state, then handles BACK on every screen, next and selection on
	 * entry and item screens, and row choices on the main and settings lists. id is the chosen row
	 * for the select command and stays -1 for any other command.
	 */
	public void commandAction(Command command, Displayable displayable) {
    	Screen form = (Screen)displayable;
        form.keyPressTime = -1L;
        form.lastKey = Integer.MIN_VALUE;
    	
    	int id = -1;
    	short screenId = this.screenList[this.depth];
    	int commandType = command.getCommandType();
    	if (command == ChoiceList.selectCommand) {
    		id = ((ChoiceList)displayable).getSelectedIndex();
    	}
    	if (commandType == Command.BACK) {
    		int selection = -1;
    		// Leaving the settings list stores the settings, resets the model and reloads the
    		// language strings, then returns to a rebuilt main menu with the settings row, 2,
    		// selected.
    		if (screenId == MenuController.SCREEN_SELECTION_LIST) {
    			// store the settings and load the strings of the chosen language
    			try {
    				Main.syncSettings(true);
    				((SlotScreen)this.model).reset();
    				DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/"+UiController.languageCodes[Main.instance.languageIndex]+".loc"));
    				TextResources.readStrings(stream);
    				stream.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			Main.instance.screen.initCommands();
    			// depth -1 makes popScreen build a fresh main menu instead of showing an older
    			// one.
    			this.depth = -1;
    			selection = 2;
    		}
    		// Leaving the about screen selects the about row: 3 plus one for each optional row
    		// shown, so with only the video and invite rows present it is 5.
    		if (screenId == MenuController.SCREEN_ABOUT) {
    			this.depth = -1;
    			selection = 3;
    			if (selection >= 3 && Main.instance.getAppProperty("txl-video-url") != null) {
    				++selection;
    			}
    			if (Main.instance.getAppProperty("txl-magics-url") != null) {
    				++selection;
    			}
    			if (Main.instance.getAppProperty("txl-invite-url") != null) {
    				++selection;
    			}
    		}
    		this.popScreen(1);
    		if (selection != -1) {
    			((ChoiceList)(this.screens[0])).setSelected(selection, true);
    		}
    		if (screenId == MenuController.SCREEN_ENTRY && this.depth == 0) {
    			this.initTimers();
    			return;
    		}
    		return;
    	}
    	switch (screenId) {
    		// On an entry form, the only non-BACK command is next, which shows the following
    		// entry.
    		case MenuController.SCREEN_ENTRY:
    			this.showEntry(-1);
    			return;
    		case MenuController.SCREEN_ITEM_LIST:
    			this.showEntry(id);
    			return;
    	}
    	// The remaining cases need a chosen row.
    	if (id == -1) {
    		return;
    	}
    	switch (screenId) {
    		case MenuController.SCREEN_MAIN_LIST:
    			// map the position to the item id, skipping the entries that are not shown
    			if (id >= 3) {
    				if (Main.instance.getAppProperty("txl-video-url") == null) {
    					++id;
    				}
    			}
    			if (id >= 4) {
    				if (Main.instance.getAppProperty("txl-magics-url") == null) {
    					++id;
    				}
    			}
    			if (id >= 5) {
    				if (Main.instance.getAppProperty("txl-invite-url") == null) {
    					++id;
    				}
    			}
    			switch (id) {
    			    case 0:
    			        // Starts or resumes the game: the canvas is shown and counted in depth but
    			        // not stored in screens.
    			        this.model.setVisible(!this.pendingSetup);
    			        this.pendingSetup = true;
    			        ++this.depth;
    			        Main.instance.canvas.setScreen((byte)4);
    			        Main.instance.screen.showDisplayable(Main.instance.canvas);
    			    	break;
    			    case 1:
    			        // Both lists open through openPage, which may ask for the PIN first.
    			        this.openPage(2);
    			    	break;
    				case 2:
    					this.openPage(1);
    					break;
    				case 3:
    					++this.depth;
    					Main.instance.screen.showScreen((byte)25);
    					break;
    				case 4:
    					++this.depth;
    					Main.instance.screen.showScreen((byte)26);
    					break;
    				case 5:
    					++this.depth;
    					Main.instance.screen.showScreen((byte)24);
    					break;
    				case 6:
    					this.showAbout();
    					break;
    				case 7:
    					// Shuts down and ends the MIDlet.
    					Main.instance.shutdown();
    					Main.instance.notifyDestroyed();
    					break;
    			}
    			break;
        	case MenuController.SCREEN_SELECTION_LIST: {
                    // The settings list holds the model's rows, then the lock row, then the
                    // language row, so with 4 model rows the lock row is 4 and the language row 5.
                    int cnt = this.model.getCount();
                    cnt += 2;
                    if (id == cnt-1) {
                        // next language
                        Main.instance.languageIndex++;
                        if (Main.instance.languageIndex >= UiController.languageNames.length) {
                            Main.instance.languageIndex = 0;
                        }
                        ChoiceList clist = (ChoiceList)displayable;
                        char delim = '\n';
                        // Screens at most 128 wide put the language name on its own line.
                        if (Main.screenWidth > 128) {
                            delim = ' ';
                        }
                        clist.set(clist.getSelectedIndex(), TextResources.getString(118)+delim+UiController.languageNames[Main.instance.languageIndex], null);                        
                    } else if (id == cnt-2) {
                        // The lock row clears or sets the lock through goBack.
                        this.goBack();
                    } else {
                        this.model.fillItem(id, (ChoiceList)displayable);
                    }
    			break; }
    	}
    }

    /**
     * Builds one of the three lists and pushes it. The main list shows its optional rows only when
     * the matching app property is set, which commandAction relies on to map rows back to actions.
     * Every list but the main one gets a BACK command.
     */
    public void showMenu(int id) {
        ChoiceList choiceGroup = null;
        int preselID = -1;
        switch (id) {
            case SCREEN_MAIN_LIST: {
                choiceGroup = new ChoiceList("", Choice.IMPLICIT);
                // Row 0 shows text 122 before a game is started and text 5 afterwards.
                if (!this.pendingSetup) {
                    choiceGroup.append(TextResources.getString(122), null);
                } else {
                    choiceGroup.append(TextResources.getString(5), null);
                }
                choiceGroup.append(TextResources.getString(89), null);
                choiceGroup.append(TextResources.getString(77), null);
                if (Main.instance.getAppProperty("txl-video-url") != null) {
                    choiceGroup.append(TextResources.getString(74), null);
                }
                if (Main.instance.getAppProperty("txl-magics-url") != null) {
                    choiceGroup.append(TextResources.getString(121), null);
                }
                if (Main.instance.getAppProperty("txl-invite-url") != null) {
                    choiceGroup.append(TextResources.getString(43), null);
                }
                choiceGroup.append(TextResources.getString(57), null);
                choiceGroup.append(TextResources.getString(120), null);
                break; }
            case SCREEN_SELECTION_LIST: {
                choiceGroup = new ChoiceList(TextResources.getString(77), Choice.IMPLICIT, DisplayHolder.LIST_STYLE);
                this.model.populate(choiceGroup);
                choiceGroup.append(this.textFor(ELEMENT_SYSTEM_LOCK), null);
                char delim = '\n';
                if (Main.screenWidth > 128) {
                    delim = ' ';
                }
                choiceGroup.append(TextResources.getString(118)+delim+UiController.languageNames[Main.instance.languageIndex], null);
                break; }
            case SCREEN_ITEM_LIST: {
                choiceGroup = new ChoiceList(TextResources.getString(89), Choice.IMPLICIT, DisplayHolder.LIST_STYLE);
                this.model.loadItems(choiceGroup);
                break; }
        }
        if (id != MenuController.SCREEN_MAIN_LIST) {
            choiceGroup.addCommand(new Command(TextResources.getString(47), Command.BACK, 0));
        }
        choiceGroup.setCommandListener(this);
        if (preselID >= 0) {
            choiceGroup.setSelected(preselID, true);
        }
        this.pushScreen(choiceGroup, id);
    }

    /**
     * Relabels the selected row of the top list; the top screen must be a ChoiceList.
     */
    public void updateMenuText(int id) {
        ChoiceList choiceGroup = (ChoiceList)this.screens[this.depth];
        choiceGroup.set(choiceGroup.getSelectedIndex(), this.textFor(id), null);
    }

    /**
     * Returns the lock row's label, text 90 when the model's state is nonzero and 93 when it is
     * zero; other ids give null.
     */
    public String textFor(int id) {
        String string = null;
        if (id == ELEMENT_SYSTEM_LOCK) {
            if (this.model.state != 0) {
                string = TextResources.getString(90);
            } else {
                string = TextResources.getString(93);
            }
        }
        return string;
    }

    /**
     * Moves the selection of the top list to the row through simulated key presses: game action
     * 1 for up and 6 for down. Failures are ignored.
     */
    public void moveSelection(int row) {
        try {
            ChoiceList choiceGroup = (ChoiceList)this.screens[this.depth];
            int current = choiceGroup.getSelectedIndex();
            // move the selection by simulated up and down key presses
            if (row < current) {
                // Each press moves one row, so going from row 5 to row 2 takes three UP presses.
                for (int i = row; i < current; ++i) {
                    choiceGroup.handleKey(Canvas.KEY_POUND, Canvas.UP);
                }
            }
            if (current < row) {
                for (int i = current; i < row; ++i) {
                    choiceGroup.handleKey(Canvas.KEY_POUND, Canvas.DOWN);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Nonzero page ids open directly while the model's state is 0; page 0, or any page while the
     * state is nonzero, goes through a PIN screen carrying the page id and the model's buffer.
     */
    public void openPage(int name) {
        if (name != 0 && this.model.state == 0) {
            this.showMenu(name);
        } else {
            this.dlg = new PinScreen((short)name, this.model.buffer, TextResources.getString(92), TextResources.getString(101), TextResources.getString(44));
            Main.instance.canvas.setScreen((byte)5);
            this.pushScreen(Main.instance.canvas, MenuController.SCREEN_PIN);
        }
    }


    /**
     * Handles the PIN screen's result, where an OK command's priority carries the page id. Page 0
     * sets the state to 0 when buffer[0] is 0 and to 1 otherwise, shows the matching alert and
     * removes the PIN screen; other pages replace the PIN screen with their list. Any other
     * command type shows a warning and removes the PIN screen.
     */
    public void handleMenuCommand(Command command) {
        int commandType = command.getCommandType();
        if (commandType == Command.OK) {
            int itemId = command.getPriority();
            if (itemId == 0) {
                this.model.state = 0;
                if (this.model.buffer[0] != 0) {
                    this.model.state = 1;
                }
                this.showAlert(this.model.state == 0 ? TextResources.getString(1) : TextResources.getString(9), null, 1);
                this.updateMenuText(ELEMENT_SYSTEM_LOCK);
            } else {
                this.screens[this.depth--] = null;
                this.showMenu(itemId);
            }
        } else {
            this.showAlert(TextResources.getString(98), AlertType.WARNING, 1);
        }
    }

    /**
     * A nonzero state is cleared at once without a PIN; otherwise the PIN screen for page 0 opens.
     */
    public void goBack() {
        if (this.model.state != 0) {
            this.model.state = 0;
            this.showAlert(TextResources.getString(1), null, 0);
            this.updateMenuText(ELEMENT_SYSTEM_LOCK);
        } else {
            this.openPage(0);
        }
    }

    /**
     * Removes numToRemove screens from the top, then shows the message with a dismiss command,
     * passing the new top screen along.
     */
    public void showAlert(String message, AlertType alertType, int numToRemove) {
        while (numToRemove-- > 0) {
            this.screens[this.depth--] = null;
        }
        Main.instance.screen.showMessageWithCommand(null, message, (byte)-1, this.screens[this.depth], new Command(TextResources.getString(101), Command.BACK, 1));
    }

    /**
     * An index of -1 means the next entry: entryIndex is incremented and the current entry screen
     * dropped, so stepping through entries keeps one entry screen on the stack.
     */
    public void showEntry(int index) {
        Command selectCmd = new Command(TextResources.getString(4), Command.SCREEN, 0);
        if (index == -1) {
            // step to the next entry in place of the current one
            index = ++this.entryIndex;
            this.screens[this.depth--] = null;
        }
        this.entryIndex = (byte)index;
        Form frm = new Form(null, DisplayHolder.ENTRY_STYLE);
        frm.next = true;
        frm.addCommand(new Command(TextResources.getString(47), Command.BACK, 0));
       	// The last entry gets no next command.
       	if (index < this.model.getSize()-1) {
       		frm.addCommand(selectCmd);
       	}
        frm.setCommandListener(this);
        boolean implicitSelect = true;
        // The position is shown 1-based: index 2 of 10 entries ends the title with 3/10.
        frm.setTitle(TextResources.getString(89)+" "+(index+1)+"/"+this.model.getSize());
        this.model.select(index, frm);
        if (implicitSelect) {
	        this.pushScreen(frm, MenuController.SCREEN_ENTRY);
        }
    }
    
    /**
     * Builds a credits list of the icon image and text lines, wraps it in a form with a BACK
     * command and pushes it.
     */
    public void showAbout() {
        Form frm = new Form(TextResources.getString(57), DisplayHolder.ABOUT_STYLE);
        Vector items = new Vector();
        items.addElement(BaseScreen.loadImage("icon"));
        items.addElement(Main.instance.getAppProperty("MIDlet-Name")+" V. "+Main.instance.getAppProperty("MIDlet-Version"));
        items.addElement("Copyright $ 2008 Examplesoft".replace('$', '\u00A9'));
        items.addElement("All Rights Reserved");
        items.addElement("");
        // replaceMarker is given the MIDlet name to put in place of '$'.
        items.addElement(UiController.replaceMarker("Examplesoft and the $ logo are trade marks of", '$',Main.instance.getAppProperty("MIDlet-Name")));
        items.addElement("Examplesoft Ltd.");
        items.addElement("");
        items.addElement("www.examplesoft.example");
        items.addElement("");
        items.addElement("Produced and developed by Examplesoft Ltd.");
        items.addElement("The first to bring amazing Magic Tricks to your mobile!");
        items.addElement("");
        items.addElement("");
        items.addElement("");
        items.addElement("Producer:");
        items.addElement("Dana Example");
        items.addElement("");
        items.addElement("Invented by:");
        items.addElement("Lee Sample");
        items.addElement("");
        items.addElement("Art Director:");
        items.addElement("A.B.C.");
        items.addElement("");
        items.addElement("Lead Programmer:");
        items.addElement("Sam Placeholder");
        items.addElement("Developer:");
        items.addElement("Kim Testperson");
        items.addElement("");
        items.addElement("");
        items.addElement("");
        items.addElement("");
        items.addElement("");
        items.addElement("");
        items.addElement("This software is provided without warranty of any kind. Examplesoft Ltd. will not be liable for any consequential or incidental damages relating to your use of this software.");
        
        // CreditsScreen takes an array, so the vector is copied into one.
        Object[] objs = new Object[items.size()];
        items.copyInto(objs);
        CreditsScreen cs = new CreditsScreen("", objs);
        frm.append(cs);
        frm.addCommand(new Command(TextResources.getString(47), Command.BACK, 0));
        frm.setCommandListener(this);
        this.pushScreen(frm, MenuController.SCREEN_ABOUT);
    }
    
    /**
     * Pushes a new screen to the Screen stack and displays it.
     * @param d the Displayable
     * @param which_screen one of the MenuController.SCREEN_XXXX constants
     */
    public void pushScreen(Displayable d, int which_screen)
    {
        // The displayable is shown before it is recorded; depth must stay below MAX_SCREEN_DEPTH,
        // 6, or the array writes throw.
        Main.instance.screen.showDisplayable(d);
        ++this.depth;
        this.screens[this.depth] = d;
        this.screenList[this.depth] = (short)which_screen;
    }
    
    /**
     * Pops number screens and shows the new top. Returning to the item list moves its selection to
     * the last entry viewed, and returning to the main list after a game start relabels row 0.
     * With no screen recorded, a new main menu is built instead.
     */
    public void popScreen(int number)
    {
        if (this.depth >= 0) // if current screen to show
        {
            while (number-- > 0) // loop to prev screen
            {
            	// free up previous screen
                this.screens[depth--] = null;
            }
            if (this.screenList[depth] == MenuController.SCREEN_ITEM_LIST) {
                this.moveSelection(this.entryIndex);
            }
            if (this.screenList[depth] == MenuController.SCREEN_MAIN_LIST && this.pendingSetup) {
                ((ChoiceList)this.screens[this.depth]).set(0, TextResources.getString(5), null);
            }
            Main.instance.screen.showDisplayable(this.screens[this.depth]);
        }
        else // go back to main menu
        {
            this.showMenu(MenuController.SCREEN_MAIN_LIST);
        }
    }
    
    
	/**
	 * Regular beat entry point, always measuring real elapsed time.
	 */
	public void update()
	{
		this.tick(false);
	}
	/**
	 * Sends the key straight to the model, bypassing handleKey's intro and soft key handling.
	 */
	public void forwardKey(int keyCode, Canvas canvas)
	{
		this.model.handleKey(keyCode, canvas);
	}
	

    /**
     * Non-negative ids are the lists showMenu builds and the page ids openPage takes; negative ids
     * mark screens built elsewhere.
     */
    private static final int SCREEN_MAIN_LIST = 0;
    private static final int SCREEN_SELECTION_LIST = 1;
    private static final int SCREEN_ITEM_LIST = 2;
    private static final int SCREEN_ENTRY = -3;
	private static final int SCREEN_ABOUT = -4;
    private static final int SCREEN_PIN = -99;
    
    /**
     * Id of the lock row's label for textFor and updateMenuText.
     */
    private static final int ELEMENT_SYSTEM_LOCK = 6;

    /**
     * screens and screenList are parallel stacks indexed by depth.
     */
    public Displayable screens[] = new Displayable[MenuController.MAX_SCREEN_DEPTH];
    public short screenList[] = new short[MenuController.MAX_SCREEN_DEPTH];
    public byte[] screenFlags = new byte[MenuController.MAX_SCREEN_DEPTH];
    /**
     * Index of the top screen in screens[], -1 while no screen is shown.
     */
    public byte depth = -1;
    /**
     * Maximum of the menu structure
     */
    private final static int MAX_SCREEN_DEPTH = 6;
}
