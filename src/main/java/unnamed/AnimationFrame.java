package unnamed;

public class AnimationFrame
{
	int id;
	public int offsetX;
	public int offsetY;
	public int cellWidth;
	public int cellHeight;
	public FrameCell[] cells;
}
