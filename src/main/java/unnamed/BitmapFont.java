/*
 * Draws strings from a glyph sheet by copying one fixed-size cell for each character, so a
 * string's width is its length times the cell width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A fixed-width font drawn from a glyph sheet: ASCII 32-127, 16 glyphs a row.
 */
public class BitmapFont
{
	Image image;
	int cellWidth;
	int cellHeight;

	public void setImage(Image image)
	{
		this.image = image;
		cellWidth = image.getWidth() / 16;
		// The sheet must be 16 columns by 6 rows of equal cells; for example, a 128x60 image gives
		// 8x10 cells.
		cellHeight = image.getHeight() / 6;
	}

	public int getHeight()
	{
		return cellHeight;
	}

	public int stringWidth(String s)
	{
		return s.length() * cellWidth;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		if((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(s) >> 1;
		else if((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(s);
		if((anchor & Graphics.BOTTOM) != 0)
			y -= cellHeight;
		else if((anchor & Graphics.VCENTER) != 0)
			y -= cellHeight >> 1;
		for(int i = 0; i < s.length(); i++)
		{
			// Characters outside 33-127 draw nothing but still advance x, so a space (c = 0)
			// leaves a gap; 'A' (65) gives c = 33, which is column 1, row 2.
			int c = s.charAt(i) - 32;
			if(c > 0 && c < 96)
				g.drawRegion(image, (c & 15) * cellWidth, (c >> 4) * cellHeight, cellWidth, cellHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += cellWidth;
		}
	}
}
