/*
 * Shows the online leaderboard. show() resets the page and starts a thread, which fetches the
 * player id, submits the profile's name and score, keeps the status text and then fetches the
 * board. draw() shows a waiting string until that thread sets shown. After that it shows the
 * wrapped status and the fetched entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The online leaderboard: submits the profile's score in its own thread,
 * then shows the submit status and the board.
 */
public class LeaderboardScreen implements Runnable
{
	public static int screenState;

	Screen screen;
	public boolean shown;
	public String message;
	LeaderboardClient client;

	public LeaderboardScreen(Screen screen)
	{
		this.screen = screen;
	}

	public void show()
	{
		shown = false;
		message = null;
		client = new LeaderboardClient(screen);
		new Thread(this).start();
	}

	public void run()
	{
		// Cleared so that status text from an earlier run is not shown.
		LeaderboardClient.statusMessage = "";
		client.fetchPlayerId();
		client.submitScore(screen.profile.name, "" + screen.profile.score);
		// Copied right after the submit, so the message reports the submit's result.
		message = LeaderboardClient.statusMessage;
		client.fetchScoreBoard();
		shown = true;
	}

	public void draw(Graphics g)
	{
		int x = Screen.width >> 1;
		int y = MenuManager.margin;
		if(!shown)
		{
			GameCore.font.drawString(g, GameCore.strings.get(80), x, Screen.height >> 1, Graphics.HCENTER | Graphics.TOP);
		}
		else
		{
			// Wrapped each frame to the screen width less a margin on each side.
			GameCore.titleText.wrap(GameCore.textRenderer, message, Screen.width - (MenuManager.margin << 1));
			GameCore.titleText.draw(g, MenuManager.margin, y, Graphics.HCENTER | Graphics.TOP);
			y += GameCore.titleText.getHeight() + Screen.lineHeight;
			// Stops at whichever is smaller, the fetched count or the array length.
			for(int i = 0; i < client.entryCount && i < client.entries.length; i++)
			{
				GameCore.font.drawString(g, client.entries[i].name, Screen.margin, y, Graphics.LEFT | Graphics.TOP);
				GameCore.font.drawString(g, "" + client.entries[i].score, Screen.width - Screen.margin, y, Graphics.RIGHT | Graphics.TOP);
				y += Screen.lineHeight + 2;
			}
		}
		screen.drawOverlay(-1, 6, g, false);
	}
}
