/*
 * Holds maxEntries, the size at which ScoreStore caps each score table, and a flag.
 */
package unnamed;

public class GameFlags
{
	public static final int maxEntries = 10;
	public static boolean returnToMainMenu;
}
