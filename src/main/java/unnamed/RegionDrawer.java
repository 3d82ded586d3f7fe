package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Draws part of an image, with a transform, at a screen position.
 */
public class RegionDrawer
{
	public void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform, int anchor)
	{
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
