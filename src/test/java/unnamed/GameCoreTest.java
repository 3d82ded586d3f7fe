/*
 * Checks the state right after startup: the menu on its main page with six labelled items, the
 * version and the 240-pixel screen width.
 */
package unnamed;

import static org.junit.Assert.*;

import main.GameMIDlet;

import org.junit.Test;

public class GameCoreTest extends GameTest
{
	@Test
	public void startsAtTheMainMenuWithItsSixItems()
	{
		frames(1);
		assertSame(core.screens[1], core.current);
		assertEquals(0, MenuScreen.currentScreen);
		MenuScreen menu = (MenuScreen)core.current;
		int[] labels = { 12, 10, 13, 15, 14, 19 };
		for(int i = 0; i < labels.length; i++)
			assertEquals(labels[i], menu.sceneManager.items[i].actionId);
		assertEquals(6, menu.sceneManager.menus[0].count);
		assertEquals("1.0.0", GameMIDlet.version);
		assertEquals(240, Screen.width);
	}
}
