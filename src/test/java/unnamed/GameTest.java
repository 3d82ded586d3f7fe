package unnamed;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/*
 * Starts the game once in MicroEmulator's headless phone, as a player would,
 * then stops its frame loop and its painting so that each test presses keys and paints frames itself.
 */
public abstract class GameTest
{
	static GameCore core;
	static Image canvas;

	@BeforeClass
	public static void startGame() throws Exception
	{
		// Runs once for all test classes, as the static game outlives each of them.
		if(core != null)
			return;
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"--propertiesjad", "src/main/resources/Program.jad", "main.GameMIDlet" });
		core = GameCore.instance;
		// Pausing ends the frame loop; waiting for its thread means no paint runs beside the
		// tests.
		GameMIDlet.instance.pauseApp();
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(java.util.Arrays.toString(thread.getStackTrace()).indexOf("GameCore.run") != -1)
				thread.join();
		// the phone paints what is on show in a thread of its own: show it a blank canvas instead
		Display display = Display.getDisplay(GameMIDlet.instance);
		display.setCurrent(new Canvas()
		{
			protected void paint(Graphics g)
			{
			}
		});
		// Waits until the display has run a call, so the blank canvas is current.
		CountDownLatch shown = new CountDownLatch(1);
		display.callSerially(shown::countDown);
		shown.await();
		// The off-screen image the tests paint frames into.
		canvas = Image.createImage(Screen.width, Screen.height);
	}

	static void press(int keyCode)
	{
		// A full press: down, then up.
		core.keyPressed(keyCode);
		core.keyReleased(keyCode);
	}

	static void pressAction(int gameAction)
	{
		press(core.getKeyCode(gameAction));
	}

	static void frames(int count)
	{
		for(int i = 0; i < count; i++)
			core.paint(canvas.getGraphics());
	}

	/* Back to the main menu, as the game's own Menu choices go there. */
	static void mainMenu()
	{
		// Set before the change so resume rebuilds screen 0 with its first item selected.
		MenuScreen.currentScreen = 0;
		Screen.pageIndex = 0;
		core.current.changeScreen(1, true);
		frames(1);
	}

	/* Main menu > Play > New game, and its first frame. */
	static GameScreen newGame()
	{
		mainMenu();
		press(FIVE);
		press(FIVE);
		frames(1);
		return (GameScreen)core.current;
	}

	/* Puts a falling thing of this type on the runner. */
	static void dropOnRunner(GameScreen game, int type)
	{
		Actor thing = game.levelManager.sprites[0];
		Hitbox runner = game.player.actor.hurtbox;
		thing.type = type;
		thing.active = true;
		thing.fromLeft = false;
		// A 40 by 40 box at the runner's hurtbox position, so the two overlap.
		thing.hitbox.set(runner.x, runner.y, 40, 40);
	}

	/* The question on show, its wrapped lines joined again. */
	static String title()
	{
		String text = "";
		for(int i = 0; i < GameCore.titleText.lines.size(); i++)
			text += (i > 0 ? " " : "") + GameCore.titleText.lines.elementAt(i);
		return text;
	}

	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int FIVE = Canvas.KEY_NUM5;
}
