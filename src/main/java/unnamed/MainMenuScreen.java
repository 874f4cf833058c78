/*
 * Draws the quiz's main menu and turns key and pointer input into menu navigation, animated popups
 * and calls back into the Quiz object. Input handlers change selectedItem, popupState and
 * dialogMode, update advances the popup animation one frame per tick, and render and paintDialog
 * draw from that shared state. paintDialog also records where the dialog buttons were drawn, and
 * onPointerPressed hit-tests against those stored positions. Two menu rows can be hidden, and
 * rendering, key navigation and pointer hit-testing each skip them the same way.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.footballquiz.Quiz;

/**
 * Implements the main menu canvas.
 * 
 */

public class MainMenuScreen extends SpriteCanvas {
	
	private int itemHeight = 28;
	private int itemTextX = 10;
	private int topGap = 4;
	private int smallPopupWidth = 200;
	private int smallPopupHeight = 150;
	private int popupWidth = 200;
	private int popupHeight = 170;
	private Quiz quiz;
	/**
	 * Shared by every instance and null until loadImages runs; render and paintDialog draw them
	 * unchecked, so loading must come first.
	 */
	public static Image separatorImage;
	public static Image selectedItemImage;
	public static Image yesButtonImage;
	public static Image noButtonImage;
	public static Image yesNoSelectedImage;
	public static Image roundButtonImage;
	public static Image continuousButtonImage;
	public static Image gameTypeSelectedImage;
	
	/** The selected menu item */
	public int selectedItem = 0;
	
	/** State flags */
	private int STATE_OPENING = 1;
	/**
	 * popupState is 0 with no popup, STATE_OPENING from opening through the whole time the popup
	 * is shown, and STATE_CLOSING while it shrinks.
	 */
	private int STATE_CLOSING = 2;
	private int popupState = 0;
	private int DIALOG_INFO = 0;
	private int DIALOG_CONFIRM_NEW_GAME = 1;
	private int DIALOG_GAME_TYPE = 2;
	private int DIALOG_ERROR = 3;
	private int dialogMode = DIALOG_INFO;
	private int popupWidth_current = 0;
	private int popupHeight_current = 0;
	/**
	 * animFrame counts up to animSteps; both are reset to 0 and 5 whenever a popup opens or starts
	 * closing.
	 */
	private int animSteps = 0;
	private int animFrame = 0;
	/**
	 * 0 is the left dialog button (Yes or round), 1 the right one (No or continuous).
	 */
	private int focusedButton = 0;
	
	/**
	 * Written by paintDialog and read by onPointerPressed, so taps are tested against the last
	 * painted layout.
	 */
	private int yesButtonX = 0;
	private int yesButtonY = 0;
	private int noButtonX = 0;
	private int noButtonY = 0;

    public MainMenuScreen(Quiz quiz) {
        this.quiz = quiz;
    }
    
    public void loadImages() {
    	separatorImage = SpriteCanvas.loadImage("/menu_separator.png");
    	selectedItemImage = SpriteCanvas.loadImage("/menu_selected.png");
    	yesButtonImage = loadImage("/yes_button.png");
    	noButtonImage = loadImage("/no_button.png");
    	yesNoSelectedImage = loadImage("/yes_no_selected.png");
    	gameTypeSelectedImage = loadImage("/game_type_selected.png");
    	roundButtonImage = loadImage("/round_button.png");
    	continuousButtonImage = loadImage("/continuous_button.png");
    }
    
    /**
     * The tick argument is unused; each call advances exactly one frame until animFrame reaches
     * animSteps.
     */
    public void update(int tick) {
    	Globals.updateMessages();
    	if (animFrame < animSteps) {
        	animFrame++;
        	if (animFrame == animSteps) {
        		// An opening popup keeps STATE_OPENING after its animation, which marks it as
        		// fully shown; only a finished close clears the state.
        		if (popupState == STATE_CLOSING) {
        			popupState = 0;
        		}
        	}
        }
    }

    public void render(Graphics g, int vpWidth, int vpHeight) {
    	if (!Globals.initialized) {
    		return;
    	}
    	
    	// Fill background
    	
    	g.setColor(0x7bc245);
		g.fillRect(0, 0, vpWidth, vpHeight);

		// Draw background image
		
		if (vpHeight < Globals.backgroundImage.getHeight()) {
			g.drawImage(Globals.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else {
			// On a taller screen the image's bottom lines up with the screen's, e.g. a 200 px
			// image on a 320 px screen starts at y 120; on a shorter screen it is pinned to the
			// top.
			g.drawImage(Globals.backgroundImage, 0, vpHeight-Globals.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

        // Title
		
		g.drawImage(Globals.quizTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		int y = Globals.quizTitle.getHeight() + topGap;
		// Centres the small font in a row, e.g. (28 - 16) >> 1 = 6 for a 16 px font.
		int yTxt = (itemHeight-Globals.smallFont.getHeight())>>1;
		
		for (int i=0; i<UiStrings.menuItems.length; i++) {
			// The highlight is clipped to its row, then the clip is reset to the whole viewport.
			if (selectedItem == i) {
				// Selection box
				g.setClip(0, y, vpWidth, itemHeight);
				g.drawImage(selectedItemImage, 0, y, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, vpWidth, vpHeight);
			}
			// Item name
			// Skip item if GMG is disabled
			if (i == 6) {
				// A skipped row never reaches the y increment, so later rows move up to close the
				// gap.
				if (!GmgConfig.gmgEnabled) {
					continue;
				}
				Globals.smallFont.drawString(g, GmgConfig.gmgLabel, itemTextX, y+yTxt);
			}
			else if (i == 1) {
				// Row 1 is listed only while a game is in progress.
				if (!quiz.isGameInProgress()) {
					continue;
				}
				Globals.smallFont.drawString(g, UiStrings.menuItems[i], itemTextX, y+yTxt);
			}
			else {
				Globals.smallFont.drawString(g, UiStrings.menuItems[i], itemTextX, y+yTxt);
			}
			// Separator
			if (i>0 && i<UiStrings.menuItems.length) {
				// Separators sit on the top edge of each row after the first, centred
				// horizontally.
				g.drawImage(separatorImage, (vpWidth-separatorImage.getWidth())>>1, y, Graphics.TOP | Graphics.LEFT);
			}
			y += itemHeight;
		}

		// Menu options text bar at bottom
		
		g.drawImage(Globals.menuBar, 0, vpHeight-Globals.menuBar.getHeight(), Graphics.TOP | Graphics.LEFT);
		
		// Menu command
		
		if (popupState == 0) {
			// The left soft-key label is drawn only while no popup is opening, shown or closing.
			SpriteCanvas.drawLeftLabel(g, UiStrings.selectLabel, Globals.smallFont);
		}
		
		// Draw popups
		
		paintDialog(g, vpWidth, vpHeight);
		
		Globals.paintMessages(g);
	}
    
    /**
     * Draws nothing when popupState is 0; while animating only an empty centred box is drawn, and
     * content appears once animFrame reaches animSteps.
     */
    public void paintDialog(Graphics g, int vpWidth, int vpHeight) {
    	
    	if (popupState > 0) {
			if (animFrame < animSteps) {
				if (popupState == STATE_OPENING) {
					// Size grows in equal integer steps: a 200 px popup over 5 steps adds 40 px
					// per frame, so frame 3 is 120 px wide.
					BorderPainter.drawBeveledBox(g,
							vpWidth>>1, vpHeight>>1,
							animFrame*(popupWidth_current/animSteps), animFrame*(popupHeight_current/animSteps),
							Graphics.HCENTER | Graphics.VCENTER,
							null);
				}
				else if (popupState == STATE_CLOSING) {
					// Closing mirrors opening: frame 0 is full size and frame 4 one step, e.g. 40
					// px, before update clears the state.
					BorderPainter.drawBeveledBox(g,
							vpWidth>>1, vpHeight>>1,
							(animSteps-animFrame)*(popupWidth_current/animSteps), (animSteps-animFrame)*(popupHeight_current/animSteps),
							Graphics.HCENTER | Graphics.VCENTER,
							null);
				}
			}
			else {
				// Draw the background
				
				BorderPainter.drawBeveledBox(g,
						(vpWidth-popupWidth_current)>>1, (vpHeight-popupHeight_current)>>1,
						popupWidth_current, popupHeight_current,
						Graphics.LEFT | Graphics.TOP,
						null);
				
				// Calculate wrapped dialog text
				String[] dialogText = null;
				if (dialogMode == DIALOG_INFO) {
					// Text wraps 8 px inside each side, e.g. 184 px for a 200 px popup.
					dialogText = Globals.font.wrapToLines(UiStrings.aboutText, popupWidth_current-16);
					drawRightLabel(g, UiStrings.okLabel, Globals.smallFont);
				}
				else if (dialogMode == DIALOG_ERROR) {
					dialogText = Globals.font.wrapToLines(GmgConfig.connectionErrorText, popupWidth_current-16);
					drawRightLabel(g, UiStrings.okLabel, Globals.smallFont);
				}
				else if (dialogMode == DIALOG_CONFIRM_NEW_GAME) {
					dialogText = Globals.font.wrapToLines("Are you sure you want to start a new game?\n\nYour current game progress will be lost.", popupWidth_current-16);
					
					// Draw text
					
					int textTop = (vpHeight-(dialogText.length * Globals.font.getHeight()))>>1;
					// The text is centred vertically, then lifted 20 px to leave room for the
					// buttons.
					textTop -= 20;
					int x = 0;
					
					for (int i=0; i<dialogText.length; i++) {
						x = (vpWidth-Globals.font.stringWidth(dialogText[i]))>>1;
						Globals.font.drawString(g, dialogText[i], x, textTop);
						textTop += Globals.font.getHeight();
					}
					
					// Draw buttons

					textTop += 20;
					// Centres both buttons with a 10 px gap: with 80 px buttons on a 240 px
					// screen, Yes starts at (240 - 160 - 10) / 2 = 35 and No at 125.
					yesButtonX = (screenWidth - (yesButtonImage.getWidth()*2) - 10)/2;
					yesButtonY = textTop;
					noButtonX = yesButtonX + yesButtonImage.getWidth() + 10;
					noButtonY = textTop;
					
					if (focusedButton == 0) {
						g.drawImage(yesNoSelectedImage, yesButtonX-5, textTop-5, Graphics.TOP | Graphics.LEFT);
					}
					// Each button image holds two 30 px states stacked vertically; the 30 px clip
					// shows the upper state when focused, and drawing 30 px higher shows the lower
					// one otherwise.
					g.setClip(yesButtonX, textTop, yesButtonImage.getWidth(), 30);
					if (focusedButton == 0) {
						g.drawImage(yesButtonImage, yesButtonX, textTop, Graphics.TOP | Graphics.LEFT);
					}
					else {
						g.drawImage(yesButtonImage, yesButtonX, textTop-30, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(0, 0, vpWidth, vpHeight);
					
					if (focusedButton == 1) {
						g.drawImage(yesNoSelectedImage, yesButtonX+yesButtonImage.getWidth()+10-5, textTop-5, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(yesButtonX+yesButtonImage.getWidth()+10, textTop, noButtonImage.getWidth(), 30);
					if (focusedButton == 1) {
						g.drawImage(noButtonImage, yesButtonX+yesButtonImage.getWidth()+10, textTop, Graphics.TOP | Graphics.LEFT);
					}
					else {
						g.drawImage(noButtonImage, yesButtonX+yesButtonImage.getWidth()+10, textTop-30, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(0, 0, vpWidth, vpHeight);
					
					// Labels match onSoftKeyPressed: the left soft key confirms, the right one
					// closes.
					drawRightLabel(g, UiStrings.noLabel, Globals.smallFont);
					drawLeftLabel(g, UiStrings.yesLabel, Globals.smallFont);
				}
				else if (dialogMode == DIALOG_GAME_TYPE) {
					dialogText = Globals.font.wrapToLines("Please select the type of game you would like to play below:", popupWidth_current-16);
					
					// Draw text
					
					int textTop = Globals.smallFont.getHeight();
					textTop += 10;
					textTop += (dialogText.length * Globals.font.getHeight());
					textTop += 20;
					
					// Centres the whole block: title, 10 px gap, wrapped lines, 20 px gap and one
					// button state. With a 14 px title font, two 16 px lines and a 60 px button
					// image that is 106 px, so on a 320 px screen drawing starts at 107.
					textTop = (vpHeight-(textTop + (continuousButtonImage.getHeight()/2)))>>1;
					
					int x = (vpWidth-Globals.smallFont.stringWidth("Select Game Type"))>>1;
					Globals.smallFont.drawString(g, "Select Game Type", x, textTop);
					
					textTop += Globals.smallFont.getHeight();
					textTop += 10;
					
					for (int i=0; i<dialogText.length; i++) {
						x = (vpWidth-Globals.font.stringWidth(dialogText[i]))>>1;
						Globals.font.drawString(g, dialogText[i], x, textTop);
						textTop += Globals.font.getHeight();
					}
					
					// Draw buttons
	
					textTop += 20;
					// Same layout and two-state clipping as the confirmation buttons, round on the
					// left and continuous on the right.
					yesButtonX = (screenWidth - (roundButtonImage.getWidth()*2) - 10)/2;
					yesButtonY = textTop;
					noButtonX = yesButtonX + roundButtonImage.getWidth() + 10;
					noButtonY = textTop;
					
					if (focusedButton == 0) {
						g.drawImage(gameTypeSelectedImage, yesButtonX-5, textTop-5, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(yesButtonX, textTop, roundButtonImage.getWidth(), 30);
					if (focusedButton == 0) {
						g.drawImage(roundButtonImage, yesButtonX, textTop, Graphics.TOP | Graphics.LEFT);
					}
					else {
						g.drawImage(roundButtonImage, yesButtonX, textTop-30, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(0, 0, vpWidth, vpHeight);
					
					if (focusedButton == 1) {
						g.drawImage(gameTypeSelectedImage, yesButtonX+roundButtonImage.getWidth()+10-5, textTop-5, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(yesButtonX+roundButtonImage.getWidth()+10, textTop, continuousButtonImage.getWidth(), 30);
					if (focusedButton == 1) {
						g.drawImage(continuousButtonImage, yesButtonX+roundButtonImage.getWidth()+10, textTop, Graphics.TOP | Graphics.LEFT);
					}
					else {
						g.drawImage(continuousButtonImage, yesButtonX+roundButtonImage.getWidth()+10, textTop-30, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(0, 0, vpWidth, vpHeight);
					
					drawLeftLabel(g, UiStrings.selectLabel, Globals.smallFont);
					drawRightLabel(g, UiStrings.cancelLabel, Globals.smallFont);
				}
				
				// Draw text
				
				if (dialogMode != DIALOG_CONFIRM_NEW_GAME && dialogMode != DIALOG_GAME_TYPE) {
					int textTop = (vpHeight-(dialogText.length * Globals.font.getHeight()))>>1;
					int x = 0;
					
					for (int i=0; i<dialogText.length; i++) {
						x = (vpWidth-Globals.font.stringWidth(dialogText[i]))>>1;
						Globals.font.drawString(g, dialogText[i], x, textTop);
						textTop += Globals.font.getHeight();
					}
				}
			}
		}
	}
    
    /**
     * Keys go to the popup whenever popupState is STATE_OPENING, even while it is still growing;
     * during closing they already reach the menu list.
     */
    public void onSoftKeyPressed(int keyCode, int gameAction, int softKey) {
    	// If the popup is shown, menu works as a popup menu
		
		if (popupState == STATE_OPENING) {
			// Checked before Fire, so soft keys 2 and 3 close every dialog, including the
			// game-type choice.
			if (softKey == 3 || softKey == 2) {
				// Close the popup
				popupState = STATE_CLOSING;
				animFrame = 0;
				animSteps = 5;
				return;
			}
			if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
				if (focusedButton == 0) {
					focusedButton = 1;
				}
				else {
					focusedButton = 0;
				}
			}
			else if (gameAction == Canvas.FIRE || softKey == 1) {
				if (dialogMode == DIALOG_CONFIRM_NEW_GAME) {
					// The left soft key means Yes whichever button is focused; Fire follows the
					// focus.
					if (focusedButton == 0 || softKey == 1) {
						// Dialog asking whether they are sure they want to start a new game - they
						// said Yes so ask which type of game they would like to play
						dialogMode = DIALOG_GAME_TYPE;
						focusedButton = 0;
					}
					else {
						// Close the popup
						popupState = STATE_CLOSING;
						animFrame = 0;
						animSteps = 5;
					}
				}
				else if (dialogMode == DIALOG_GAME_TYPE) {
					// Close the popup
					popupState = 0;
					// The popup vanishes at once, without a closing animation, and the quiz gets 0
					// for round or 1 for continuous.
					quiz.onPlayChoice(focusedButton);
				}
			}
			// Any other key is swallowed while a popup is shown, including Fire in info and error
			// dialogs.
			return;
		}
    	
        if (gameAction == Canvas.DOWN) {
        	// Downward moves jump over hidden rows (5 to 7 when row 6 is hidden, 0 to 2 when row 1
        	// is hidden) and wrap from the last row to 0.
        	if (!GmgConfig.gmgEnabled && selectedItem == 5) {
        		selectedItem += 2;
        	}
        	else if (!quiz.isGameInProgress() && selectedItem == 0) {
        		selectedItem += 2;
        	}
        	else if (selectedItem == UiStrings.menuItems.length-1) {
        		selectedItem = 0;
        	}
            else {
            	selectedItem++;
            }
        }
        else if (gameAction == Canvas.UP) {
        	// Upward moves mirror the downward jumps and wrap from 0 to the last row.
        	if (!GmgConfig.gmgEnabled && selectedItem == 7) {
        		selectedItem -= 2;
        	}
        	else if (!quiz.isGameInProgress() && selectedItem == 2) {
        		selectedItem -= 2;
        	}
        	else if (selectedItem == 0) {
        		selectedItem = UiStrings.menuItems.length-1;
        	}
            else {
            	selectedItem--;
            }
        }
		else if (gameAction == Canvas.FIRE || softKey == 1) {
        	activateSelectedItem();
		}
    }
    
    public void onSoftKeyReleased(int keyCode, int gameAction, int softKey) {
    }
    
    /**
     * A tap on an unfocused button only moves focus; a tap on the focused one acts as Fire with
     * soft key 0, which never reaches the soft key 2 or 3 close branch.
     */
    public void onPointerPressed(int x, int y) {
    	int itemY = Globals.quizTitle.getHeight() + topGap;
    	if (popupState == STATE_OPENING) {
			// A popup is open - check whether they pressed the Yes or No button
    		if (dialogMode == DIALOG_CONFIRM_NEW_GAME) {
	    		// Hit areas span the image width and half its height, matching the one state
	    		// shown.
	    		if (x >= yesButtonX && x <= yesButtonX + yesButtonImage.getWidth() &&
	    				y >= yesButtonY && y <= yesButtonY + (yesButtonImage.getHeight()/2)) {
	    			if (focusedButton == 0) {
	    				onSoftKeyPressed(0, Canvas.FIRE, 0);
	    			}
	    			else {
	    				focusedButton = 0;
	    			}
	    		}
	    		else if (x >= noButtonX && x <= noButtonX + noButtonImage.getWidth() &&
	    				y >= noButtonY && y <= noButtonY + (noButtonImage.getHeight()/2)) {
	    			if (focusedButton == 1) {
	    				onSoftKeyPressed(0, Canvas.FIRE, 0);
	    			}
	    			else {
	    				focusedButton = 1;
	    			}
	    		}
    		}
    		else if (dialogMode == DIALOG_GAME_TYPE) {
	    		if (x >= yesButtonX && x <= yesButtonX + roundButtonImage.getWidth() &&
	    				y >= yesButtonY && y <= yesButtonY + (roundButtonImage.getHeight()/2)) {
	    			if (focusedButton == 0) {
	    				onSoftKeyPressed(0, Canvas.FIRE, 0);
	    			}
	    			else {
	    				focusedButton = 0;
	    			}
	    		}
	    		else if (x >= noButtonX && x <= noButtonX + continuousButtonImage.getWidth() &&
	    				y >= noButtonY && y <= noButtonY + (continuousButtonImage.getHeight()/2)) {
	    			if (focusedButton == 1) {
	    				onSoftKeyPressed(0, Canvas.FIRE, 0);
	    			}
	    			else {
	    				focusedButton = 1;
	    			}
	    		}
    		}
    		// Other taps, and any tap in info or error dialogs, are ignored while the popup is
    		// shown.
    		return;
    	}
		// Rows are checked in draw order with the same skips as render; only y matters, and the
		// inclusive bounds give a boundary pixel to the upper row.
		for (int i=0; i<UiStrings.menuItems.length; i++) {
			if (i == 6 && !GmgConfig.gmgEnabled) {
				continue;
			}
			if (i == 1 && !quiz.isGameInProgress()) {
				continue;
			}
			if (y >= itemY && y <= itemY+itemHeight) {
				if (selectedItem == i) {
					// Already selected, they pressed it again
					activateSelectedItem();
					return;
				}
				else {
					// Select the menu item
					selectedItem = i;
					return;
				}
			}
			itemY += itemHeight;
		}
    }
    
    public void activateSelectedItem() {
    	if (selectedItem == 0) {
			// New Game
			popupState = STATE_OPENING;
			animFrame = 0;
			animSteps = 5;
			focusedButton = 0;
			popupWidth_current = popupWidth;
			popupHeight_current = popupHeight;
			// Asks for confirmation only when the game screen reports it is running; otherwise the
			// game-type choice opens directly.
			if (quiz.gameScreen.isRunning()) {
				// A game is already in progress
				dialogMode = DIALOG_CONFIRM_NEW_GAME;
			}
			else {
				// Game not in progress - just start a new game
				dialogMode = DIALOG_GAME_TYPE;
			}
		}
		else if (selectedItem == 1) {
			quiz.resumeGame();
		}
		else if (selectedItem == 2) {
			quiz.showProgress();
		}
		else if (selectedItem == 4) {
			quiz.showHelp();
		}
		else if (selectedItem == 3) {
			quiz.showSettings();
		}
		else if (selectedItem == 5) {
			// About
			popupState = STATE_OPENING;
			dialogMode = DIALOG_INFO;
			animFrame = 0;
			animSteps = 5;
			popupWidth_current = smallPopupWidth;
			popupHeight_current = smallPopupHeight;
		}
		else if (selectedItem == 6) {
			// External link
			try {
				// Quits only when the request returns true and the configuration does not ask to
				// ignore exit; any exception opens the error popup instead.
				if (quiz.platformRequest(GmgConfig.gmgUrl) && !GmgConfig.ignoreExitRequest) {
					quiz.quitApp();
				}
			}
			catch (Exception e) {
				// Error launching GMG URL
				popupState = STATE_OPENING;
				dialogMode = DIALOG_ERROR;
				animFrame = 0;
				animSteps = 5;
				popupWidth_current = 200;
				popupHeight_current = 140;
			}
		}
		else if (selectedItem == 7) {
			quiz.quitApp();
		}
    }

}
