/*
 * One row of a score table, a name and a score, as ScoreStore reads them.
 */
package unnamed;

public class ScoreEntry
{
	public String name;
	public int score;
}
