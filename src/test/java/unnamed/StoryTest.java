/*
 * Plays the story game through a real GameScreen, pressing keys and painting frames with GameTest
 * helpers. Each test then reads the runner's actor state and lives, the Stage's mode, segment and
 * distance, and the static Screen fields. Because those fields are static, the setup clears the
 * cheat flags and saved progress before each new game. framesUntil turns runner states into
 * letters so that each wait is bounded by a frame limit.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/* The story game (mode 0): GameScreen, Stage and MotionController as the game joins them. */
public class StoryTest extends GameTest
{
	GameScreen game;
	Stage stage;
	MotionController player;

	@Before
	public void startStory()
	{
		// These statics outlive a test. A leftover continueStage would open the continue prompt
		// instead of stage one.
		MenuScreen.cheatUnlocked = false;
		MenuScreen.healthCheat = false;
		Screen.continueStage = 0;
		Screen.savedScore = 0;
		game = newGame();
		stage = game.levelManager;
		player = game.player;
	}

	/* Paints frames until the runner is in one of the states, at most limit frames. */
	void framesUntil(String states, int limit)
	{
		// Maps state n to the letter 'a'+n, so "d" waits for state 3, "l" for 11 and "ad" for 0 or
		// 3. Once limit frames pass, it returns without failing.
		for(int i = 0; i < limit && states.indexOf("" + (char)('a' + player.actor.state)) == -1; i++)
			frames(1);
	}


	@Test
	public void collidesOnlyWhenTheBoxesOverlap()
	{
		Hitbox a = new Hitbox();
		Hitbox b = new Hitbox();
		// Moving b to 10 on the first axis, where it only touches a, misses. At 10 on the second
		// axis it still hits, and only 11 misses, so a shared edge counts on one axis but not the
		// other.
		a.set(0, 0, 10, 10);
		b.set(10, 0, 10, 10);
		assertFalse(stage.collides(null, a, b));
		b.set(9, 10, 10, 10);
		assertTrue(stage.collides(null, a, b));
		b.set(9, 11, 10, 10);
		assertFalse(stage.collides(null, a, b));
		b.set(-9, -9, 10, 10);
		assertTrue(stage.collides(null, a, b));
	}

	@Test
	public void newGameStartsStageOne()
	{
		assertSame(core.screens[2], core.current);
		assertEquals(4, Screen.state);
		assertEquals(0, stage.mode);
		assertEquals(StageConfig.startLives, player.lives);
		assertSame(ImageLoader.getImage(23552), game.backgroundImage);
		assertSame(ImageLoader.getImage(22529), game.scrollLayers[StageConfig.leftWallLayer].image);
		// Two frames place the runner at state 0 on the left margin. One more frame must move the
		// wall layer and raise distance.
		frames(2);
		assertEquals(0, player.actor.state);
		assertEquals(Config.marginX, player.actor.hitbox.x);
		assertTrue(stage.activeCount > 0);
		int wallY = game.scrollLayers[StageConfig.leftWallLayer].posY;
		int distance = stage.distance;
		frames(1);
		assertTrue(game.scrollLayers[StageConfig.leftWallLayer].posY != wallY);
		assertTrue(stage.distance > distance);
	}

	@Test
	public void fiveJumpsToTheOtherWallAndBack()
	{
		MenuScreen.healthCheat = true;
		frames(1);
		press(FIVE);
		// Five starts a jump (state 1). The runner lands on the far wall as state 3, past
		// mid-screen, and a second five (state 4) brings it back to marginX.
		assertEquals(1, player.actor.state);
		framesUntil("d", 40);
		assertEquals(3, player.actor.state);
		frames(1);
		assertTrue(player.actor.hitbox.x > Screen.width / 2);
		press(FIVE);
		assertEquals(4, player.actor.state);
		framesUntil("a", 40);
		frames(1);
		assertEquals(Config.marginX, player.actor.hitbox.x);
	}

	@Test
	public void aThingOnTheWallKnocksTheRunnerOffAndCostsALife()
	{
		frames(1);
		dropOnRunner(game, 4);
		frames(1);
		assertEquals(2, player.actor.state);
		framesUntil("l", 200);
		frames(1);
		// While lives remain, state 11 has no pending text (-1). Five resumes play at state 4.
		assertEquals(11, Screen.state);
		assertEquals(StageConfig.startLives - 1, player.lives);
		assertEquals(-1, Screen.pendingText);
		press(FIVE);
		assertEquals(4, Screen.state);
		assertEquals(0, player.actor.state);
	}

	@Test
	public void smashingThingsInMidJumpScoresAndSetsOffTheBonus()
	{
		frames(1);
		press(FIVE);
		for(int i = 1; i <= StageConfig.bonusThreshold; i++)
		{
			frames(1);
			dropOnRunner(game, 0);
			frames(1);
			// Each thing smashed in mid-jump adds 50, so the third gives 150, and the sprite is
			// deactivated. After bonusThreshold smashes the runner enters state 7 and
			// transitioning stays set until it is back in state 0 or 3.
			assertEquals(50 * i, Screen.levelScore);
			assertFalse(stage.sprites[0].active);
		}
		assertEquals(7, player.actor.state);
		assertTrue(player.transitioning);
		framesUntil("ad", 300);
		assertFalse(player.transitioning);
	}

	@Test
	public void aThingAlongTheWallScoresNothingInAPlainJump()
	{
		frames(1);
		press(FIVE);
		dropOnRunner(game, 2);
		// Coming from the left in a plain jump, kind 2 stays active and scores nothing.
		stage.sprites[0].fromLeft = true;
		frames(3);
		assertEquals(0, Screen.levelScore);
		assertTrue(stage.sprites[0].active);
	}

	@Test
	public void theStageEndsAfterItsThirdSegmentAndTheNextOneFollows()
	{
		MenuScreen.healthCheat = true;
		frames(1);
		// Passing levelParams[segment][2] advances the segment. Past the third segment the stage
		// ends in state 22, which adds levelScore to totalScore (0+100), saves continueStage 1 and
		// unlocks the first entry.
		stage.distance = stage.levelParams[0][2] + 1;
		frames(1);
		assertEquals(1, stage.segment);
		stage.segment = 2;
		stage.distance = stage.levelParams[2][2] + 1;
		Screen.levelScore = 100;
		frames(1);
		assertEquals(22, Screen.state);
		assertEquals(1, stage.mode);
		assertEquals(1, Screen.continueStage);
		assertEquals(100, Screen.totalScore);
		assertTrue(Screen.isUnlocked[0]);
		press(FIVE);
		assertEquals(4, Screen.state);
		assertSame(ImageLoader.getImage(26624), game.backgroundImage);
		stage.mode = 2;
		stage.segment = 2;
		// Ending mode 2 goes straight to state 10, the results state that ScoresTest starts from,
		// with totalScore unchanged.
		stage.distance = stage.levelParams[10][2] + 1;
		frames(1);
		assertEquals(10, Screen.state);
		assertEquals(100, Screen.totalScore);
	}

	@Test
	public void losingTheLastLifeOffersRetryAndMenu()
	{
		frames(1);
		player.lives = 1;
		dropOnRunner(game, 4);
		framesUntil("l", 200);
		frames(2);
		assertEquals(11, Screen.state);
		assertEquals(0, player.lives);
		// The last lost life sets pendingText 6. The left soft key retries with full lives, and
		// the right soft key returns to the main menu.
		assertEquals(6, Screen.pendingText);
		press(LEFT_SOFT);
		assertEquals(4, Screen.state);
		assertEquals(StageConfig.startLives, player.lives);
		player.lives = 1;
		frames(1);
		dropOnRunner(game, 4);
		framesUntil("l", 200);
		frames(2);
		press(RIGHT_SOFT);
		frames(1);
		assertSame(core.screens[1], core.current);
	}

	@Test
	public void thePauseMenuResumesTogglesSoundShowsHelpAndQuits()
	{
		frames(1);
		// Fire pauses (state 2) and five resumes. In the menu, the second item toggles sound, the
		// third opens scrolling text (menuState 2) and the fourth opens a titled page (menuState
		// 3). The right soft key returns to menuState 0.
		pressAction(Canvas.FIRE);
		assertEquals(2, Screen.state);
		frames(1);
		press(FIVE);
		assertEquals(4, Screen.state);
		press(LEFT_SOFT);
		pressAction(Canvas.DOWN);
		press(FIVE);
		assertEquals(11, Screen.soundOption);
		assertFalse(GameCore.soundEnabled);
		press(FIVE);
		assertTrue(GameCore.soundEnabled);
		pressAction(Canvas.DOWN);
		press(FIVE);
		assertEquals(2, GameScreen.menuState);
		pressAction(Canvas.DOWN);
		assertEquals(1, core.scroller.top);
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(0, GameScreen.menuState);
		pressAction(Canvas.DOWN);
		press(FIVE);
		assertEquals(3, GameScreen.menuState);
		assertEquals(GameCore.strings.get(45), title());
		press(RIGHT_SOFT);
		assertEquals(0, GameScreen.menuState);
		press(FIVE);
		press(LEFT_SOFT);
		frames(1);
		assertSame(core.screens[1], core.current);
	}

	@Test
	public void aNewGameAfterAFinishedStageAsksToContinue()
	{
		Screen.continueStage = 1;
		Screen.savedScore = 300;
		// stage still refers to the Stage from the setup, so the asserts on its mode hold only if
		// newGame reuses it. The second continueStage = 1 makes the next newGame ask again, where
		// the right soft key restarts at mode 0 with no score.
		newGame();
		assertEquals(12, Screen.state);
		assertEquals(1, stage.mode);
		assertEquals(GameCore.strings.get(59), title());
		press(LEFT_SOFT);
		assertEquals(4, Screen.state);
		assertEquals(300, Screen.totalScore);
		Screen.continueStage = 1;
		newGame();
		press(RIGHT_SOFT);
		assertEquals(4, Screen.state);
		assertEquals(0, stage.mode);
		assertEquals(0, Screen.totalScore);
	}
}
