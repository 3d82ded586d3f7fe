package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Turns the phone's raw key codes into the codes the screens switch on
 * and hands each press and release to the current screen.
 */
public abstract class KeyHandler extends Canvas
{
	BaseScreen current;
	boolean[] keysDown = new boolean[32];

	int mapKey(int keyCode)
	{
		if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return 16 + keyCode - KEY_NUM0;
		switch(keyCode)
		{
			case KEY_STAR:
				return 10;
			case KEY_POUND:
				return 3;
			case -6:
				return 27;
			case -7:
				return 29;
		}
		try
		{
			return getGameAction(keyCode);
		}
		catch(IllegalArgumentException e)
		{
			return 0;
		}
	}

	protected void keyPressed(int keyCode)
	{
		int key = mapKey(keyCode);
		keysDown[key] = true;
		if(current != null)
			current.handleKey(key);
	}

	/* MicroEmulator reports a second '*' or '#' typed with shift as a repeat */
	protected void keyRepeated(int keyCode)
	{
		keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		int key = mapKey(keyCode);
		// the host may report a release under another code ('*' typed as shift+8 comes back as 8)
		keysDown = new boolean[32];
		if(current != null)
			current.handleKeyReleased(key);
	}

	public boolean isKeyDown(byte key)
	{
		return keysDown[key];
	}

	public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcWidth, int arcHeight)
	{
		g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
	}
}
