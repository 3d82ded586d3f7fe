package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/* The cheats typed on the Play menu (GameScreen2 screen 7). */
public class CheatTest extends GameTest
{
	@Before
	public void atPlayMenu()
	{
		mainMenu();
		press(FIVE);
	}

	static void type(String keys)
	{
		for(int i = 0; i < keys.length(); i++)
			press(keys.charAt(i));
	}

	@Test
	public void theCodeUnlocksTheLevelAndHealthCheats()
	{
		type(CheatConfig.cheatCode);
		assertTrue(GameScreen2.cheatUnlocked);
		assertEquals("TRUE", GameScreen2.cheatMessage);
		type("*");
		assertEquals(2, Screen.cheatLevel);
		type("*");
		assertEquals(1, Screen.cheatLevel);
		type("#");
		assertTrue(GameScreen2.healthCheat);
		assertEquals("HEALTH TRUE", GameScreen2.cheatMessage);
		type("#");
		assertFalse(GameScreen2.healthCheat);
	}
}
