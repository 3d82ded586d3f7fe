/*
 * Keeps the layout sizes, game progress and options as statics that every screen reads. Each
 * instance also carries a profile, a score store and a high-score page, along with helpers that
 * draw the soft-key labels and filled panels. GameCore sets the sizes before it builds any screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The shared game state and screen layout, read by every screen.
 */
public class Screen
{
	public static int width;
	public static int height;
	public static int lineHeight;
	public static int bottomBar;
	public static int margin;

	public static int state;
	public static int gameMode;
	public static int previousMode;
	public static int totalScore;
	public static int levelScore;
	public static int savedScore;
	public static int soundOption = 10;
	public static boolean mirrored;
	public static boolean[] isUnlocked = new boolean[3];
	public static byte defaultStage;
	public static byte continueStage;
	public static byte savedStage;
	public static int cheatLevel = 1;
	public static int pageIndex;
	public static int selectedOption;
	public static int initialCount;
	public static int initialOffset;
	public static int initialStage;
	public static int loadTicks;
	public static int endCounter;
	public static int endTimer;
	/**
	 * The last right soft-key label drawn, or -1 for none.
	 */
	public static int pendingText = -1;
	public static int resultPoints;
	public static boolean resultReady;

	public static FrameTimer timer = new FrameTimer();
	public static RegionDrawer drawTarget = new RegionDrawer();

	public PlayerProfile profile = new PlayerProfile();
	public ScoreStore scoreStore = new ScoreStore();
	/**
	 * Passes this instance so the page reads the same scoreStore.
	 */
	public HighScoreTable highScoreTable = new HighScoreTable(this);
	public int startScore;

	/* Draws the soft-key labels (string ids, -1 for none) on the bottom bar. */
	public void drawOverlay(int left, int right, Graphics g, boolean flag)
	{
		// Records the right label even when it is -1.
		pendingText = right;
		g.setClip(0, 0, width, height);
		// Labels sit 2 pixels above the bottom edge, anchored by their bottom.
		int y = height - 2;
		if(left != -1)
			GameCore.font.drawString(g, GameCore.strings.get(left), margin, y, Graphics.LEFT | Graphics.BOTTOM);
		if(right != -1)
			GameCore.font.drawString(g, GameCore.strings.get(right), width - margin, y, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void drawPanel(Graphics g, int x, int y, int w, int h, int colour)
	{
		// Leaves this colour set on g for the caller.
		g.setColor(colour);
		g.fillRect(x, y, w, h);
	}
}
