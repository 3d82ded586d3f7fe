/*
 * A point with public x and y, held in Actor's path grid.
 */
package unnamed;

public class PathNode
{
	public int x;
	public int y;
}
