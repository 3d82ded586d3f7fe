/*
 * Runs the in-play screen of a stage-based game: the loading bar, the play loop, a pause menu,
 * stage transitions, game over and score entry, each chosen by the shared world.state value. paint
 * dispatches on that state every frame. In state 4 the drawing path also advances play: drawGame
 * moves the scroll layers and the player, drawPlayfield tests sprite collisions and updates the
 * distance, and checkProgress moves on through segments and stages. Key input arrives through
 * handleKey, which changes world.state or the menu page, and handleAction runs the selected
 * pause-menu item. Stage images for levelManager.mode 0 to 2 are loaded by loadImages and dropped
 * by clearImages or releaseImages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameMIDlet;

public class GameScreen extends BaseScreen {
	/**
	 * Builds the stage and the player once and links them, then creates one empty ScrollLayer per
	 * StageConfig.layerCount. The layers get their images only later, in loadImages, and
	 * layoutScrollers reads those image sizes, so a level must be loaded before it is laid out.
	 */
	public GameScreen() {
		
		world = getScreen();
		Config.initialized = true;
		game = game.instance;
		world = getScreen();
		scrollTick = 0;
		levelManager = new Stage();
		player = new MotionController(game);
		levelManager.setPlayer(player);
		// The player copies the stage's mode only after setPlayer has linked the two objects.
		player.mode = levelManager.mode;
		
		levelManager.lastEvent = world.levelScore;
		scrollLayers = new ScrollLayer[StageConfig.layerCount];
		for (int i= 0; i < StageConfig.layerCount ; i++) {
			scrollLayers[i] = new ScrollLayer();
		}
		
		this.resultScreen = new LeaderboardScreen(world);
		
		
	}
	
	/**
	 * While world.state is 16 only the loading bar is drawn and the timer is not updated. Every
	 * other state updates the timer and hands the frame to drawState, and drawState is also where
	 * gameplay advances.
	 */
	public void paint(Graphics g){
		if(world.state != 16){
			world.timer.update();
			drawState(g);
		} else {
			drawLoading(g);
		}
	}
	
	public void drawLoading(Graphics g) {
		g.setColor(0xf9c90b);
		g.fillRect(0, 0, world.width, world.height);
		// The bar fills in 25 frames at 4 percent per frame, and the value is clamped so it never
		// goes past 100. For example, at loadTicks 10 the bar shows 100 * 10 / 25 = 40 percent.
		loadPercent = 100 * world.loadTicks / 25;
		if(loadPercent >= 100) loadPercent = 100;
		g.setColor(0xffffff);
		// screen width rounded down to a multiple of 100, plus a border
		int barWidth = (world.width/100)*100 + 4;
		int barHeight = 15;
		
		// calculate the vertical offset so the bar sits
		// near the bottom of the screen
		int barY = world.height - 2 * barHeight - 10;
		
		// offset so the bar is horizontally centered
		int barX = (world.width - barWidth) >> 1;
		
		// color constants for the loading control
		int barOutlineColor = 0x414141; // outline color
		int barFillColor    = 0x1d1d1d; // background fill
		int barFilledColor  = 0xad3471; // progress fill color
		
		//draw the outline
		g.setColor(barOutlineColor);
		KeyHandler.drawRoundRect(g, barX, barY, barWidth, barHeight, barHeight, barHeight);
		
		//draw the fill
		g.setColor(barFillColor);
		KeyHandler.drawRoundRect(g, barX + 1, barY + 1, barWidth - 2, barHeight - 2, barHeight - 2, barHeight - 2);
		//draw the loaded value
		
		g.setColor(barFilledColor);
		// Each percent is barWidth/100 pixels, computed with integer division. With a screen 240
		// wide, barWidth is 204, so a full bar is 100 * 2 = 200 pixels starting at barX + 2. That
		// exactly fills the inside of the outline.
		KeyHandler.drawRoundRect(g, barX + 2, barY + 2, loadPercent*(barWidth/100), barHeight - 4, barHeight - 4, barHeight - 4);
		// When the bar is full, the screen switches to play state 4 and resets both counters, so
		// the next loading pass starts again from zero.
		if(loadPercent < 100){
			world.loadTicks++;
		} else {
			world.state = 4;
			loadPercent = 0;
			world.loadTicks = 0;
		}
	}
	
	/**
	 * With isContinue false, a fresh run starts: the pause menu is rebuilt, the starting stage is
	 * chosen from gameMode, the level is loaded and laid out, and the score, distance and lives
	 * are reset. With isContinue true, the call only acts while playing (state 4), where it pauses
	 * into the menu the same way key 8 or 27 does in handleKey.
	 */
	public void resume(boolean isContinue) {
		if(!isContinue){
			
			menu = new MenuManager(world, MenuResources.menuData);
		 menu.allocate(6, 4);
			 setMenuState(0, true);
			 menuIndex = 0;
			 
			world.previousMode = world.gameMode;
			// gameMode 1 starts at world.defaultStage. gameMode 0 starts at stage 0, or at
			// cheatLevel minus one when the cheat is unlocked, and plays sound 5 if sound effects
			// are enabled.
			if(world.gameMode == 1){
				levelManager.mode = world.defaultStage;
				world.state = 4;
			} else if (world.gameMode == 0) {
				levelManager.mode = 0;
				if(MenuScreen.cheatUnlocked){
					levelManager.mode = (byte)(world.cheatLevel - 1);
				}
				world.state = 4;
				game.stopSound();
				if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
				
			}
			// A saved continue point in gameMode 0 overrides the stage chosen above and goes to
			// state 12, the continue prompt drawn by drawFailed. String 59 is wrapped here as that
			// prompt's title, centred in the space above the bottom bar.
			if(world.continueStage > 0 && world.gameMode == 0){
				GameCore.titleText.wrap(GameCore.textRenderer,  GameCore.strings.get(59), world.width - (MenuManager.margin << 1));

	            MenuManager.titleHeight =  GameCore.titleText.getHeight();
	            MenuManager.titleY = (world.height -  world.bottomBar -  MenuManager.titleHeight) >> 1;
				world.state = 12;
				levelManager.mode = world.continueStage;
				game.stopSound();
			}
			// loadLevel has to run before layoutScrollers because the layout reads the widths and
			// heights of the images that loadLevel loads.
			loadLevel();
			layoutScrollers();
			Config.frameDelay = 37L; 
			levelStarted = true;
			levelManager.resetCounters();
			player.releaseAnim();
			player.initAnim();
			player.reset();
			elapsedFrames = 0;
			world.levelScore = 0;
			levelManager.distance = 0;
			player.lives = StageConfig.startLives;
		} else if (world.state == 4){
			game.stopSound();
			// State 18 is set only so that releaseImages drops the lives icon, the background and
			// the layer images. The state then moves on to 2, where the pause menu is shown.
			world.state = 18;
			releaseImages(world.state);
			menu.clear();
			setMenuState(0, true);
			world.state = 2;
			
			
		}
	}
	
	public void suspend(boolean visible) {
		
	}
	
	/**
	 * Switches the pause menu to page `state` and fills that page's items. prevMenuState keeps the
	 * page being left. doPage resets the page's own selection and scroll. Passing -1 clears both
	 * page numbers and forces a reset of page 0.
	 */
	public void setMenuState(int state, boolean doPage) {
		GameCore.textRenderer.setFont(GameCore.font);
		if(state == -1){
			prevMenuState = 0;
			state = 0;
			menuState = 0;
			doPage = true;
		}
		
		prevMenuState = menuState;
		menuState = state;
		menu.setState(MenuManager.defaultState);
		menu.setScroll(0);
		if(doPage){
			menu.menus[state].reset();
		}
		menu.setItemCount(5);
		switch (state) {
	      
	        // Page 0 lists four items: 22 (resume), the current sound option id (10 or 11, flipped
	        // in handleAction), 13 and 23. The selection array sets the page that each item leads
	        // to: -1 for resume, 0 for the sound item, and pages 2 and 3 for the last two items.
	        case 0: {
	            int[] ids = new int[4];
	            int[] selection = new int[4];
	            selection[0] = -1;
	            selection[2] = 2;
	            selection[3] = 3;
	            	ids[0] = 22; 
	            	ids[1] = world.soundOption; 
	            	ids[2] = 13; 
	            	ids[3] = 23; 
	            	int ml = ids.length;
	            	menu.setupMenu(state, ids, selection,
	                    -1, -1, ml, -1, -1, 0, -1);
	            	menu.setItemLabels(state, ids, ml);
	        }
	        break;

	        case 2: {
	        	game.stopSound();
	            int margin = world.margin << 1;

	            int height = world.height - margin;
	            int lh = world.lineHeight;
	            // The line height is padded by a quarter. For example, a height of 320 with
	            // world.margin 4 leaves 304 pixels, and lineHeight 16 gives 16 + 4 = 20, so 15
	            // lines are visible in the text scroller.
	            int linesVisible = height / (lh +(lh >> 2));
	            String t = GameCore.strings.get(25);
	            // The text of the last paragraph depends on world.mirrored, the same flag drawHud
	            // uses to choose the corner where the distance is shown.
	            String caption = t + "\n" +( GameCore.strings.get(27)+ "\n\n" + (world.mirrored ?  GameCore.strings.get(31) :  GameCore.strings.get(30)));
	            this.game.scroller.setText(caption, linesVisible);

	            menu.setupMenu(state, null, null,
	                    13, -1, 0, -1, 0, -1, 1);
	        }
	        break;

	        case 3: {
	        	GameCore.titleText.wrap(GameCore.textRenderer,  GameCore.strings.get(45), world.width - (MenuManager.margin << 1));

	            MenuManager.titleHeight =  GameCore.titleText.getHeight();
	            // Centres the wrapped title in the area above the bottom bar. For example, (320 -
	            // 20 - 40) >> 1 puts it at y = 130.
	            MenuManager.titleY = (world.height -  world.bottomBar -  MenuManager.titleHeight) >> 1;
	            menu.setupMenu(state, null, null,
	        			-1, -1, 0, -1, 0, 2, 3);
	        }
	        break;
		}
	}
	
	public void handleKeyReleased(int keyCode) {
	
		switch(keyCode) {
			case 1:
				
				break;
				
			case 18:
			
				break;
			case 2:
				
				break;
				
			case 20:
				
				break;
			case 5:
				
				break;
				
			case 22:
				
				break;
			case 6:
				
				break;
				
			case 24:
			
				break;
		}
	}
	

	/**
	 * In state 15 every key goes to the profile name entry. Otherwise each key code is handled
	 * according to world.state. Key codes 1/18 and 6/24 scroll or move the menu, 8/27 and 21
	 * confirm, and 29 backs out or leaves the screen.
	 */
	public void handleKey(int keyCode) {
		if (this.world.state == 15){
			switch(keyCode) {
	        case 29:	
			   // Key 29 during name entry drops the entry and returns to screen 1. Both
			   // MenuScreen.currentScreen and world.pageIndex are reset first, so the menu opens
			   // at its first page.
			   world.profile.reset(); 
			   MenuScreen.currentScreen = 0;
			   world.pageIndex = 0;
			   changeScreen(1,true);
			   clearImages();
			   break;
	
			default: 
				// map the number keys to their characters
				if (keyCode == 16)
					keyCode = '0';
				if (keyCode == 17)
					keyCode = '1';
				if (keyCode == 18)
					keyCode = '2';
				if (keyCode == 19)
					keyCode = '3';
				if (keyCode == 20)
					keyCode = '4';
				if (keyCode == 21)
					keyCode = '5';
				if (keyCode == 22)
					keyCode = '6';
				if (keyCode == 23)
					keyCode = '7';
				if (keyCode == 24)
					keyCode = '8';
				if (keyCode == 25)
					keyCode = '9';
				// Code 3 becomes '#' and also sets hashPressed before the character reaches the
				// profile. Codes 16 to 25 become '0' to '9', so code 19 becomes '3'. Any other
				// code is passed on unchanged.
				if (keyCode == 3)
		        {
				keyCode = '#';
				world.profile.hashPressed = true;
	    	}
				world.profile.handleKey(keyCode);
				break;
			}
		return;
		}
		switch (keyCode) {
			case 1:
			case 18:
				switch (this.world.state) {
					case 2:
						// On menu page 2 (the text page) up moves the text scroller instead of the
						// menu selection. In the text-only states 3, 5 and 7 to 9 it always moves
						// the scroller.
						if(this.menuState == 2){
							this.game.scroller.scroll(true);
						} else {
							this.menu.moveUp(menuState);
						}
						break;
				
					case 3:
					case 5:
					case 7:
					case 8:
					case 9:
						this.game.scroller.scroll(true);
						break;
				}
				break;
				
			// Codes 2/20 and 5/22 are deliberately consumed with no effect in every state.
			case 2:
			case 20:
				break;
			case 5:
			case 22:
				break;
			case 6:
			case 24:
				switch (this.world.state) {
					case 2:
						if(this.menuState == 2){
							this.game.scroller.scroll(false);
						} else {
							this.menu.moveDown(menuState);
						}
						break;
					case 3:
					case 5:
					case 7:
					case 8:
					case 9:
						this.game.scroller.scroll(false);
						break;
				}
				break;
				
			case 8:
			case 27:
				switch (this.world.state) {
					case 1:
						world.state = 4;
						break;
					case 2:
						this.handleAction(keyCode);
						break;
					// Pausing from play: sound stops, the images for state 18 are released, the
					// menu is cleared, and the screen shows page 0 in state 2.
					case 4:
						game.stopSound();
						world.state = 18;
						releaseImages(world.state);
						menu.clear();
						setMenuState(0, true);
						world.state = 2;
						break;
					case 5:
						world.state = 4;
						break;
					case 10:
						// A run with points goes to name entry (state 15) with the score as the
						// profile level. A run without points skips straight back to screen 1.
						if(world.totalScore > 0){
							world.profile.setLevel(world.totalScore);
							world.state = 15;
							this.clearImages();
							break;
						}
						world.profile.reset();
						MenuScreen.currentScreen = 0;
						world.pageIndex = 0;
						changeScreen(1,true);
						this.clearImages();
						break;
					case 11:
						finishLevel();
						break;
					case 12:
						world.state = 4;
						if(GameCore.soundEnabled){
							game.stopSound();
							if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
						}
						break;
					case 17:
						// Unless the setting reads "YES", the store is opened and closed, and an
						// entry with the profile name and score is written only when a non-empty
						// store key is configured. State 19 follows in either case.
						if(!AppSettings.storeDisabled.equals("YES")){
							world.scoreStore.open();
							if(AppSettings.storeKey != null && AppSettings.storeKey.length() > 0){
								world.scoreStore.addEntry(world.profile.name, "" + world.profile.score);
							}
							world.scoreStore.close();
						}
						world.state = 19;
						break;
					case 19:
						// Code 8 returns without changing state, while 27 moves on to the
						// leaderboard view (state 20). In state 20 both codes leave the state as
						// it is.
						if(keyCode != 21 && keyCode != 8){
							world.state = 20;
							LeaderboardScreen.screenState = 20;
							resultScreen.show();
							break;
						}
						return;
					case 20:
						if(keyCode != 21 && keyCode != 8){
							break;
						}
						return;
					case 22:
						restartStage();
						break;
				}
				break;
			case 21:
				switch (this.world.state) {
					case 1:
						world.state = 4;
						break;
					case 2:
						this.handleAction(keyCode);
						break;
					case 4:
						// During play, key 21 is the only confirm key that reaches the player,
						// through advanceState. Key 8 or 27 pauses instead.
						player.advanceState();
						break;
					case 5:
						world.state = 4;
						break;
					case 10:
						if(world.totalScore > 0){
							world.profile.setLevel(world.totalScore);
							world.state = 15;
							this.clearImages();
							break;
						}
						world.profile.reset();
						MenuScreen.currentScreen = 0;
						world.pageIndex = 0;
						changeScreen(1,true);
						this.clearImages();
						break;
					case 11:
						finishLevel();
						break;
					case 22:
						restartStage();
						break;
				}
				break;
			case 29:
				switch(this.world.state){
					case 2:
						refreshMenu();
						break;
					case 11:
						// The message being shown is told apart by comparing its text with strings
						// 35 and 6. A match with 35 goes to name entry. A match with 6 returns to
						// screen 1.
						if(world.pendingText != -1){
							if(GameCore.strings.get(world.pendingText).equals(GameCore.strings.get(35) )){
								this.clearImages();
								world.profile.setLevel(world.totalScore);
								world.state = 15;
							} else if (GameCore.strings.get(world.pendingText).equals( GameCore.strings.get(6))){
								MenuScreen.currentScreen = 0;
								world.pageIndex = 0;
								changeScreen(1,true);
								this.clearImages();
							}
						}
						break;
					case 12:
						// Declining the continue prompt wipes the continue point, the stage, the
						// score and the profile before calling resume(false). continueStage must
						// be 0 by then, or resume would send the screen back to the prompt in
						// state 12.
						world.state = 4;
						world.continueStage = 0;
						levelManager.mode = 0;
						world.totalScore = 0;
						world.savedStage = 0;
						world.profile.reset();
						this.clearImages();
						levelManager.releaseEffects();
						levelManager.releaseResources();
						levelManager.resetCounters();
						resume(false);
						if(GameCore.soundEnabled){
							game.stopSound();
							if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
						}
						break;
					case 17:
						// Leaving the results clears the stored result points and the leaderboard
						// message, and marks the result ready before it returns to screen 1.
						world.resultPoints = 0;
						resultScreen.shown = false;
						resultScreen.message = null;
						world.resultReady = true;
						MenuScreen.currentScreen = 0;
						world.pageIndex = 0;
						changeScreen(1,true);
						this.clearImages();
						break;
					case 19:
						MenuScreen.currentScreen = 0;
						world.pageIndex = 0;
						changeScreen(1,true);
						this.clearImages();
						break;
					case 20:
						world.resultPoints = 0;
						resultScreen.shown = false;
						resultScreen.message = null;
						world.resultReady = true;
						MenuScreen.currentScreen = 0;
						world.pageIndex = 0;
						changeScreen(1,true);
						this.clearImages();
						break;
				}
				break;
	        }
	}
	
	/**
	 * Moves to the page set as the back target of the current page, if one exists. The page keeps
	 * its selection because doPage is false.
	 */
	void refreshMenu() {
		int pageNum;
		if(menu.hasBackTarget(menuState) == true ) {
			pageNum = menu.getBackTarget(menuState );
			setMenuState(pageNum,false);
		}
	}
	
	/**
	 * Runs the selected item of the current menu page, then follows the page's select target
	 * unless the item resumed play. On pages 1 and 3, codes 21 and 8 are ignored, so only 27
	 * confirms there.
	 */
	public void handleAction(int keyCode) {
		int selMenuItem = menu.menus[menuState].selectedIndex;
		boolean skipAction = false;
		switch(menuState){
			case 0:
				// Action ids -1 and -2 do nothing beyond the page navigation at the end.
				if(!(menu.items[selMenuItem].actionId == -1
						||  menu.items[selMenuItem].actionId == -2)){
					switch(menu.items[selMenuItem].actionId){
					
			        // Ids 10 and 11 form a toggle. Choosing 10 turns sound off and stores 11 as
			        // the option, and choosing 11 does the reverse and plays sound 1, so the item
			        // always offers the opposite setting.
			        case 10:
					   	world.soundOption = 11;
				    	GameCore.soundEnabled = false;
				    	game.stopSound();
				    	break;
				    case 11:
					  	world.soundOption= 10;
				    	GameCore.soundEnabled = true;
				    	game.stopSound();
				    	
				    	game.playSound((byte)1);
				    	 break;
				   
				    // Resuming reloads the images that were released at pause, releases the menu
				    // through releaseImages(4), and sets skipAction so that no page change
				    // follows.
				    case 22: 
				    	 skipAction = true;
				    	 Screen.timer.reset();
				    	 this.loadImages();
				    	 world.state = 4;
				    	 
				    	 releaseImages(world.state);
				    	 if(GameCore.soundEnabled){game.stopSound();
				    	 if(GameMIDlet.sfxEnabled) game.playSound((byte)5);}
				    	 
				    	 
				    	 
				    	break;
					}
				} 
				
				break;
			case 1:
				if(keyCode  == 21 || keyCode == 8){
					return;
				}
				
				// Restarts play at the saved continue stage. Stage resources are released and
				// reset before loadLevel, and then the same reset steps as in resume(false) are
				// repeated.
				this.world.state = 16;
				this.world.state = 4;
				levelManager.mode = world.continueStage;
				this.clearImages();
				levelManager.releaseEffects();
				levelManager.releaseResources();
				levelManager.resetCounters();
				loadLevel();
				layoutScrollers();
				Config.frameDelay = 37L; 
				levelStarted = true;
				levelManager.resetCounters();
				player.releaseAnim();
				player.initAnim();
				player.reset();
				elapsedFrames = 0;
				world.levelScore = 0;
				levelManager.distance = 0;
				player.lives = StageConfig.startLives;
				if(GameCore.soundEnabled){
					 game.stopSound();
					 if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
				 }
				break;
				
			case 3:
				if(keyCode  == 21 || keyCode == 8){
					return;
				}
				MenuScreen.currentScreen = 0;
				// Both release sets are applied, for the menu and for the stage images, before
				// leaving for screen 1.
				releaseImages(4);
				releaseImages(18);
				world.pageIndex = 0;
				this.changeScreen(1,true);
				this.clearImages();
				break;
		}
	
		
		if(!skipAction) {
			if(this.menu.hasSelectTarget(menuState))
			{
				int targetMenu = menu.getSelectTarget(menuState);
				// The page is reset only when the target differs from the current page.
				setMenuState(targetMenu, targetMenu != menuState);	
				
			} 
		}
	}
	public void onSuspend() {
		
	}
	
	
	/**
	 * Selects what each world.state draws. States not listed (such as 3, 7, 13, 14, 16 when
	 * reached here, and 18) draw nothing.
	 */
	void drawState(Graphics g) {
		switch(world.state) {
			case 1:
				drawGame(g);
				break;
			case 2:
				// Pages 1 and 3 show the frozen game behind the menu. The other pages draw the
				// menu alone.
				if(this.menuState == 1 || this.menuState == 3 ){
					this.drawGame(g);
				} 
				this.menu.paint(g, menuState);
				break;
			case 4:
				drawGame(g);
				drawPlayfield(g);
				
				break;
			case 5:
				 drawGame(g);
				
				
				break;
			case 6:
				drawGame(g);
				
				
				break;
			case 8:
				drawGame(g);
				
				break;
			case 9:
				this.onSuspend();
				break;
			case 10:
			
				drawResults(g);
				break;
			case 11:
			case 12:
				drawGame(g);
				
				break;
			case 15:
				clearScreen(g);
				world.profile.update();
				world.profile.draw(g);
				
				break;
			case 17:
				clearScreen(g);
				
				world.profile.drawState(g, world.state);
				
				
				break;
			case 19:
				clearScreen(g);
				drawMessage(g);
				
				break;
			case 20:
				clearScreen(g);
				resultScreen.draw(g);
				
				break;
			case 22:
				this.drawRoundEnd(g);
		
				break;
		}
	}
	
	void drawMessage(Graphics g) {
		
    	GameCore.textRenderer.drawText(g,   GameCore.strings.get(48), world.width >> 1, (world.height >> 1) - (10 * 1) , Graphics.HCENTER | Graphics.TOP);
    	g.setClip(0, 0, world.width, world.height);
		world.drawOverlay(2,3,g,false);
	}
	/**
	 * Only states 4, 11 and 12 draw anything here. drawState also calls this from other states,
	 * and for those it draws nothing.
	 */
	void drawGame(Graphics g) {
		switch(world.state) {
			
			case 4 : 
				drawBackground(g);
				drawScrollers(g);
				// The layers are drawn before they are moved, so each move shows up on the next
				// frame.
				moveScrollers();
				// In actor states 6 to 8 only the special animation ticks and paints. In every
				// other state the player is updated and painted normally.
				switch(player.actor.state ) {
					case 6: 
					case 7: 
					case 8:
					player.tickAnim();
						player.paintAnim(g);
						break;
					
					default:
						player.update();
						player.paint(g);
						break;
				}
				levelManager.drawSprites(g);
				// Progress is checked after the sprites are drawn, so the stage can end in the
				// middle of a frame with state 4 already drawn.
				checkProgress();
				drawHud(g);
				break;
			
		
			case 11: 
				drawBackground(g);
				drawScrollers(g);
				drawReady(g);
			
				
				break;
				
			case 12:
			
				drawFailed(g);
				break;
				
			
		}
	}
	/**
	 * Marks the stage just cleared as unlocked before increasing the stage number. It then stores
	 * the new stage as the continue point and takes a snapshot of totalScore in savedScore, which
	 * finishLevel restores after a game over.
	 */
	void advanceStage() {
		world.isUnlocked[levelManager.mode] = true;
		
		levelManager.mode++; 
		world.levelScore = 0;
		 world.continueStage =levelManager.mode;
		world.savedScore =  world.totalScore;
		  
		world.profile.reset();
	}
	
	void restartStage(){
		// loadImages only has images for stages 0, 1 and 2, so higher values are clamped to 2
		// before loading.
		if(levelManager.mode > 2) levelManager.mode =2;
		 clearImages();
		 
		loadLevel();
		layoutScrollers();
		levelManager.resetCounters();
		player.releaseAnim();
		player.initAnim();
		player.reset();
	 	player.lives = StageConfig.startLives;
	 	
	 	world.state = 4;
	 	if(GameCore.soundEnabled){
			 game.stopSound();
			 if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
		 }
	} 
   
	/**
	 * Only 4 (the menu) and 18 (the lives icon, the background and the layer images) release
	 * anything. Other values are ignored.
	 */
	void releaseImages(int state){
		switch(state) {
		case 4:
			menu.release();
			break;
		case 18:	
			if(livesIcon != null) livesIcon = null;
			if(backgroundImage != null) backgroundImage = null;
			for(int i = 0 ; i< StageConfig.layerCount ; i++) {
				if(scrollLayers[i].image != null) scrollLayers[i].image = null;
			}
			break;
		}
	}
	
	/**
	 * Releases the stage images, like releaseImages(18), and also the stage's own resources and
	 * the player animation.
	 */
	void clearImages(){
		if(livesIcon != null) livesIcon = null;
		if(backgroundImage != null) backgroundImage = null;
		for(int i = 0 ; i< StageConfig.layerCount ; i++) {
			if(scrollLayers[i].image != null) scrollLayers[i].image = null;
		}
		 levelManager.releaseResources();
		 player.releaseAnim();
	}
	
	/**
	 * The clear has to come first. loadImages only fills empty slots, so images left from the
	 * previous stage would otherwise stay in place.
	 */
	void loadLevel() {
		
		clearImages();
		loadImages();
		levelManager.loadImages();
		levelManager.spawnFirst();
		
	}
	
	
	/**
	 * Each image slot is filled only when it is empty, using the id for the current stage. A stage
	 * outside 0 to 2 leaves the slots empty.
	 */
	void loadImages() {
		 if(backgroundImage == null) {
			 if(levelManager.mode == 0) {
				 backgroundImage =  ImageLoader.getImage(23552);
			 } else if(levelManager.mode == 1) {
				 backgroundImage =  ImageLoader.getImage(26624);
			 
			 } else if(levelManager.mode == 2) {
				 backgroundImage =  ImageLoader.getImage(24576);
			 }
		}
		
		// Both walls use the same image. drawScrollers draws the right one turned 180 degrees.
		if(scrollLayers[StageConfig.leftWallLayer].image == null) {
			if(levelManager.mode == 0) {
				scrollLayers[StageConfig.leftWallLayer].image =  ImageLoader.getImage(22529);
			 } else if(levelManager.mode == 1) {
				 scrollLayers[StageConfig.leftWallLayer].image =  ImageLoader.getImage(13314);
			 
			 } else if(levelManager.mode == 2) {
				 scrollLayers[StageConfig.leftWallLayer].image =  ImageLoader.getImage(14338);
			 }
		}
		
		if(scrollLayers[StageConfig.rightWallLayer].image == null) {
			if(levelManager.mode == 0) {
				scrollLayers[StageConfig.rightWallLayer].image =  ImageLoader.getImage(22529);
			 } else if(levelManager.mode == 1) {
				 scrollLayers[StageConfig.rightWallLayer].image =  ImageLoader.getImage(13314);
			 
			 } else if(levelManager.mode == 2) {
				 scrollLayers[StageConfig.rightWallLayer].image =  ImageLoader.getImage(14338);
			 }
		}
		
		if(scrollLayers[StageConfig.bottomBackLayer].image == null) {
			if(levelManager.mode == 0) {
				scrollLayers[StageConfig.bottomBackLayer].image =  ImageLoader.getImage(20480);
			 } else if(levelManager.mode == 1) {
				 scrollLayers[StageConfig.bottomBackLayer].image =  ImageLoader.getImage(27648);
			 
			 } else if(levelManager.mode == 2) {
				 scrollLayers[StageConfig.bottomBackLayer].image =  ImageLoader.getImage(25600);
			 }
		}
		
		if(scrollLayers[StageConfig.bottomFrontLayer].image == null) {
			if(levelManager.mode == 0) {
				scrollLayers[StageConfig.bottomFrontLayer].image =  ImageLoader.getImage(20481);
			 } else if(levelManager.mode == 1) {
				 scrollLayers[StageConfig.bottomFrontLayer].image =  ImageLoader.getImage(27649);
			 
			 } else if(levelManager.mode == 2) {
				 scrollLayers[StageConfig.bottomFrontLayer].image =  ImageLoader.getImage(25601);

			 }
		}
		// The lives icon is the same for every stage.
		if(livesIcon == null) livesIcon = ImageLoader.getImage(18432);
	}
	
	/**
	 * Puts every layer back at x 0 as a repeating layer with no gap, then places each layer. The
	 * right wall is aligned to the right edge of the screen, and the two bottom layers sit against
	 * the bottom of the screen and do not repeat.
	 */
	void layoutScrollers() {
		for(int i= 0 ; i < StageConfig.layerCount ; i++) {
			scrollLayers[i].posX = 0;
			scrollLayers[i].repeat = true;
			scrollLayers[i].gap = 0;
		}
		scrollLayers[StageConfig.leftWallLayer].speed = StageConfig.scrollSpeed;
		scrollLayers[StageConfig.rightWallLayer].speed = StageConfig.rightWallScrollSpeed;
		scrollLayers[StageConfig.rightWallLayer].posX = world.width - scrollLayers[StageConfig.rightWallLayer].image.getWidth();
		
		// A negative speed sends a layer down the slow path in moveScrollers. The value then sets
		// how often the layer moves, not how far it moves.
		scrollLayers[StageConfig.bottomBackLayer].speed = -4;
		scrollLayers[StageConfig.bottomBackLayer].posY = world.height - scrollLayers[StageConfig.bottomBackLayer].image.getHeight();
		scrollLayers[StageConfig.bottomBackLayer].repeat = false;
		scrollLayers[StageConfig.bottomFrontLayer].speed = -7;
		scrollLayers[StageConfig.bottomFrontLayer].repeat = false;
		scrollLayers[StageConfig.bottomFrontLayer].posY = world.height - scrollLayers[StageConfig.bottomFrontLayer].image.getHeight();
		// The gap of the back layer is the difference between the widths of the two bottom images.
		// For example, widths 260 and 240 give a gap of 20.
		scrollLayers[StageConfig.bottomBackLayer].gap = scrollLayers[StageConfig.bottomBackLayer].image.getWidth() - scrollLayers[StageConfig.bottomFrontLayer].image.getWidth(); 
	}
	   
    
	
	/**
	 * Called when the lives screen (state 11) is confirmed. With no lives left the stage restarts,
	 * totalScore goes back to savedScore, and lives, distance and level score are reset. Otherwise
	 * play continues on the same stage and keeps the distance and level score.
	 */
	void finishLevel() {
	

		if(player.lives <= 0) {
			player.reset();
			layoutScrollers();
			world.state = 4;
			levelManager.resetCounters();
			world.totalScore = world.savedScore;
			world.levelScore = 0;
		 	player.lives = StageConfig.startLives;
			levelManager.distance = 0;
			levelManager.activeCount = 0;
			if(GameCore.soundEnabled){
				 game.stopSound();
				 if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
			 }
			
			
		} else {
		
		player.reset();
		layoutScrollers();
		world.state = 4;
		levelManager.activeCount = 0;
		levelManager.resetCounters();
		if(GameCore.soundEnabled){
			 game.stopSound();
			 if(GameMIDlet.sfxEnabled) game.playSound((byte)5);
		 }
		}
	}

    /**
     * Adds the level score to the run total in gameMode 0 and records the current stage as the
     * continue point. On stage 0 it also clears savedScore. In gameMode 1 the total is just this
     * level's score.
     */
    void saveScore() {
    	if(world.gameMode == 0) {
    		if(levelManager.mode == 0) {
    			
    			world.savedScore = 0;
    			world.totalScore = world.levelScore + world.totalScore;
    		} else {
    			
    			world.totalScore = world.levelScore + world.totalScore;
    			
    		}
    		world.continueStage = levelManager.mode;
    	} else if(world.gameMode == 1) {
    		world.totalScore = world.levelScore;
    	}
    }

	public void clearScreen(Graphics g) {
    	g.setColor(0);
    	g.fillRect(0,0,world.width,world.height);
    }
	
	void drawResults(Graphics g) {
		 
	        clearScreen(g);
	        GameCore.textRenderer.setFont(GameCore.font);
	        
				GameCore.textRenderer.drawText(g,   GameCore.strings.get(74), world.width >> 1, (world.height >> 1) - 40, Graphics.HCENTER | Graphics.TOP);
				world.drawOverlay(39,-1,g, false);
				 g.setClip(0, 0, world.width, world.height);
		        GameCore.textRenderer.drawText(g,   GameCore.strings.get(75) +  world.totalScore , world.width >> 1, world.height >> 1, Graphics.HCENTER | Graphics.TOP);
			
	       
		
	    }
	
	// moves on to the next segment once the distance passes its goal, and ends the stage after the third
	void checkProgress() {
		// levelParams holds four rows per stage, and column 2 is the distance goal of each
		// segment. For example, stage 1, segment 2 reads row 6.
		if(levelManager.distance > levelManager.levelParams[levelManager.mode * 4 + levelManager.segment][2]) {
			levelManager.segment++;
			if(levelManager.segment > 2) {
				switch(world.gameMode) {
					case 0:
						levelManager.distance = 0;
						levelManager.segment = 0;
						// On stages 0 and 1 the round-end screen is shown. saveScore must run
						// before advanceStage, because advanceStage clears levelScore.
						if(levelManager.mode < 2) {
							game.stopSound();
							world.state = 22;
							saveScore();
							advanceStage();
							break;
						}
						// After the last stage the results are shown. The stage is set to 0 before
						// saveScore runs, so the continue point also goes back to 0.
						game.stopSound();
						world.state = 10;
						world.isUnlocked[levelManager.mode] = true;
						world.endCounter = 0;
						world.endTimer = 0;
						world.savedScore = 0;
						levelManager.mode = 0;
						saveScore();
						if(!GameMIDlet.sfxEnabled && GameCore.soundEnabled) {
							game.stopSound();
							game.playSound((byte)3);
						}
						break;
					case 1:
						// In gameMode 1 the segment is held at 3. The stage never ends, and each
						// further goal passed sets it back to 3.
						levelManager.segment = 3;
						break;
				}
			}
		}
	}
	
	/**
	 * The distance is drawn in the bottom-left corner when mirrored and in the bottom-right
	 * otherwise, over a black strip 18 pixels high.
	 */
	void drawHud(Graphics g) {

		g.setColor(0);
		g.fillRect(0, world.height - 18, world.width , 18);
		 GameCore.textRenderer.setFont(GameCore.font);
		if(world.mirrored) {
			GameCore.textRenderer.drawText(g, this.levelManager.distance + "", 0, world.height,  Graphics.LEFT | Graphics.BOTTOM );
			} else {
			GameCore.textRenderer.drawText(g, this.levelManager.distance + "", world.width,  world.height,  Graphics.RIGHT | Graphics.BOTTOM);
			}
			
		// The icon is centred and then shifted 5 pixels to the left, and the " x lives" text
		// starts at the icon's right edge. For example, width 240 and icon width 16 give the icon
		// x 107 and the text x 123.
		GameCore.textRenderer.drawText(g, " x "+ this.player.lives, ((world.width - livesIcon.getWidth()) /2) + livesIcon.getWidth() - 5, world.height - livesIcon.getHeight()-( world.lineHeight - livesIcon.getHeight()) , Graphics.LEFT | Graphics.TOP);
		g.drawImage(livesIcon,((world.width - livesIcon.getWidth()) /2) - 5, world.height - livesIcon.getHeight() - 2,Graphics.LEFT|Graphics.TOP);
		
		world.drawOverlay(56,-1,g, false);
	}

	/**
	 * Shown in state 22 after a stage is cleared. advanceStage has already raised the stage
	 * number, so clearing stage 0 shows 1.
	 */
	void drawRoundEnd(Graphics g) { 
        int x = world.width >> 1;
        int y = world.height >> 1;
        int mode = Graphics.HCENTER |  Graphics.TOP;
        clearScreen(g);
        GameCore.textRenderer.setFont(GameCore.font);
         
        g.setClip(0, 0, world.width, world.height);
        GameCore.textRenderer.drawText(g,   GameCore.strings.get(76) + " " + levelManager.mode, x,y, mode);
		world.drawOverlay(39,-1,g, false);

    }
  
	
	void drawBackground(Graphics g) {
		
		g.drawImage(backgroundImage,0,0,Graphics.TOP | Graphics.LEFT);
		
	}
	
	/**
	 * scrollTick counts frames and wraps after world.height. For example, with a height of 320 it
	 * runs from 0 to 320 and then starts again at 0.
	 */
	void moveScrollers() {	
		scrollTick++;
		int jump = world.height;
		
		if(scrollTick > jump) {
			scrollTick = 0;
		}
		for(int i = 0; i < StageConfig.layerCount ; i++) {
			// Fast layers (positive speed) move up by their speed in actor states 2, 5 and 9, move
			// down at double speed in states 6 to 8, hold still in state 10, and move down by
			// their speed otherwise.
			if(scrollLayers[i].speed > 0) {
				switch(player.actor.state ) {
					case 2:
					case 5:
					case 9:
				scrollLayers[i].posY -= scrollLayers[i].speed;
					break;
					case 6:
					case 7:
					case 8:
				scrollLayers[i].posY += (scrollLayers[i].speed * 2);
					break;
					case 10:
						break;
				default:
				scrollLayers[i].posY += scrollLayers[i].speed;
					break;
				
				}
				
			} else {
				// slow layers only move on some ticks
				if(scrollTick % Math.abs(scrollLayers[i].speed) != 0 
						&& scrollTick % Math.abs(scrollLayers[i].speed) != 1) {
					// A layer with speed -4 moves on 2 of every 4 ticks (remainders 2 and 3), and
					// one with -7 moves on 5 of every 7. In states 2, 5 and 9 it rises by 1 until
					// its bottom edge reaches the screen bottom. Otherwise it moves down by 1 on
					// every other frame.
					switch(player.actor.state ) {
						case 2:
						case 5:
						case 9:
						
							if((scrollLayers[i].posY + scrollLayers[i].image.getHeight()) > world.height ) {
					        	
					        scrollLayers[i].posY--;
							}
					        break;
						case 10:
							break;
						default:
							if (scrollPhase) {
					        scrollLayers[i].posY += 2;
					        scrollLayers[i].posY -= 1;
							}
					        break;
					    }
				} 
				
			}
			
			
			
			// Repeating layers wrap around: when they move up they restart once posY reaches 0,
			// and when they move down they restart once posY has moved a full image height.
			switch(player.actor.state ) {
				case 2:
				case 5:
				case 9:
					if(scrollLayers[i].posY <= 0 && scrollLayers[i].repeat) {
						this.resetScroller(i);
					}
					break;
				default:
					if(scrollLayers[i].posY >= scrollLayers[i].image.getHeight() && scrollLayers[i].repeat) {
						this.resetScroller(i);
					}
					break;
			
			}
		}
		// Flipped once per frame, so the slow default movement runs on every other frame.
		scrollPhase = !scrollPhase;
	}
	
	/**
	 * Moves a layer back to its starting edge: the screen bottom when it moves up in actor states
	 * 2, 5 and 9, and the top otherwise.
	 */
	void resetScroller(int i) {
		
       switch(player.actor.state ) {
	
				
			case 2:
			case 5:
			case 9:
		scrollLayers[i].posY = world.height;
			break;
		default:
				scrollLayers[i].posY = 0;
			break;
		
		}
        
	}
	
	void drawScrollers(Graphics g) {
		for(int i = 0; i < StageConfig.layerCount ; i++) {
			
			// The right wall is drawn turned 180 degrees, so the same image as the left wall
			// appears mirrored.
			if(i == StageConfig.rightWallLayer){
				Screen.drawTarget.drawRegion(g, scrollLayers[i].image, scrollLayers[i].posX, scrollLayers[i].posY, 0, 0, scrollLayers[i].image.getWidth(), scrollLayers[i].image.getHeight(), Sprite.TRANS_ROT180,0);
			} else 
			g.drawImage(scrollLayers[i].image, scrollLayers[i].posX,scrollLayers[i].posY, Graphics.TOP | Graphics.LEFT);
			// A repeating layer also draws a second copy ending at posY and clipped to rows 0 to
			// posY, so the space above it is filled. For example, with an image 300 high and posY
			// 120, the copy is drawn at y = -180.
			if(scrollLayers[i].repeat) {
				g.setClip(scrollLayers[i].posX, 0, scrollLayers[i].image.getWidth(), scrollLayers[i].posY);
				if(i != StageConfig.rightWallLayer) g.drawImage(scrollLayers[i].image, scrollLayers[i].posX - 0,0 - (scrollLayers[i].image.getHeight() - scrollLayers[i].posY), Graphics.TOP | Graphics.LEFT);
				else Screen.drawTarget.drawRegion(g, scrollLayers[i].image, scrollLayers[i].posX, 0 - (scrollLayers[i].image.getHeight() - scrollLayers[i].posY), 0, 0, scrollLayers[i].image.getWidth(), scrollLayers[i].image.getHeight(), Sprite.TRANS_ROT180,0);
				// The clip is set back to the whole screen so that later drawing is not cut off.
				g.setClip(0, 0, world.width, world.height);
			}
		}
	}
	
	/**
	 * Runs only in play state 4. For each active sprite it builds a hit box, lets the stage place
	 * it, and applies the collision result for that sprite type and the player's state. It then
	 * moves the sprites and distance for the player's state, and spawns new sprites when none are
	 * active.
	 */
	void drawPlayfield(Graphics g) {
		switch(world.state ) {
		
		case 4:
			if(levelManager.activeCount != 0) { 
				for(int i = 0; i < levelManager.activeCount ; i++) {
					// A new box is made for each sprite so that the mode-specific geometry can
					// override the sprite's own box without changing it.
					Hitbox hit = new Hitbox();
					switch(levelManager.mode ) {
					case 0:
						hit.x = levelManager.sprites[i].hitbox.x;
						hit.y = levelManager.sprites[i].hitbox.y;
						hit.width = levelManager.sprites[i].hitbox.width;
						hit.height = levelManager.sprites[i].hitbox.height;
						break;
					case 1:
						// On stage 1, type-2 sprites take their box from a cell of frame 2 in the
						// sprite sheet, with the cell chosen by direction and player state, rather
						// than from the sprite's stored box.
						if(levelManager.sprites[i].type == 2){
						
						 byte ch = StageConfig.animBase;
						 byte f = 1;
						 if(levelManager.sprites[i].fromLeft && player.actor.state == 0) {
							 f = StageConfig.flipCell;
						 }
						 if(!levelManager.sprites[i].fromLeft && player.actor.state == 3) {
							 f = StageConfig.flipCell;
						 }
						 if(levelManager.mode == 2) {
							 ch = StageConfig.animBaseAlt;
							  f = StageConfig.flipCellAlt;
						}
					     
						   int cellX = levelManager.spriteSheet.animations[2].frames[ch].cells[f].cellX;
						   int cellY = levelManager.spriteSheet.animations[2].frames[ch].cells[f].cellY;
						  
						   int tile = levelManager.spriteSheet.animations[2].frames[ch].cells[f].tileIndex;
						   int offX =  levelManager.spriteSheet.animations[2].frames[ch].offsetX;
						   short tileWidth =  levelManager.spriteSheet.tiles[0][tile].width;
						   short tileHeight =  levelManager.spriteSheet.tiles[0][tile].height;
						   
						   
						   int hitY =  cellY + levelManager.sprites[i].hitbox.y;
						   int hitX = cellX +  levelManager.sprites[i].hitbox.x;
						   
						   // Sprites coming from the left have the cell mirrored horizontally. For
						   // example, offsetX 40, cellX 10 and a tile 12 wide give x + 18 instead
						   // of x + 10.
						   if(levelManager.sprites[i].fromLeft ) {
								  hitX = levelManager.sprites[i].hitbox.x  + ((offX - cellX) - tileWidth);
							    }
						
						   hit.set(hitX, hitY, tileWidth , tileHeight);
						  
						    // A hit on the first cell makes the player jump and leaves the mode
						    // switch at once. The paired cell is then never measured, and the same
						    // box is tested again below.
						    if(levelManager.collides(g, hit, player.actor.hurtbox) && levelManager.sprites[i].active) {
						   	player.jumpTo();
						   
						   	break;
						   }
						    // For paired sprites the box is replaced by the second kind's cell, so
						    // the test below checks the paired cell.
						    if(levelManager.sprites[i].paired) {
						    	int ch2 = levelManager.sprites[i].pairedKind;
						   
						   int cellX2 = levelManager.spriteSheet.animations[2].frames[ch2].cells[f].cellX;
						   int cellY2 = levelManager.spriteSheet.animations[2].frames[ch2].cells[f].cellY;
						  
						   int tile2 =  levelManager.spriteSheet.animations[2].frames[ch2].cells[f].tileIndex;
						   int offX2 =  levelManager.spriteSheet.animations[2].frames[ch2].offsetX;
						   short tileWidth2 =  levelManager.spriteSheet.tiles[0][tile2].width;
						   short tileHeight2 =  levelManager.spriteSheet.tiles[0][tile2].height;
						   
						   
						   int hitY2 =  cellY2 + levelManager.sprites[i].hitbox.y;
						   int hitX2 = cellX2 +  levelManager.sprites[i].hitbox.x;
						
						   
						   if(levelManager.sprites[i].fromLeft ) {
								  hitX2 = levelManager.sprites[i].hitbox.x  + ((offX2 - cellX2) - tileWidth2);
							    }
						
						   hit.set(hitX2, hitY2, tileWidth2 , tileHeight2);
						   
						   
						    }
						    break;
						
					}
						// Other sprite types on stage 1 use their stored box unchanged.
						hit.x = levelManager.sprites[i].hitbox.x;
						hit.y = levelManager.sprites[i].hitbox.y;
						hit.width = levelManager.sprites[i].hitbox.width;
						hit.height = levelManager.sprites[i].hitbox.height;
						break;
					default:
						hit.x = levelManager.sprites[i].hitbox.x;
						hit.y = levelManager.sprites[i].hitbox.y;
						hit.width = levelManager.sprites[i].hitbox.width;
						hit.height = levelManager.sprites[i].hitbox.height;
						break;
					}
					
					levelManager.layoutSprite(levelManager.sprites, hit);
					if(levelManager.collides(g, hit, player.actor.hurtbox) && levelManager.sprites[i].active) {
					   switch(levelManager.sprites[i].type) {
						// Types 0 and 3 make the player jump in actor states 0 and 3. In states 1,
						// 4 and 6 to 8 they are collected for 50 points and counted, unless the
						// player is transitioning.
						case 0:
						case 3:
							switch(player.actor.state) {
								case 0:
								case 3:
									player.jumpTo();
									break;
							
								case 1:
								case 4:
								case 6:
								case 7:
								case 8:
									levelManager.sprites[i].active = false;
									levelManager.sprites[i].collected = true;
									levelManager.sprites[i].pairedKind = 0;
									world.levelScore += 50;
									if(!player.transitioning) {
									levelManager.counters[levelManager.sprites[i].type].count++;
									}
									// When the type's counter reaches bonusThreshold, it is reset
									// to 0, the type's player action starts, and the shared speed
									// is raised by speedBoost.
									if(levelManager.counters[levelManager.sprites[i].type].count >= StageConfig.bonusThreshold) 
									{
										levelManager.counters[levelManager.sprites[i].type].count = 0;
										player.startAction(levelManager.sprites[i].type,levelManager.mode);
										MotionController.currentSpeed = StageConfig.scrollSpeed + StageConfig.speedBoost;
									}
									break;
								
							}
							break;
						// Type 2 is only collected while the player is transitioning. In actor
						// states 0 and 3 it also makes the player jump.
						case 2:
							switch(player.actor.state) {
								case 0:
								case 3:
									player.jumpTo();
									break;
							
								case 1:
								case 4:
								case 6:
								case 7:
								case 8:
									if(player.transitioning ) {
										levelManager.sprites[i].active = false;
										levelManager.sprites[i].collected = true;
										levelManager.sprites[i].pairedKind = 0;
										world.levelScore += 50;
									}
									if(!player.transitioning && levelManager.sprites[i].type != 2) {
									levelManager.counters[levelManager.sprites[i].type].count++;
									}
									if(levelManager.counters[levelManager.sprites[i].type].count >= StageConfig.bonusThreshold) 
									{
										levelManager.counters[levelManager.sprites[i].type].count = 0;
										player.startAction(levelManager.sprites[i].type,levelManager.mode);
										MotionController.currentSpeed = StageConfig.scrollSpeed + StageConfig.speedBoost;
									}
									break;
								
							}
							break;
						// Type 4 makes the player jump in any actor state.
						case 4:
							player.jumpTo();
							break;
					   }
					}
				}
			} 
			
			
		
				// Actor states 2, 5 and 9 scroll the sprites and reduce the distance. State 10
				// only reduces it. The default state moves the sprites forward and increases the
				// distance.
				switch(player.actor.state) {
				
				case 2:
				case 5:
				case 9:   
				
					levelManager.scrollSprites(g);
					levelManager.reduceDistance();
					break;
				
				case 10:
					levelManager.reduceDistance();
					break;
				// Losing a life sets up the title string 60 that drawReady shows when no lives are
				// left, and switches to state 11. This method only runs in state 4, so the life is
				// taken once until finishLevel returns to play.
				case 11:
					GameCore.titleText.wrap(GameCore.textRenderer, GameCore.strings.get(60), world.width - (MenuManager.margin << 1));
					
		            MenuManager.titleHeight =  GameCore.titleText.getHeight();
		            MenuManager.titleY = (world.height -  world.bottomBar -  MenuManager.titleHeight) >> 1;
					world.state = 11;
					player.lives--;
					// The score is saved only when the last life is lost, and the game-over sound
					// plays only when effects are off and sound is on.
					if(player.lives <= 0) saveScore();
					
					levelManager.reduceDistance();
					game.stopSound();
					if(!GameMIDlet.sfxEnabled){
						if(GameCore.soundEnabled){
							if(player.lives <= 0 ) {
								game.stopSound();
								game.playSound((byte)4);
								
								
							}
						}
					}
					
					break;
				default:
					levelManager.moveSprites(g);
					levelManager.advanceDistance();
					break;
				}
			break;
		}	
		// Whenever no sprites are active, including after finishLevel clears activeCount, the next
		// wave is spawned.
		if(levelManager.activeCount == 0 ) {
			
			levelManager.spawnFirst();
		}
	}
	
	/**
	 * With lives left, shows string 77 with the remaining count. With none left, shows the wrapped
	 * game-over title, and overlay 49 is paired with 6 or 35 depending on whether any score was
	 * earned. Those two choices match the texts that handleKey checks in state 11.
	 */
	void drawReady(Graphics g) { 
		if(player.lives > 0) {
			world.drawPanel(g, 0, MenuManager.titleY - MenuManager.margin - 2, world.width, MenuManager.titleHeight + (MenuManager.margin << 2), 0);
        int x = world.width >> 1;
        int y = world.height >> 1;
        int mode = Graphics.HCENTER |  Graphics.TOP;
    	
        GameCore.textRenderer.drawText(g,   GameCore.strings.get(77) + player.lives, x,y - world.lineHeight, mode);
  
		world.drawOverlay(58,-1,g, false);
		 
		} else {
		world.drawPanel(g, 0, MenuManager.titleY - MenuManager.margin - 2, world.width, MenuManager.titleHeight + (MenuManager.margin << 2), 0);
       
        GameCore.textRenderer.setFont(GameCore.font);
    	
        GameCore.titleText.draw(g, MenuManager.margin, MenuManager.titleY, Graphics.HCENTER | Graphics.TOP);
  
        if(world.totalScore == 0) { 
		world.drawOverlay(49,6,g, false);
        } else {
        	world.drawOverlay(49,35,g, false);
        } 
		}
	}
	
	   
	
	/**
	 * Draws the continue prompt of state 12 on black, with the title that resume wrapped from
	 * string 59.
	 */
	void drawFailed(Graphics g) {  
        g.setColor(0);
        g.fillRect(0,0,world.width,world.height);
        	 world.drawPanel(g, 0, MenuManager.titleY - MenuManager.margin - 2, world.width, MenuManager.titleHeight + (MenuManager.margin << 2), 0);
        GameCore.textRenderer.setFont(GameCore.font);
    	
        GameCore.titleText.draw(g, MenuManager.margin, MenuManager.titleY, Graphics.HCENTER | Graphics.TOP);
   
		world.drawOverlay(2,3,g, false);
    }
    
	/**
	 * Frame counter used by moveScrollers, which wraps it after world.height.
	 */
	int scrollTick;
	int loadPercent;
	GameCore game;
	/**
	 * Static, so the pause menu is shared with any other code that reads GameScreen.menu. It is
	 * set up in resume(false).
	 */
	public static MenuManager menu;
	Screen world;
	/**
	 * Switches every frame and controls when the slow default movement in moveScrollers runs.
	 */
	boolean scrollPhase = true;
	/**
	 * The current menu page, read by handleKey, handleAction and drawState. It is static like the
	 * menu itself.
	 */
	public static int menuState = 0;
	public static int menuIndex = 0;
	int prevMenuState;
	
	Image backgroundImage;
	Image livesIcon;
	/**
	 * One entry per StageConfig.layerCount. The index constants in StageConfig name the two walls
	 * and the two bottom layers.
	 */
	ScrollLayer[] scrollLayers;
		  boolean levelStarted;
		  int elapsedFrames;
	MotionController player;
	Stage levelManager;
	LeaderboardScreen resultScreen;

	

}
