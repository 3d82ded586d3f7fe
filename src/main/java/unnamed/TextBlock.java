package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * A text wrapped to a width, drawn line under line.
 */
public class TextBlock
{
	Vector lines = new Vector();
	BitmapFont font;
	int width;

	/* Breaks text into lines no wider than width, at spaces and at '\n'. */
	static Vector wrapLines(BitmapFont font, String text, int width)
	{
		Vector lines = new Vector();
		int start = 0;
		while(start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if(end == -1)
				end = text.length();
			String paragraph = text.substring(start, end);
			while(font.stringWidth(paragraph) > width)
			{
				int cut = paragraph.lastIndexOf(' ', width / font.cellWidth);
				if(cut <= 0)
					cut = width / font.cellWidth;
				lines.addElement(paragraph.substring(0, cut));
				paragraph = paragraph.substring(cut).trim();
			}
			lines.addElement(paragraph);
			start = end + 1;
		}
		return lines;
	}

	public void wrap(TextRenderer renderer, String text, int width)
	{
		font = renderer.font;
		this.width = width;
		lines = wrapLines(font, text, width);
	}

	public int getHeight()
	{
		return lines.size() * Screen.lineHeight;
	}

	/* x is the left of the block; HCENTER centres each line within its width. */
	public void draw(Graphics g, int x, int y, int anchor)
	{
		for(int i = 0; i < lines.size(); i++)
		{
			String line = (String)lines.elementAt(i);
			if((anchor & Graphics.HCENTER) != 0)
				font.drawString(g, line, x + (width >> 1), y, Graphics.HCENTER | Graphics.TOP);
			else
				font.drawString(g, line, x, y, Graphics.LEFT | Graphics.TOP);
			y += Screen.lineHeight;
		}
	}
}
