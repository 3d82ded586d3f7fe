/*
 * Ties the MIDlet lifecycle to a single GameCore canvas, which startApp shows and starts and which
 * pauseApp and destroyApp stop.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCore;

/*
 * The MIDlet the phone starts: creates the game canvas once and runs its loop.
 */
public class GameMIDlet extends MIDlet
{
	public static GameMIDlet instance;
	public static String version;
	public static boolean highResolution;
	public static boolean sfxEnabled;
	public static boolean demoMode = false;

	GameCore core;

	public GameMIDlet()
	{
		instance = this;
	}

	public void startApp()
	{
		// Only the first startApp creates the core and reads the version and sound setting; later
		// calls after a pause reuse the same core.
		if(core == null)
		{
			version = getAppProperty("MIDlet-Version");
			sfxEnabled = "true".equals(getAppProperty("sfxEnabled"));
			core = new GameCore();
		}
		Display.getDisplay(this).setCurrent(core);
		core.start();
	}

	public void pauseApp()
	{
		core.stop();
	}

	public void destroyApp(boolean unconditional)
	{
		if(core != null)
		{
			core.stop();
		}
	}
}
