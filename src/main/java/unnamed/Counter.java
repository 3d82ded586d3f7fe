/*
 * Holds a single public count, starting at zero, with no methods.
 */
package unnamed;

public class Counter
{
	public int count;
}
