/*
 * Drives the main menu with key presses and checks each choice: wrapping navigation, the sound
 * toggle, Help and About text with scrolling, the Exit question and the Play submenu. Each page is
 * then checked to return to page 0 on the right soft key.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/* The main menu and its pages, through MenuScreen as GameCore joins it. */
public class MenuTest extends GameTest
{
	MenuScreen menu;

	@Before
	public void atMainMenu()
	{
		// Sound on and option 10, so every test starts with the same Sound label and tune.
		GameCore.soundEnabled = true;
		Screen.soundOption = 10;
		mainMenu();
		menu = (MenuScreen)core.current;
	}

	int selected()
	{
		return menu.sceneManager.menus[MenuScreen.currentScreen].selectedIndex;
	}

	@Test
	public void upAndDownMoveTheHighlightAndWrap()
	{
		// Up from item 0 wraps to the last of six; key 8 then moves down and wraps back to 0.
		pressAction(Canvas.UP);
		assertEquals(5, selected());
		press(Canvas.KEY_NUM8);
		assertEquals(0, selected());
		// Down to 1, then two presses of key 2 move up to 0 and wrap round to 5.
		pressAction(Canvas.DOWN);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		assertEquals(5, selected());
	}

	@Test
	public void soundTogglesOffAndOn()
	{
		// The menu's tune, id 0, is playing at the start.
		assertEquals(0, core.soundId);
		pressAction(Canvas.DOWN);
		press(FIVE);
		// Label 11 in place of 10 shows that sound is off.
		assertEquals(11, menu.sceneManager.items[1].actionId);
		assertFalse(GameCore.soundEnabled);
		assertEquals(-1, core.soundId);
		press(LEFT_SOFT);
		assertEquals(10, menu.sceneManager.items[1].actionId);
		assertTrue(GameCore.soundEnabled);
		assertTrue(core.soundId != -1);
	}

	@Test
	public void helpShowsItsTextScrollsAndGoesBack()
	{
		pressAction(Canvas.DOWN);
		pressAction(Canvas.DOWN);
		press(FIVE);
		assertEquals(2, MenuScreen.currentScreen);
		String text = core.scroller.lines.toString();
		assertTrue(text.indexOf("Climb the shaft") > 0);
		assertTrue(text.indexOf("Keys:") > text.indexOf("Things fall"));
		// A frame is painted before the scroll keys are pressed.
		frames(1);
		pressAction(Canvas.DOWN);
		assertEquals(1, core.scroller.top);
		pressAction(Canvas.UP);
		assertEquals(0, core.scroller.top);
		press(RIGHT_SOFT);
		assertEquals(0, MenuScreen.currentScreen);
	}

	@Test
	public void aboutShowsTheVersionAndGoesBack()
	{
		pressAction(Canvas.UP);
		pressAction(Canvas.UP);
		press(FIVE);
		assertEquals(3, MenuScreen.currentScreen);
		assertEquals("Version 1.0.0", core.scroller.lines.elementAt(0));
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(0, MenuScreen.currentScreen);
	}

	@Test
	public void exitAsksAndNoReturns()
	{
		pressAction(Canvas.UP);
		press(FIVE);
		assertEquals(4, MenuScreen.currentScreen);
		assertEquals(GameCore.strings.get(24), title());
		// Confirming the question once leaves the Exit page on show.
		press(FIVE);
		assertEquals(4, MenuScreen.currentScreen);
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(0, MenuScreen.currentScreen);
	}

	@Test
	public void playOpensItsSubMenuAndBackReturns()
	{
		press(FIVE);
		assertEquals(7, MenuScreen.currentScreen);
		assertEquals(20, menu.sceneManager.items[0].actionId);
		assertEquals(21, menu.sceneManager.items[1].actionId);
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(0, MenuScreen.currentScreen);
	}
}
