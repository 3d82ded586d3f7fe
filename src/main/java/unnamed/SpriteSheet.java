package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * An image cut into tiles, and animations whose frames place those tiles.
 * The animation data /<id>.dat is a list of whole numbers:
 * tile count, then x y width height of each tile;
 * animation count, then for each: frameCount spriteWidth spriteHeight,
 * then for each frame: offsetX offsetY width height cellCount,
 * then for each cell: cellX cellY tileIndex.
 */
public class SpriteSheet
{
	public static class Tile
	{
		public short x;
		public short y;
		public short width;
		public short height;
	}

	Image image;
	public Tile[][] tiles;
	public AnimationSet[] animations;

	InputStream in;

	public void loadImage(int id)
	{
		image = ImageLoader.getImage(id);
	}

	public void loadAnimation(int id)
	{
		in = getClass().getResourceAsStream("/" + id + ".dat");
		try
		{
			tiles = new Tile[1][readInt()];
			for(int i = 0; i < tiles[0].length; i++)
			{
				Tile t = tiles[0][i] = new Tile();
				t.x = (short)readInt();
				t.y = (short)readInt();
				t.width = (short)readInt();
				t.height = (short)readInt();
			}
			animations = new AnimationSet[readInt()];
			for(int a = 0; a < animations.length; a++)
			{
				AnimationSet set = animations[a] = new AnimationSet();
				set.frameCount = readInt();
				set.spriteWidth = readInt();
				set.spriteHeight = readInt();
				set.frames = new AnimationFrame[set.frameCount];
				for(int f = 0; f < set.frameCount; f++)
				{
					AnimationFrame frame = set.frames[f] = new AnimationFrame();
					frame.id = f;
					frame.offsetX = readInt();
					frame.offsetY = readInt();
					frame.width = readInt();
					frame.height = readInt();
					frame.cells = new FrameCell[readInt()];
					for(int c = 0; c < frame.cells.length; c++)
					{
						FrameCell cell = frame.cells[c] = new FrameCell();
						cell.cellX = readInt();
						cell.cellY = readInt();
						cell.tileIndex = readInt();
					}
				}
			}
			in.close();
		}
		catch(java.io.IOException e)
		{
			throw new RuntimeException("animation " + id + ": " + e);
		}
	}

	int readInt() throws java.io.IOException
	{
		int b = in.read();
		while(b == ' ' || b == '\n' || b == '\r' || b == '\t')
			b = in.read();
		boolean negative = b == '-';
		if(negative)
			b = in.read();
		int value = 0;
		while(b >= '0' && b <= '9')
		{
			value = value * 10 + b - '0';
			b = in.read();
		}
		return negative ? -value : value;
	}

	/* Draws each cell's tile of the frame; mirrored when flip. */
	public void draw(Graphics g, RegionDrawer target, boolean flip, int anim, int frame, int x, int y, int anchor)
	{
		AnimationFrame f = animations[anim].frames[frame];
		for(int i = 0; i < f.cells.length; i++)
		{
			FrameCell cell = f.cells[i];
			Tile t = tiles[0][cell.tileIndex];
			int cellX = flip ? x + f.offsetX - cell.cellX - t.width : x + cell.cellX;
			target.drawRegion(g, image, cellX, y + cell.cellY, t.x, t.y, t.width, t.height, flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, anchor);
		}
	}

	public AnimationFrame frameRect(int anim, int frame)
	{
		return animations[anim].frames[frame];
	}

	public Tile partRect(int anim, int frame, int part)
	{
		return tiles[0][animations[anim].frames[frame].cells[part].tileIndex];
	}

	public void release()
	{
		image = null;
		tiles = null;
		animations = null;
	}
}
