package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/*
 * Loads the image resource /<id>.png, keeping it until the cache is cleared.
 */
public class ImageLoader
{
	static Hashtable cache = new Hashtable();

	public static Image getImage(int id)
	{
		Integer key = new Integer(id);
		Image image = (Image)cache.get(key);
		if(image == null)
		{
			try
			{
				image = Image.createImage("/" + id + ".png");
			}
			catch(java.io.IOException e)
			{
				throw new RuntimeException("image " + id + ": " + e);
			}
			cache.put(key, image);
		}
		return image;
	}

	public static void clearCache()
	{
		cache.clear();
	}
}
