/*
 * A list item whose rows are CheckItem entries in one of three modes: multiple, where each row is
 * checked on its own; exclusive, where at most one row stays selected; or implicit with toggle,
 * where the focused row counts as the selection and choosing it fires a command on the screen.
 * Rows are added through append, and selection goes through setSelected. Key presses and the
 * select command both end up in setSelected. The group is its own command handler and forwards
 * other commands to an optional choice listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ChoiceGroup extends Scroller implements CommandHandler {

	/**
	 * Receives each command that onCommand does not treat as a select command; when null, such
	 * commands are dropped.
	 */
	private CommandHandler choiceListener;
    /**
     * One of the Choice constants, also passed to each new CheckItem so rows are built in the same
     * mode.
     */
    private int choiceType;
    private boolean multiple;
	/**
	 * Row chosen in exclusive mode; not read in multiple mode or in toggle mode, where the focused
	 * row counts instead.
	 */
	private int selectedIndex;
	/**
	 * Set only for implicit lists built with toggle; the focused row is then the selection, and
	 * choosing a row fires the select command.
	 */
	private boolean toggle;
	/**
	 * Custom select command from setCommand; while null, the shared ChoiceList.selectCommand is
	 * fired and matched instead.
	 */
	private Command selectCommand;

	public ChoiceGroup(
			String label, int choiceType, 
			String[] stringElements, Image[] iconElements,
			KeyedTable tbl, boolean toggle)
	{
		super(label, false, tbl, -1, -1);
        // Any other combination, including implicit without toggle, is rejected before any row is
        // added, so implicit here always means toggle.
        if (choiceType == Choice.EXCLUSIVE) {
        	// exclusive lists need no extra setup
        } else if (choiceType == Choice.MULTIPLE) {
            // each item is checked on its own
            this.multiple = true;
        } else if (choiceType == Choice.IMPLICIT && toggle) {
        	this.toggle = true;
        	// Marks a scroll as due for when the list is laid out, the same flag setSelected uses
        	// for a deferred selection.
        	this.scrollPending = true;
        } else {
            throw new IllegalArgumentException();
        }
        // Icons are optional, but if given there must be exactly one per string; a null entry in
        // the array gives that row no icon.
        if (iconElements != null && iconElements.length != stringElements.length) {
        	throw new IllegalArgumentException();
        }
        
        this.choiceType = choiceType;

        for (int i=0;i<stringElements.length;i++) {
        	Image image = null;
			if (iconElements != null) {
                image = iconElements[i];
            }
            this.append(stringElements[i], image, tbl);
        }

        // Multiple lists toggle rows with FIRE and need no select command; the others get the
        // shared one so onCommand can select the focused row.
        if (choiceType != Choice.MULTIPLE) {
        	this.addCommand(ChoiceList.selectCommand);
        }
        	
        // Routes commands from this group to onCommand below.
        this.listener = this;
    }


	/**
	 * Builds a CheckItem in this group's choice type, appends it and returns its index; a group
	 * already holding three rows returns 3.
	 */
	public int append(String label, Image icon, KeyedTable tbl) {
		
		CheckItem item = new CheckItem(
				label, icon, 
				this.choiceType, tbl);
		this.append(item);
		return this.items.size() - 1;
	}

	
	/**
	 * Replaces the row's text; a null image or style keeps the current one, so an icon can be
	 * changed here but not removed.
	 */
	public void set(int elementNum, String stringPart, Image imagePart,
			KeyedTable elementTable)
	{
		CheckItem item = (CheckItem)this.items.get(elementNum);
		item.setText(stringPart);
		if (imagePart != null) {
			item.setImage(imagePart);
		}
		if (elementTable != null) {
			item.setStyle(elementTable);
		}
		// A repaint is requested only when the layout goes from valid to invalid, so several edits
		// before the next layout cause one request.
		if (this.layoutValid) {
			this.layoutValid = false;
			this.requestRepaint();
		}
		
	}

	/**
	 * Returns -1 for multiple or empty lists, the focused row for toggle lists, and the stored
	 * selection otherwise.
	 */
	public int getSelectedIndex() {
		if (this.multiple || this.items.size() == 0) { 
			return -1;
		}
		if (this.toggle) {
			return this.focusedIndex;
		}
		return this.selectedIndex;
	}
	
	/**
	 * In multiple mode the flag applies to that row alone. In single-choice modes a false flag is
	 * ignored, so a row is deselected only by selecting another; selecting clears the old row,
	 * marks the new one and scrolls to it.
	 */
	public void setSelected(int itemNum, boolean isSelected) {
		if (this.multiple) {
            ((CheckItem)this.items.get(itemNum)).setSelected(isSelected);
		} else {
            if (!isSelected) {
                return;
            }
            // Clearing the previous row first keeps at most one row marked.
            if (this.selectedIndex != -1) {
                ((CheckItem)this.items.get(this.selectedIndex)).setSelected(false);
            }
            CheckItem item = (CheckItem)this.items.get(itemNum);
            
            item.setSelected(true);
        	this.selectedIndex = itemNum;
            // Scrolling needs laid-out positions, so before layout the target is stored for later.
            if (this.layoutValid) {
            	this.scrollTo(itemNum, item);
            } else {
            	// scroll once the list has been laid out
            	this.scrollPending = true;
            	this.scrollTarget = itemNum;
            }
        }
		if (this.layoutValid) {
			this.layoutValid = false;
			this.requestRepaint();
		}
	}

	public String getItemType() {
		return "choicegroup";
	}

	/**
	 * Scroller gets the key first, for focus movement; only keys it leaves unhandled are treated
	 * as selection keys. An empty group returns false at once.
	 */
	public boolean handleKey(int customKey, int gameKey) {
        if (this.items.size() == 0) {
            return false;
        }
        int delta = 0;
        boolean ret = super.handleKey(customKey, gameKey);
        if (!ret) {
            // FIRE toggles the focused row in multiple mode and selects it otherwise.
            if (gameKey == Canvas.FIRE && this.focusedIndex != -1) {
				if (this.multiple) {
					((CheckItem)this.focusedItem).toggle();
				} else {
					this.setSelected(this.focusedIndex, true);
				}
				// Implicit groups always have toggle set and report through the fired command
				// below, so only the other modes call scheduleInForm.
				if (this.choiceType != Choice.IMPLICIT && this.getScreen() instanceof Form) {
					this.scheduleInForm();
				}
                // Fires the custom select command, or the shared one when none is set; nothing
                // fires while the group is not on a screen.
                if (this.toggle) {
                	Screen form = this.getScreen();
                	if (form != null) {
	                	Command command = this.selectCommand;
	                	if (command == null) {
	                		command = ChoiceList.selectCommand;
	                	}
						form.fireCommand(command);
                	}
                }
				return true;
            }
            // keys '1' to '9' select the matching item
            if (customKey >= Canvas.KEY_NUM1 && customKey <= Canvas.KEY_NUM9) {
            	// The number key codes are consecutive, so KEY_NUM3 gives index 2, the third row;
            	// keys past the last row fall through unhandled. In multiple mode this checks the
            	// row rather than toggling it.
            	int index = customKey - Canvas.KEY_NUM1;
            	if (index < this.items.size()) {
					this.setSelected(index, true);
					if (this.choiceType != Choice.IMPLICIT && this.getScreen() instanceof Form) {
						this.scheduleInForm();
					}
	                if (this.toggle) {
	                	Screen form = this.getScreen();
	                	if (form != null) {
		                	Command command = this.selectCommand;
		                	if (command == null) {
		                		command = ChoiceList.selectCommand;
		                	}
							form.fireCommand(command);
	                	}
	                }
					return true;
            	}
            }
            
        }
		// False here means neither Scroller nor the selection keys used the key.
		return ret;
	}

	
    /**
     * For single-choice groups, the shared and any earlier custom select command are removed
     * first, so only the new one shows; in multiple mode nothing is removed. listener is set to
     * this around addCommand, leaving onCommand as the handler afterwards.
     */
    public void setCommand(Command command) {
	    if (this.choiceType != Choice.MULTIPLE) {
		    removeCommand(ChoiceList.selectCommand);
	        if (this.selectCommand != null) {
			    removeCommand(this.selectCommand);
	        }
	    }
		this.listener = this;
        addCommand(command);
		this.selectCommand = command;
		this.listener = this;
    }

	
	/**
	 * Both select commands pick the focused row and do nothing when no row has focus; any other
	 * command goes to the choice listener, if set.
	 */
	public void onCommand(Command command, Item item) {
		if (command == ChoiceList.selectCommand || command == this.selectCommand) {
			
        	if (this.focusedIndex != -1) {
				this.setSelected(this.focusedIndex, true);
			}
		} else if (this.choiceListener != null) {
			this.choiceListener.onCommand(command, item);
		}
	}
	
    
    
    public void setChoiceListener(CommandHandler choiceListener) {
		this.choiceListener = choiceListener;
	}
}
