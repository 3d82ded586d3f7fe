package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * One screen of the game that GameCore paints and sends keys to.
 */
public abstract class BaseScreen
{
	public abstract void paint(Graphics g);

	protected abstract void handleKey(int keyCode);

	public void handleKeyReleased(int keyCode)
	{
	}

	public abstract void resume(boolean dataPresent);

	public abstract void suspend(boolean dataPresent);

	public Screen getScreen()
	{
		return GameCore.instance.screen;
	}

	/* Switches to screen id at the next frame. */
	public void changeScreen(int id, boolean reload)
	{
		GameCore.instance.nextScreen = id;
		GameCore.instance.reload = reload;
	}
}
