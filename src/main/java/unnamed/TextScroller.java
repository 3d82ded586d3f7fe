/*
 * Shows a window of wrapped lines: setText wraps the text to the screen width less both margins,
 * scroll moves top by one line within bounds, and draw paints from top until the next line would
 * pass bottom.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * A long text shown a page of lines at a time, scrolled line by line.
 */
public class TextScroller
{
	Vector lines = new Vector();
	int visibleLines;
	public int top;

	public void setText(String text, int visibleLines)
	{
		lines = TextBlock.wrapLines(GameCore.font, text, Screen.width - (Screen.margin << 1));
		this.visibleLines = visibleLines;
		top = 0;
	}

	public void scroll(boolean up)
	{
		if(up && top > 0)
			top--;
		else if(!up && top + visibleLines < lines.size())
			top++;
	}

	public void draw(Graphics g, int x, int y, int bottom)
	{
		for(int i = top; i < lines.size() && y + Screen.lineHeight <= bottom; i++)
		{
			GameCore.font.drawString(g, (String)lines.elementAt(i), x, y, Graphics.LEFT | Graphics.TOP);
			y += Screen.lineHeight;
		}
	}
}
