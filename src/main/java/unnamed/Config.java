/*
 * Holds game-wide numbers that other classes read: frameDelay, limitFrameRate and initialized are
 * mutable statics that can change at run time, and the rest are compile-time constants for energy,
 * sizes, margins and action durations.
 */
package unnamed;

/*
 * Frame timing and the runner's tuning.
 */
public class Config
{
	public static long frameDelay = 70L;
	public static boolean limitFrameRate = true;
	public static boolean initialized;

	public static final int counterStart = 0;
	public static final int startEnergy = 100;
	public static final int groundOffset = 120;
	public static final int pathSteps = 10;
	public static final int pathCount = 1;
	public static final int actorWidth = 30;
	public static final int actorHeight = 40;
	public static final int marginX = 30;
	public static final int hangTime = 10;
	public static final int sideActionTime = 20;
	public static final int arcActionTime = 20;
	public static final int centerActionTime = 20;
	public static final int modeZeroPart = 0;
	public static final int modeOnePart = 1;
	/* the bonus action sheets hold one set: 8 - actionAnimOffset = 0 */
	public static final int actionAnimOffset = 8;
}
