/*
 * Plain mutable holder for a frame count, sprite size and frames array.
 */
package unnamed;

public class AnimationSet
{
	public int frameCount;
	public int spriteWidth;		
	public int spriteHeight;
	public AnimationFrame[] frames; 
}
