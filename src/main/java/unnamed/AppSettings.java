/*
 * Holds text settings; storeKey names the record store that ScoreStore opens.
 */
package unnamed;

public class AppSettings
{
	public static String storeDisabled = "NO";
	public static String storeKey = "ProgramScores";
}
