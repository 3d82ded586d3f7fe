/*
 * Checks the Environments list under Play: its three labels and its back key, that a locked entry
 * keeps the menu on show, and that an unlocked one starts game mode 1 with its tune. It also
 * checks that the segment holds at 3 past a later distance threshold.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/* Play > Environments (MenuScreen screen 10) and the endless game mode 1. */
public class EnvironmentTest extends GameTest
{
	@Before
	public void atEnvironments()
	{
		// A fresh array, so every environment starts locked.
		Screen.isUnlocked = new boolean[3];
		mainMenu();
		press(FIVE);
		// Moves to the second Play item, Environments.
		pressAction(Canvas.DOWN);
		press(FIVE);
	}

	@Test
	public void listsTheThreeEnvironments()
	{
		assertEquals(10, MenuScreen.currentScreen);
		MenuScreen menu = (MenuScreen)core.current;
		assertEquals(52, menu.sceneManager.items[0].actionId);
		assertEquals(54, menu.sceneManager.items[1].actionId);
		assertEquals(53, menu.sceneManager.items[2].actionId);
		press(RIGHT_SOFT);
		assertEquals(7, MenuScreen.currentScreen);
	}

	@Test
	public void aLockedEnvironmentDoesNotStart()
	{
		press(FIVE);
		frames(1);
		assertSame(core.screens[1], core.current);
		assertEquals(10, MenuScreen.currentScreen);
	}

	@Test
	public void anUnlockedEnvironmentStartsAnEndlessGame()
	{
		Screen.isUnlocked[1] = true;
		pressAction(Canvas.DOWN);
		press(FIVE);
		frames(1);
		GameScreen game = (GameScreen)core.current;
		assertEquals(1, Screen.gameMode);
		assertEquals(1, game.levelManager.mode);
		assertEquals(4, Screen.state);
		assertEquals(5, core.soundId);
		// The health cheat keeps the run going while the distance is pushed past thresholds taken
		// from levelParams.
		MenuScreen.healthCheat = true;
		game.levelManager.segment = 2;
		game.levelManager.distance = game.levelManager.levelParams[6][2] + 1;
		frames(1);
		assertEquals(3, game.levelManager.segment);
		game.levelManager.distance = game.levelManager.levelParams[7][2] + 1;
		frames(1);
		// Passing the next threshold leaves the segment at 3 and the state unchanged.
		assertEquals(3, game.levelManager.segment);
		assertEquals(4, Screen.state);
	}
}
