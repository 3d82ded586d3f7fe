/*
 * Drives the game's front-end menus: it switches between numbered menu screens, paints them, turns
 * key presses into navigation and actions, and hands off to gameplay. setScreen is the hub; it
 * rebuilds the MenuManager entry for a screen number, and the key handler, performAction and
 * advanceScreen all lead back to it. Screen state lives in static fields (currentScreen, cheat
 * flags), so it outlives a single instance. resume must run before painting or input, because it
 * creates sceneManager and loads the images that paint uses. Cheat entry runs before normal key
 * handling on every key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class MenuScreen extends BaseScreen {

	int selectedItem = 0;
	Screen game;

	/**
	 * Static so the screen number survives suspend/resume and new instances; resume rebuilds
	 * whatever screen this names.
	 */
	public static int currentScreen;
	int previousScreen;
	GameCore ui;
	MenuManager sceneManager;

	public static int offsetY;
	
	Image background;

	/**
	 * While false, entering screen 0 starts sound 0; every assignment in this class sets it false.
	 */
	public boolean pendingInput;

	public static boolean debugMode = false;

	int[] cheatKeys = { 10, 17, 19, 23, 25, 3 };
	int[] keyStates = new int[cheatKeys.length];
	public static boolean healthCheat=false,cheatMessageVisible=false;
	StringBuffer cheatInput;
	public static boolean upPressed,downPressed;
	public static boolean cheatUnlocked=false;
	/**
	 * "TRUE" and "LEVEL" get special text in drawCheatMessage; any other value is printed after
	 * the prefix.
	 */
	public static String cheatMessage;
	/**
	 * Counts painted frames of the cheat banner; reset to 0 when the banner hides.
	 */
	public static int cheatMessageTimer=0;

	public MenuScreen() {
		super();
		game = getScreen();
		// Fixed 70 ms frame delay, with frame limiting turned on below.
		Config.frameDelay = 70L;
		Config.limitFrameRate = true;
		ui = GameCore.instance;
		// Makes the first resume select the first item of the restored menu.
		Screen.pageIndex = 0;
		pendingInput = false;
	}

	/**
	 * Rebuilds the MenuManager entry for a screen and records the screen it came from; paint=true
	 * also resets that menu's own state.
	 */
	void setScreen(int screen, boolean paint) {

		// -1 resets to the main menu
		if (screen == -1) {
			previousScreen = 0;
			screen = 0;
			currentScreen = 0;
			paint = true;
		}

		// For -1 this runs after the reset above, so previousScreen ends up 0.
		previousScreen = currentScreen;
		currentScreen = screen;

		sceneManager.setState(MenuManager.defaultState);
		sceneManager.setScroll(0);

		if (paint)
			sceneManager.menus[screen].reset();

		// Default count for screens that set no list; list screens override it with their own
		// array length.
		sceneManager.setItemCount(6);

		switch (screen) {
		case 0:
			final int[] mainLabels = { 12, Screen.soundOption, 13, 15, 14,19};

			final int[] mainTargets = { 7, 0, 2, 8, 3, 4 };
			// Overrides the fourth target, so that item leads to screen 5, not 8.
			mainTargets[3] = 5;
			final int mainCount = mainLabels.length;
			sceneManager.setItemCount(mainCount);

			sceneManager.setupMenu(screen, mainLabels, mainTargets, -1,
					-1, mainCount, -1, -1, 0, -1);
			sceneManager.setItemLabels(screen, mainLabels, mainCount);

			// Screens other than 0 stop sound, so sound 0 starts again each time the main menu is
			// rebuilt.
			if (!pendingInput) {
				ui.playSound((byte) 0);
			}
			break;
		case 2:
		{
			ui.stopSound();

			// Scroll page size: usable height over line pitch (1.25 lines). Height 320, margin 10,
			// lineHeight 16 gives (320-20)/(16+4) = 15 lines.
			final int visibleLines = (Screen.height - (Screen.margin << 1))
					/ (Screen.lineHeight + (Screen.lineHeight >> 2));

			String helpText = GameCore.strings.get(25)+ "\n";
			helpText+=GameCore.strings.get(27)+ "\n"+ "\n";
			// The last help paragraph depends on Screen.mirrored.
			helpText+=Screen.mirrored ? GameCore.strings.get(31) : GameCore.strings
							.get(30);
			
			ui.scroller.setText(helpText, visibleLines);

			sceneManager.setupMenu(screen, null, null, 13, -1, 0, -1, 0, -1, 1);
			break;
		}
		case 3: {
			final int visibleLines = (Screen.height - (Screen.margin << 1))
				/ (Screen.lineHeight + (Screen.lineHeight >> 2));

		ui.stopSound();
			// The version is inserted between two string-table entries.
			String about = GameCore.strings.get(33)+GameMIDlet.version+ "\n"
					+ GameCore.strings.get(32);
			ui.scroller.setText(about, visibleLines);
			sceneManager.setupMenu(screen, null, null, 14, -1, 0, -1, 0, -1, 1);
		}
			break;
		case 4:
			ui.stopSound();
			String exitQuestion = GameCore.strings.get(24);
			GameCore.titleText.wrap(GameCore.textRenderer, exitQuestion, Screen.width);
			MenuManager.titleHeight = GameCore.titleText.getHeight();
			// Centres the wrapped question vertically above the bottom bar: height 320, bar 40,
			// title 60 gives (320-40-60)>>1 = 110.
			MenuManager.titleY = (Screen.height - Screen.bottomBar - MenuManager.titleHeight) >> 1;
			sceneManager.setupMenu(screen, null, null, -1, -1, 0, -1, 0, 2, 3);
			break;
		case 5:
			ui.stopSound();
			sceneManager.setupMenu(screen, null, null, 15, -1, 0, -1, 0, -1, 1);
			break;
		case 7:	
			ui.stopSound();
			final int[] playLabels = {20,21};
			
			final int[] playTargets = {-1,10};
			
			final int playCount = playLabels.length;
			
			sceneManager.setItemCount(playCount);

			sceneManager.setupMenu(screen, playLabels, playTargets, -1,
					-1, playCount, -1, 0, 0, 1);
			sceneManager.setItemLabels(screen, playLabels, playCount);
	
			break;
		case 8:
			ui.stopSound();
			final int[] modeLabels = {47, 50};
			
			final int[] modeTargets = {5,6};
			
			final int modeCount = modeLabels.length;
			
			sceneManager.setItemCount(modeCount);

			sceneManager.setupMenu(screen, modeLabels, modeTargets, -1,
					-1, modeCount, -1, 0, 0, 1);
			sceneManager.setItemLabels(screen, modeLabels, modeCount);
	
			break;
		case 10 : {

			ui.stopSound();
			final int[] environmentLabels = { 52,54,53};

			final int[] environmentTargets = {-1,-1,-1};
		
			final int environmentCount = environmentLabels.length;
			sceneManager.setItemCount(environmentCount);

			sceneManager.setupMenu(screen, environmentLabels, environmentTargets, -1,
					-1, environmentCount, -1, 7, 0, 1);
			sceneManager.setItemLabels(screen, environmentLabels, environmentCount);

		}
			break;
		}
	}

	/**
	 * With no data present, drops the images and gives sceneManager a fresh MenuManager; with data
	 * present it does nothing.
	 */
	public void suspend(boolean dataPresent) {
		if (!dataPresent) {
			if (background != null) {
				background = null;
			}

			if (sceneManager != null) {
				sceneManager = new MenuManager(this.game, MenuResources.menuData);
			}

			if (GameCore.menuSprites != null) {
				GameCore.menuSprites = null;
			}
			if (GameCore.menuIcons != null) {
				GameCore.menuIcons = null;
			}
		}
	}
	
	/**
	 * Reloads only what is null, so repeated calls reuse images that are already loaded; then it
	 * rebuilds the current screen.
	 */
	public void resume(boolean dataPresent) {
		
		if (!dataPresent) {

			if (background == null) {
				if (GameMIDlet.highResolution) {
					background = ImageLoader.getImage(4097);
				} else {
					background = ImageLoader.getImage(4096);
				}
				
				// Subtraction binds tighter than shift, so this is (imageHeight - screenHeight) /
				// 2: a 400-pixel image on a 320 screen gives 40.
				MenuResources.backgroundOffset =background.getHeight()-Screen.height>>1;
				offsetY=MenuResources.menuY -MenuResources.backgroundOffset;

			}
			if (sceneManager == null) {
				sceneManager = new MenuManager(this.game, MenuResources.menuData);
			}
			if (GameCore.menuSprites == null) {
				GameCore.menuSprites = ImageLoader.getImage(0x0802);
			}
			if (GameCore.menuIcons == null) {
				GameCore.menuIcons = ImageLoader.getImage(0x0801);
			}
			// The cache is cleared before the font is reloaded, so fontImage is always fetched
			// again on resume.
			ImageLoader.clearCache();
			if (GameCore.fontImage != null) {
				GameCore.fontImage = null;
			}
			GameCore.fontImage = ImageLoader.getImage(0x0800);
			sceneManager.allocate(6, 11);
			// paint=false keeps the menu's existing state instead of resetting it.
			setScreen(currentScreen, false);
			// Set after the rebuild, so the saved page index is applied to the menu that was just
			// built.
			sceneManager.menus[currentScreen].selectedIndex = Screen.pageIndex;
		}
	}

	/**
	 * Screens 0, 7, 8 and 10 draw the background image; the rest get black. Screens 5 and 6 draw
	 * the high-score table in place of the menu.
	 */
	public void paint(Graphics g) {
		
		//clear screen
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, Screen.width, Screen.height);
		
		//paint background
		if (currentScreen == 0||currentScreen ==7||currentScreen==10||currentScreen==8) {
			g.drawImage(background, 0, 0, (Graphics.TOP | Graphics.LEFT));

		} else {
			g.setColor(0);
			g.fillRect(0, 0, Screen.width,  Screen.height);
		}

		if (currentScreen != 5 && currentScreen != 6) {
			sceneManager.paint(g, currentScreen);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, Screen.width,  Screen.height);
			
			game.highScoreTable.paintScreen(g, currentScreen);
		}
		// The cheat banner appears only on screen 7, once the cheat is unlocked.
		if(currentScreen==7)
		{
			if(cheatMessageVisible&&cheatUnlocked)
			{
				drawCheatMessage(g);
			}
		}
	}

	/**
	 * Draws a 40-pixel black band across the middle of the screen with the message text 10 pixels
	 * above centre.
	 */
	public void drawCheatMessage(Graphics g) {
		g.setColor(0);
		g.fillRect(0,  (Screen.height>>1)-20, Screen.width, 40);
		
		GameCore.font.setImage(GameCore.fontImage);
		if(cheatMessage.equals("TRUE"))
		{
		GameCore.font.drawString(g,"CHEAT ACTIVATE ",Screen.width>>1, (Screen.height>>1)-10, Graphics.HCENTER|Graphics.TOP);
		}
		else
		if(cheatMessage.equals("LEVEL"))
		{
			GameCore.font.drawString(g,"CHEAT ACTIVATE "+ cheatMessage+ Screen.cheatLevel,Screen.width>>1, (Screen.height>>1)-10, Graphics.HCENTER|Graphics.TOP);	
		}
		else
		{
			GameCore.font.drawString(g,"CHEAT ACTIVATE "+ cheatMessage,Screen.width>>1, (Screen.height>>1)-10, Graphics.HCENTER|Graphics.TOP);
		}
		// The timer advances only while the banner is painted, so it hides on the 21st painted
		// frame (timer 21 > 20).
		cheatMessageTimer++;
		if(cheatMessageTimer>20)
		{
			cheatMessageVisible=false;
			cheatMessageTimer=0;
		}
	}

	/**
	 * On screen 7, collects the typed cheat code and, once it is unlocked,
	 * toggles the level and health cheats.
	 */
	public void handleCheatInput(int keyCode)
	{
		// Key state comes from ui.isKeyDown rather than the keyCode argument.
		if(currentScreen==7)
		{
			if(cheatUnlocked)
			{
				if (ui.isKeyDown((byte) 10))
				{
					cheatMessageVisible=true;
					cheatMessage="LEVEL";
					// Cycles the level: 1 becomes 2, and 2 wraps to 1 because 3 > 2.
					Screen.cheatLevel++;
					if(Screen.cheatLevel>2)
						Screen.cheatLevel=1;
				}
				else
				if (ui.isKeyDown((byte) 3))
				{
					cheatMessageVisible=true;
					// Each press of key 3 toggles healthCheat and reports its new value.
					if(!healthCheat)
					{
						healthCheat=true;
						cheatMessage="HEALTH TRUE";
					}
					else
					{
						healthCheat=false;
						cheatMessage="HEALTH FALSE";	
					}
				}
			}
			else
			{
				// Key 10 appends '*' and creates the buffer, so digits and '#' count only after
				// entry has begun.
				if (ui.isKeyDown((byte) 10)) {
					if(cheatInput==null)cheatInput= new StringBuffer();
                	cheatInput.append('*');
                	
                }
				
                // This check also runs in the same call that appended '*', so a second held key
                // can add a character at once.
                if(cheatInput!=null&&cheatInput.length()>0)
                {
                if(ui.isKeyDown((byte) 3)) {
                		cheatInput.append('#');
                        // The code is checked only when '#' is appended; a mismatch leaves the
                        // buffer to keep growing.
                        if(cheatInput.toString().compareTo(CheatConfig.cheatCode)==0)
                        {
                        cheatUnlocked=true;
                        cheatMessageVisible=true;
                        cheatMessage="TRUE";
                        }
                } else
                if (ui.isKeyDown((byte) 16)) {
                                        cheatInput.append('0');
                        } else
                if (ui.isKeyDown((byte) 17)) {
                                cheatInput.append('1');
                        } else
                if (ui.isKeyDown((byte) 18)) {
                                cheatInput.append('2');
                        } else
                        if (ui.isKeyDown((byte) 19)) {
                                cheatInput.append('3');
                        } else
                        if (ui.isKeyDown((byte) 20)) {
                                cheatInput.append('4');
                        } else if (ui.isKeyDown((byte) 21)) {
                                cheatInput.append('5');
                        } else
                        if (ui.isKeyDown((byte) 22)) {
                                cheatInput.append('6');
                        } else
                        if (ui.isKeyDown((byte) 23)) {
                                cheatInput.append('7');
                        } else
                        if (ui.isKeyDown((byte) 24)) {
                                cheatInput.append('8');
                        } else
                        if (ui.isKeyDown((byte) 25)) {
                                cheatInput.append('9');
                        }
                }

			}
		}
	}
	
	/**
	 * Cheat entry sees every key first; the switch then maps key codes in pairs to the same
	 * action.
	 */
	protected void handleKey(int keyCode) {
		handleCheatInput(keyCode);
			switch (keyCode) {
			case 1:
			case 18:
				// The text screens 2 and 3 scroll the text; other screens move the menu selection.
				if (currentScreen != 2 && currentScreen != 3) {
					sceneManager.moveUp(currentScreen);
				}
				else
				{
				ui.scroller.scroll(true);
				}
				break;
			case 2:
			case 20:
			{ 	
			 switch(currentScreen)
			 {
			 	
			 	// On screen 5 both the up and down keys flip selectedOption between 0 and 1 and
			 	// set their own flag.
			 	case 5:
				{
					upPressed=true;
					if(Screen.selectedOption==0)
					{
						Screen.selectedOption=1;
					}
					else
					if(Screen.selectedOption==1)
					{
						Screen.selectedOption=0;
					}
				}
				break;
			 
			 }
			}
				break;
			case 5:
			case 22:
			{ 	
			 switch(currentScreen)
			 {
			 	
			 	case 5:
				{
					
					downPressed=true;
					if(Screen.selectedOption==0)
					{
						Screen.selectedOption=1;
					}
					else
					if(Screen.selectedOption==1)
					{
						Screen.selectedOption=0;
					}
				}
				break;
			 
			 }
			}
				break;
			case 6:
			case 24:
				if (currentScreen != 2 && currentScreen != 3) {
					sceneManager.moveDown(currentScreen);
	
				}
				else
				{
				ui.scroller.scroll(false);
				}
				break;
			// Key 21 does nothing on screens 4 and 9, so on screen 4 only key 27 reaches
			// GameCore.destroy.
			case 21:
				if (currentScreen != 9 && currentScreen != 4) {
					 performAction();
				}
				break;
			case 27:
				performAction();
				break;
			// Key 29 goes back through advanceScreen.
			case 29:
				advanceScreen();
				break;
			
			}

	}

	void advanceScreen() {

		pendingInput = false;
		// After the forced jump to screen 0, the back target of screen 0 is still checked below.
		if (GameFlags.returnToMainMenu) {
			setScreen(0, false);
			GameFlags.returnToMainMenu = false;
		}

		// Leaving a screen by its back target also drops any typed code and locks the cheat again.
		if (sceneManager.hasBackTarget(currentScreen)) {
			setScreen(sceneManager.getBackTarget(currentScreen), false);
			if(cheatInput!=null)
			{
				cheatInput=null;
				cheatUnlocked=false;
			}
		}

				
	}

	void performAction() {

			// Runs the screen's own action first, then moves to the menu's select target, if one
			// exists.
			switch (currentScreen) {
			case 0:
				if (sceneManager.items[sceneManager.menus[currentScreen].selectedIndex].actionId != -1
						&& sceneManager.items[sceneManager.menus[currentScreen].selectedIndex].actionId != -2) {
					switch (sceneManager.items[sceneManager.menus[currentScreen].selectedIndex].actionId) {
					case 10:
					
						// Action ids 10 and 11 swap Screen.soundOption, the label id the main menu
						// list uses, and turn sound on or off to match.
						Screen.soundOption = 11;
						GameCore.soundEnabled = false;

						pendingInput = false;
						ui.stopSound();
						break;
					case 11:
						Screen.soundOption = 10;
						GameCore.soundEnabled = true;
						pendingInput = false;
						ui.stopSound();
						ui.playSound((byte) 1);
						break;
					case 15:
						GameFlags.returnToMainMenu = false;
						break;

					default:
						break;
					}
					// Any main-menu action other than -1 or -2 clears the health cheat; when
					// unlocked, the typed code is dropped and the cheat is locked again.
					healthCheat=false;
					if(cheatUnlocked)
					{
								
						healthCheat=false;	
						if(cheatInput!=null)
						{
							if(cheatInput.length()>0)
							cheatInput.delete(0,cheatInput.length());
							cheatInput=null;
						}
						cheatUnlocked=false;
					}	
				}
				break;
			case 4:
				GameCore.destroy();
				break;
			case 7:
				if (sceneManager.items[sceneManager.menus[currentScreen].selectedIndex].actionId != -1
						&& sceneManager.items[sceneManager.menus[currentScreen].selectedIndex].actionId != -2) {
					switch (sceneManager.items[sceneManager.menus[currentScreen].selectedIndex].actionId) {
					case 20:
						Screen.selectedOption=0;
						Screen.gameMode=0;
						Screen.state=2;
						 Screen.initialCount = 16;
						 Screen.initialOffset = 0;
						 Screen.initialStage=1;
						 // Without the cheat, the game resumes from the saved stage and score;
						 // with it, those values are left as they are.
						 if(!cheatUnlocked)
						 {	
						 	Screen.savedStage=Screen.continueStage;
						 	Screen.totalScore=Screen.savedScore;
						 	game.startScore=Screen.savedScore;
						 }
						changeScreen(2,true);
						ui.stopSound();
						break;
					default:
						break;
					}

				}
				break;
				case 10:
				// An environment starts only if its slot is unlocked; the selected index (0 to 2
				// for the three items) becomes the starting stage.
				if(Screen.isUnlocked[sceneManager.menus[currentScreen].selectedIndex])
				{
					Screen.selectedOption=1;	
					Screen.gameMode=1;
					Screen.state=2;
					Screen.defaultStage=(byte)sceneManager.menus[currentScreen].selectedIndex;
				 	Screen.totalScore=0;
				 	System.out.println("SCore in Environment"+Screen.totalScore);
					changeScreen(2,true);
					ui.stopSound();
					ui.playSound((byte) 5);
				}	
					
				break;
			
			}
		if(sceneManager.hasSelectTarget(currentScreen))
		{
			int nextScr = sceneManager.getSelectTarget(currentScreen);
			// Resets the target menu only when the screen actually changes.
			setScreen(nextScr, nextScr != currentScreen);
		}

	}

}
