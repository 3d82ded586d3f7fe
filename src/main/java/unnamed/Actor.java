/*
 * Holds the state of one playfield object as public fields that other code reads and writes; it
 * has no methods, and each instance gets its own three Hitbox objects.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/*
 * Something on the playfield: the runner or a falling thing.
 */
public class Actor
{
	public static int currentSpeed;

	public Hitbox hitbox = new Hitbox();
	public Hitbox hurtbox = new Hitbox();
	public Hitbox iconBox = new Hitbox();
	public byte state;
	public int type;
	public boolean fromLeft;
	public int phase;
	public int frame;
	public int width;
	public int height;
	public PathNode[][] path;
	public boolean active;
	public boolean armed;
	public boolean hitting;
	public boolean effectPlaying;
	public boolean collected;
	public boolean paired;
	public int pairedKind;
	public Image icon;
	public int lives;
	public int energy;
	public int pathRow;
	public int pathStep;
}
