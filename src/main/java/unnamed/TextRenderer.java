package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Draws text in the font it is set to.
 */
public class TextRenderer
{
	BitmapFont font;

	public void setFont(BitmapFont font)
	{
		this.font = font;
	}

	public void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		font.drawString(g, text, x, y, anchor);
	}
}
