/*
 * Builds the shared text and layout state, registers the menu and game screens, and drives them
 * from a repaint loop on its own thread. The constructor fills Screen's static sizes before it
 * creates Screen and the screens, because those read the sizes. run() repaints and sleeps once per
 * frame until stop() clears running. A switch asked for through changeScreen is applied at the
 * start of the next paint, before anything is drawn. One MIDI player plays at a time, and soundId
 * names its tune, or is -1 when none plays.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import main.GameMIDlet;

/*
 * The game canvas: sets up the shared state, holds the screens and runs the frame loop.
 */
public class GameCore extends KeyHandler implements Runnable
{
	public static GameCore instance;
	public static StringTable strings;
	public static BitmapFont font;
	public static Image fontImage;
	public static TextRenderer textRenderer;
	public static TextBlock titleText;
	public static Image menuIcons;
	public static Image menuSprites;
	public static boolean soundEnabled = true;
	public static boolean gameActive;

	public TextScroller scroller;
	Screen screen;
	/**
	 * Indexed by screen id: slot 0 stays empty, 1 holds the menu and 2 the game.
	 */
	BaseScreen[] screens = new BaseScreen[3];
	/**
	 * The pending screen id, or -1 when none; paint consumes it.
	 */
	int nextScreen = -1;
	boolean reload;
	boolean running;
	Player player;
	int soundId = -1;

	public GameCore()
	{
		setFullScreenMode(true);
		instance = this;
		strings = new StringTable("/strings.txt");
		fontImage = ImageLoader.getImage(2048);
		font = new BitmapFont();
		font.setImage(fontImage);
		textRenderer = new TextRenderer();
		textRenderer.setFont(font);
		titleText = new TextBlock();
		scroller = new TextScroller();
		Screen.width = getWidth();
		Screen.height = getHeight();
		// Each line of text gets 2 pixels of spacing and the bottom bar 4 more, so a 10-pixel font
		// gives lineHeight 12 and bottomBar 16.
		Screen.lineHeight = font.getHeight() + 2;
		Screen.bottomBar = Screen.lineHeight + 4;
		Screen.margin = 4;
		// Needs at least 240 by 320, so the 240x320 test screen counts as high resolution.
		GameMIDlet.highResolution = Screen.width >= 240 && Screen.height >= 320;
		screen = new Screen();
		screens[1] = new MenuScreen();
		screens[2] = new GameScreen();
		// Switches at once instead of waiting for a frame, so the menu is current before the loop
		// starts.
		changeScreenNow(1, true);
	}

	public void start()
	{
		if(!running)
		{
			running = true;
			new Thread(this).start();
		}
	}

	public void stop()
	{
		running = false;
		stopSound();
	}

	public void run()
	{
		while(running)
		{
			long frameStart = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			long wait = Config.frameDelay;
			// With limiting on, the painting time comes off the delay: a delay of 50 and a paint
			// of 20 give a sleep of 30.
			if(Config.limitFrameRate)
				wait -= System.currentTimeMillis() - frameStart;
			try
			{
				// Sleeps at least 1 ms, so an overrun frame still gives up the processor.
				Thread.sleep(wait > 1 ? wait : 1);
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	void changeScreenNow(int id, boolean reload)
	{
		// current is null only for the first switch, from the constructor; reload=true tells both
		// screens dataPresent=false.
		if(current != null)
			current.suspend(!reload);
		current = screens[id];
		current.resume(!reload);
	}

	protected void paint(Graphics g)
	{
		if(nextScreen != -1)
		{
			int id = nextScreen;
			// Cleared before the switch, so a screen that asks for another switch in resume keeps
			// that request for the next frame.
			nextScreen = -1;
			changeScreenNow(id, reload);
		}
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);
		current.paint(g);
	}

	protected void hideNotify()
	{
		current.suspend(true);
	}

	protected void showNotify()
	{
		current.resume(true);
	}

	public void playSound(byte id)
	{
		if(!soundEnabled)
			return;
		// Closes the previous player first, so only one is kept.
		stopSound();
		try
		{
			InputStream in = getClass().getResourceAsStream("/" + id + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			player.start();
			soundId = id;
		}
		catch(Exception e)
		{
			// A missing resource or a player failure leaves no player, and soundId stays at -1
			// from stopSound.
			player = null;
		}
	}

	public void stopSound()
	{
		soundId = -1;
		if(player != null)
		{
			player.close();
			player = null;
		}
	}

	public void stopRound()
	{
		stopSound();
	}

	public void changeState(byte state)
	{
		Screen.state = state;
	}

	public static void destroy()
	{
		GameMIDlet.instance.destroyApp(true);
		GameMIDlet.instance.notifyDestroyed();
	}
}
