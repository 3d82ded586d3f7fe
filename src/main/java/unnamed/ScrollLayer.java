/*
 * Public fields for an image layer's position, speed, repeat and gap.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ScrollLayer
{
	public Image image;
	public int posX;
	public int posY;
	public int speed;
	public boolean repeat;
	public int gap;
}
