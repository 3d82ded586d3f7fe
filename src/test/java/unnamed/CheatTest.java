/*
 * Checks the Play-menu cheats end to end. The code unlocks them, then star and pound toggle the
 * level and health cheats. A wrong code or leaving the menu keeps them off, and a new game picks
 * up the chosen stage or invincibility.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/* The cheats typed on the Play menu (MenuScreen screen 7), and what they do to the game. */
public class CheatTest extends GameTest
{
	@Before
	public void atPlayMenu()
	{
		// Resets statics that earlier tests may have changed, because the game instance is shared
		// across tests.
		Screen.cheatLevel = 1;
		Screen.continueStage = 0;
		mainMenu();
		press(FIVE);
	}

	static void type(String keys)
	{
		for(int i = 0; i < keys.length(); i++)
			press(keys.charAt(i));
	}

	/* Types keys on the Play menu, then picks New game. */
	static GameScreen newGameAfter(String keys)
	{
		type(keys);
		press(FIVE);
		// One frame applies the screen switch that New game asked for.
		frames(1);
		return (GameScreen)core.current;
	}

	@Test
	public void theCodeUnlocksTheLevelAndHealthCheats()
	{
		type(CheatConfig.cheatCode);
		assertTrue(MenuScreen.cheatUnlocked);
		assertEquals("TRUE", MenuScreen.cheatMessage);
		type("*");
		// Star moves cheatLevel between 1 and 2.
		assertEquals(2, Screen.cheatLevel);
		type("*");
		assertEquals(1, Screen.cheatLevel);
		type("#");
		assertTrue(MenuScreen.healthCheat);
		assertEquals("HEALTH TRUE", MenuScreen.cheatMessage);
		type("#");
		assertFalse(MenuScreen.healthCheat);
	}

	@Test
	public void aWrongCodeUnlocksNothing()
	{
		// The same digits in a different order.
		type("*1397#");
		assertFalse(MenuScreen.cheatUnlocked);
		type("*#");
		assertEquals(1, Screen.cheatLevel);
		assertFalse(MenuScreen.healthCheat);
	}

	@Test
	public void goingBackResetsTheCheats()
	{
		type(CheatConfig.cheatCode);
		press(RIGHT_SOFT);
		assertFalse(MenuScreen.cheatUnlocked);
	}

	@Test
	public void theLevelCheatPicksTheStage()
	{
		GameScreen game = newGameAfter(CheatConfig.cheatCode + "*");
		assertEquals(1, game.levelManager.mode);
		// The cached image is the same object only if the game loaded that stage's background.
		assertSame(ImageLoader.getImage(26624), game.backgroundImage);
	}

	@Test
	public void whileInvincibleNothingKnocksTheRunnerOff()
	{
		GameScreen game = newGameAfter(CheatConfig.cheatCode + "#");
		frames(1);
		dropOnRunner(game, 4);
		Hitbox thing = game.levelManager.sprites[0].hitbox;
		// Checked both through collides itself and through the runner's state after one more
		// frame.
		assertFalse(game.levelManager.collides(null, thing, game.player.actor.hurtbox));
		frames(1);
		assertEquals(0, game.player.actor.state);
	}
}
