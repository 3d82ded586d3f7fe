/*
 * Plain mutable holder for one frame's id, offset, size and cells.
 */
package unnamed;

public class AnimationFrame
{
	int id;
	public int offsetX;
	public int offsetY;
	public int width;
	public int height;
	public FrameCell[] cells;
}
