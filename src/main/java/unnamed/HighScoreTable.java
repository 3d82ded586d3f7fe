/*
 * Paints the local high-score page: a title, the selected mode between arrows, then each stored
 * entry's rank, name and score. The store is opened and closed around each read, so every paint
 * reads the record afresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The High scores page: the local table of the game mode Screen.selectedOption.
 */
public class HighScoreTable
{
	Screen screen;

	public HighScoreTable(Screen screen)
	{
		this.screen = screen;
	}

	public void paintScreen(Graphics g, int page)
	{
		BitmapFont font = GameCore.font;
		int step = Screen.lineHeight + 2;
		int y = MenuManager.margin;
		font.drawString(g, GameCore.strings.get(15), Screen.width >> 1, y, Graphics.HCENTER | Graphics.TOP);
		y += step;
		// Option 0 shows string 47 and any other option shows string 50.
		font.drawString(g, "< " + GameCore.strings.get(Screen.selectedOption == 0 ? 47 : 50) + " >", Screen.width >> 1, y, Graphics.HCENTER | Graphics.TOP);
		// A doubled step leaves a blank line between the mode and the table.
		y += step + step;
		screen.scoreStore.open();
		ScoreEntry[] entries = screen.scoreStore.read(Screen.selectedOption);
		screen.scoreStore.close();
		for(int i = 0; i < entries.length; i++)
		{
			font.drawString(g, (i + 1) + ". " + entries[i].name, Screen.margin, y, Graphics.LEFT | Graphics.TOP);
			font.drawString(g, "" + entries[i].score, Screen.width - Screen.margin, y, Graphics.RIGHT | Graphics.TOP);
			y += step;
		}
		// No left label; string 1 goes on the right.
		screen.drawOverlay(-1, 1, g, false);
	}
}
