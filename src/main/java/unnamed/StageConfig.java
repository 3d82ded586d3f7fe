/*
 * Fixed tuning numbers for the playfield, plus the indices of its four scroll layers; arcEnd and
 * rightEdge are the only values not fixed here.
 */
package unnamed;

/*
 * The playfield's tuning values and the scroll layer indices.
 */
public class StageConfig
{
	public static final int scrollSpeed = 12;
	public static final int rightWallScrollSpeed = 12;
	public static final int speedBoost = 4;
	public static final int startLives = 3;
	public static final int bonusThreshold = 3;
	public static final int margin = 30;
	public static final int pauseFrames = 10;
	public static final int arcStart = 100;
	public static int arcEnd;
	public static int rightEdge;
	public static final byte animBase = 0;
	public static final byte flipCell = 0;
	public static final byte animBaseAlt = 0;
	public static final byte flipCellAlt = 0;

	public static final int leftWallLayer = 0;
	public static final int rightWallLayer = 1;
	public static final int bottomBackLayer = 2;
	public static final int bottomFrontLayer = 3;
	/**
	 * One more than the highest layer index, 3.
	 */
	public static final int layerCount = 4;
}
