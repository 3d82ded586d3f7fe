/*
 * Stores in elapsed the milliseconds between consecutive update calls; reset makes the next
 * interval start now.
 */
package unnamed;

/*
 * Measures the time between frames.
 */
public class FrameTimer
{
	long last = System.currentTimeMillis();
	public int elapsed;

	public void update()
	{
		long now = System.currentTimeMillis();
		elapsed = (int)(now - last);
		last = now;
	}

	public void reset()
	{
		last = System.currentTimeMillis();
		elapsed = 0;
	}
}
