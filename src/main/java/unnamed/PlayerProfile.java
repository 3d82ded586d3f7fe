/*
 * Collects a name by multi-tap: handleKey cycles letters on repeated '2'-'9' presses, update
 * commits the held letter after a second without taps, and draw shows the name with the letter in
 * progress; key 10 erases, and '#' finishes only if hashPressed is already set, which sets
 * Screen.state to 17.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The player's name, typed by multi-tap on 2-9, and the score to store.
 */
public class PlayerProfile
{
	static final String[] letters = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
	static final int maxLength = 8;
	static final long tapPause = 1000L;

	public String name = "";
	public int score;
	public boolean hashPressed;
	/**
	 * -1 means no letter is in progress; otherwise this holds the char code of the key whose
	 * letters are being cycled.
	 */
	int pendingKey = -1;
	int tapCount;
	long lastTap;

	public void setLevel(int score)
	{
		reset();
		this.score = score;
	}

	public void reset()
	{
		name = "";
		score = 0;
		pendingKey = -1;
		hashPressed = false;
	}

	void commit()
	{
		// Letters beyond maxLength (8) are dropped, but the pending key is cleared either way.
		if(pendingKey != -1 && name.length() < maxLength)
			name += pendingLetter();
		pendingKey = -1;
	}

	char pendingLetter()
	{
		// pendingKey is a char code, so '2' indexes "ABC" and '7' indexes "PQRS"; tapCount wraps,
		// so a fourth tap on '2' (tapCount 3) gives 'A' again.
		String keyLetters = letters[pendingKey - '2'];
		return keyLetters.charAt(tapCount % keyLetters.length());
	}

	public void handleKey(int key)
	{
		if(key == '#' && hashPressed)
		{
			hashPressed = false;
			commit();
			Screen.state = 17;
		}
		else if(key == 10)
		{
			// Erasing first cancels an uncommitted letter; only when no letter is pending does it
			// remove the last committed one.
			if(pendingKey != -1)
				pendingKey = -1;
			else if(name.length() > 0)
				name = name.substring(0, name.length() - 1);
		}
		else if(key >= '2' && key <= '9')
		{
			if(key == pendingKey)
			{
				tapCount++;
			}
			else
			{
				// A different key commits the previous letter before starting a new cycle.
				commit();
				pendingKey = key;
				tapCount = 0;
			}
			// Each tap restarts the one-second wait that update uses before committing.
			lastTap = System.currentTimeMillis();
		}
	}

	/* Commits the pending letter once the keys have rested. */
	public void update()
	{
		if(pendingKey != -1 && System.currentTimeMillis() - lastTap > tapPause)
			commit();
	}

	public void draw(Graphics g)
	{
		String typed = pendingKey == -1 ? name + "_" : name + pendingLetter();
		drawLines(g, GameCore.strings.get(78), typed);
		GameCore.instance.screen.drawOverlay(-1, 6, g, false);
	}

	public void drawState(Graphics g, int state)
	{
		drawLines(g, name, "");
		GameCore.instance.screen.drawOverlay(79, 6, g, false);
	}

	void drawLines(Graphics g, String first, String second)
	{
		int x = Screen.width >> 1;
		int y = (Screen.height >> 1) - Screen.lineHeight * 2;
		GameCore.font.drawString(g, first, x, y, Graphics.HCENTER | Graphics.TOP);
		GameCore.font.drawString(g, second, x, y + Screen.lineHeight, Graphics.HCENTER | Graphics.TOP);
		GameCore.font.drawString(g, GameCore.strings.get(75) + score, x, y + Screen.lineHeight * 3, Graphics.HCENTER | Graphics.TOP);
	}
}
