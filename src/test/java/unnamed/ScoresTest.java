/*
 * Drives a GameScreen from its results state through name entry, the local score store and the
 * online leaderboard, pressing keys and painting frames through GameTest helpers and checking the
 * static Screen fields after each step. One in-memory LeaderboardServer serves the whole class on
 * port 8765. Its boards map is static, so scores submitted by one test stay for later ones, even
 * across the restart in the connection-failure test. Each test starts with the local record store
 * deleted and the game at state 10 with 500 points.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/* Name entry, the local high-score table and the online leaderboard (GameScreen states 15-20). */
public class ScoresTest extends GameTest
{
	/**
	 * Shared by every test. It is started once before the class and stopped after it, and the
	 * connection-failure test stops and restarts it in between.
	 */
	static HttpServer leaderboard;
	GameScreen game;

	/* The stand-in in stubs/ (default package) on the JAD's port. */
	@BeforeClass
	public static void startLeaderboard() throws Exception
	{
		// Loaded by reflection because a class in the default package cannot be named from code in
		// a package.
		leaderboard = (HttpServer)Class.forName("LeaderboardServer").getMethod("start", int.class).invoke(null, 8765);
	}

	@AfterClass
	public static void stopLeaderboard()
	{
		leaderboard.stop(0);
	}

	/* A finished story game with 500 points, at its results. */
	@Before
	public void results() throws Exception
	{
		// Deleting the store gives each test an empty local table. A missing store, as on the
		// first run, is the expected case and is ignored.
		try
		{
			RecordStore.deleteRecordStore(AppSettings.storeKey);
		}
		catch(RecordStoreNotFoundException e)
		{
		}
		// A nonzero continueStage makes newGame open the continue prompt (state 12, as StoryTest
		// shows) instead of stage one.
		Screen.continueStage = 0;
		game = newGame();
		Screen.totalScore = 500;
		Screen.state = 10;
	}

	/**
	 * Polls the shown flag every 50 ms for at most 100 tries, about five seconds, because the
	 * board can be filled after press returns. On timeout it returns quietly and the following
	 * asserts fail instead.
	 */
	static void waitForBoard(LeaderboardScreen board) throws InterruptedException
	{
		for(int i = 0; i < 100 && !board.shown; i++)
			Thread.sleep(50);
	}

	@Test
	public void nameEntryByMultiTap()
	{
		press(FIVE);
		assertEquals(15, Screen.state);
		assertEquals(500, game.world.profile.score);
		// Multi-tap: two presses of 2 give B, and 3 starts a new letter D. The letter from 9 is
		// erased by star, and pound confirms "BD", which moves to state 17.
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM3);
		press(Canvas.KEY_NUM9);
		press(Canvas.KEY_STAR);
		press(Canvas.KEY_POUND);
		assertEquals(17, Screen.state);
		assertEquals("BD", game.world.profile.name);
		frames(1);
	}

	@Test
	public void theRightSoftKeyLeavesNameEntryForTheMainMenu()
	{
		press(FIVE);
		press(RIGHT_SOFT);
		frames(1);
		assertSame(core.screens[1], core.current);
	}

	@Test
	public void theLeftSoftKeyStoresTheScoreAndNoReturnsToTheMenu()
	{
		press(FIVE);
		// One press of 5 gives "J".
		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_POUND);
		press(LEFT_SOFT);
		assertEquals(19, Screen.state);
		frames(1);
		// The store is opened around the read. read(0) is the table of mode 0, best entry first.
		game.world.scoreStore.open();
		ScoreEntry best = game.world.scoreStore.read(0)[0];
		game.world.scoreStore.close();
		assertEquals("J", best.name);
		assertEquals(500, best.score);
		press(RIGHT_SOFT);
		frames(1);
		assertSame(core.screens[1], core.current);
	}

	@Test
	public void highScoresShowsTheTableOfEachMode()
	{
		mainMenu();
		pressAction(Canvas.DOWN);
		pressAction(Canvas.DOWN);
		pressAction(Canvas.DOWN);
		press(FIVE);
		assertEquals(5, MenuScreen.currentScreen);
		assertEquals(0, Screen.selectedOption);
		frames(1);
		pressAction(Canvas.RIGHT);
		assertEquals(1, Screen.selectedOption);
		pressAction(Canvas.LEFT);
		assertEquals(0, Screen.selectedOption);
		press(RIGHT_SOFT);
		assertEquals(0, MenuScreen.currentScreen);
	}

	@Test
	public void theStoreKeepsTheBestEntriesInOrderPerMode()
	{
		ScoreStore store = game.world.scoreStore;
		store.open();
		// With maxEntries of 10, i from 1 to 12 gives (i*7%13)*100, each of 100 to 1200 once (i=1
		// gives 700, i=2 gives 100). Keeping the best ten drops 100 and 200, so 1200 comes first
		// and 300 last.
		for(int i = 1; i <= GameFlags.maxEntries + 2; i++)
			store.addEntry("P" + i, "" + (i * 7 % 13) * 100);
		// gameMode picks the table that addEntry writes to. It is set back to 0 afterwards because
		// it is static and would leak into later tests.
		Screen.gameMode = 1;
		store.addEntry("E", "50");
		ScoreEntry[] story = store.read(0);
		ScoreEntry[] endless = store.read(1);
		store.close();
		Screen.gameMode = 0;
		assertEquals(GameFlags.maxEntries, story.length);
		for(int i = 1; i < story.length; i++)
			assertTrue(story[i - 1].score >= story[i].score);
		assertEquals(1200, story[0].score);
		assertEquals(300, story[story.length - 1].score);
		assertEquals("E", endless[endless.length - 1].name);
	}

	@Test
	public void yesSubmitsOnlineAndShowsTheBoard() throws Exception
	{
		press(FIVE);
		press(Canvas.KEY_NUM6);
		press(Canvas.KEY_POUND);
		press(LEFT_SOFT);
		// The second left soft key answers yes, which leads to state 20 and the online submit. The
		// server places "M" first only while no earlier submit for this game has 500 or more.
		press(LEFT_SOFT);
		assertEquals(20, Screen.state);
		waitForBoard(game.resultScreen);
		assertEquals("You are among the top 10 Scoreres.", game.resultScreen.message);
		assertEquals("M", game.resultScreen.client.entries[0].name);
		assertEquals(500, game.resultScreen.client.entries[0].score);
		frames(1);
		press(RIGHT_SOFT);
		frames(1);
		assertSame(core.screens[1], core.current);
	}

	@Test
	public void withTheServerDownTheBoardShowsTheConnectionMessage() throws Exception
	{
		leaderboard.stop(0);
		try
		{
			// Jumps straight to state 17 with no name typed, since only the failed connection is
			// under test.
			Screen.state = 17;
			press(LEFT_SOFT);
			press(LEFT_SOFT);
			waitForBoard(game.resultScreen);
			assertEquals("Connection failed. Please try again later.", game.resultScreen.message);
			assertEquals(0, game.resultScreen.client.entryCount);
			frames(1);
			press(RIGHT_SOFT);
			frames(1);
			assertSame(core.screens[1], core.current);
		}
		finally
		{
			// Restarted in finally so later tests and the class teardown still find a running
			// server.
			startLeaderboard();
		}
	}

	@Test
	public void anyNameGoesOnlineAndALongBoardIsReadWhole()
	{
		LeaderboardClient client = new LeaderboardClient(game.world);
		client.fetchPlayerId();
		// connection is expected to be null once each request ends.
		assertNull(client.connection);
		for(int i = 0; i < GameFlags.maxEntries; i++)
			client.submitScore("Climber " + i + " of R&D, north shaft", "" + (100 + i));
		client.fetchScoreBoard();
		assertNull(client.connection);
		assertEquals(GameFlags.maxEntries, client.entryCount);
		boolean found = false;
		for(int i = 0; i < client.entryCount; i++)
			found |= client.entries[i].name.equals("Climber 9 of R&D, north shaft") && client.entries[i].score == 109;
		assertTrue(found);
	}

	@Test
	public void parseScoreBoardReadsTheRows()
	{
		LeaderboardClient client = new LeaderboardClient(game.world);
		// "YES" means rows were found. Each row between '#' marks is kept raw in scoreEntries, and
		// an empty reply gives "NO".
		assertEquals("YES", client.parseScoreBoard("#ANN,300#BOB,200#"));
		assertEquals(2, client.entryCount);
		assertEquals("ANN,300", client.scoreEntries[0]);
		assertEquals("BOB,200", client.scoreEntries[1]);
		assertEquals("NO", client.parseScoreBoard(""));
	}
}
