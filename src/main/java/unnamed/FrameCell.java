/*
 * Places one tile of an animation frame by cell offset and tile index.
 */
package unnamed;

public class FrameCell
{
	public int cellX;
	public int cellY;
	public int tileIndex;
}
