/*
 * Reads a resource as UTF-8 and splits it at each newline, so get(n) returns line n.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/*
 * The game's texts: line n of the resource file is text n.
 */
public class StringTable
{
	Vector lines = new Vector();

	public StringTable(String resource)
	{
		try
		{
			InputStream in = getClass().getResourceAsStream(resource);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while((b = in.read()) != -1)
				out.write(b);
			in.close();
			String text = new String(out.toByteArray(), "UTF-8");
			int start = 0;
			int end;
			// A '\r' before a newline stays in its line, and the text after the last newline
			// becomes a final entry even when empty, so "a\nb\n" yields a, b and an empty entry.
			while((end = text.indexOf('\n', start)) != -1)
			{
				lines.addElement(text.substring(start, end));
				start = end + 1;
			}
			lines.addElement(text.substring(start));
		}
		catch(Exception e)
		{
			// A failed read leaves the table empty, so later get calls throw.
			e.printStackTrace();
		}
	}

	public String get(int n)
	{
		return (String)lines.elementAt(n);
	}
}
