/*
 * Holds the menus of one screen and draws the one on show. Each Menu keeps its selection, a target
 * per item, its title, its back target and its soft-key labels. All menus share the single items
 * array of label ids, so setItemLabels must fill it for a menu before that menu is painted.
 * allocate must come before setupMenu or any navigation, since these index menus. paint picks one
 * of three layouts from the title and the item count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The menus of a screen: each menu's items, targets, title and soft keys,
 * the item list of the menu on show, and its drawing.
 */
public class MenuManager
{
	public static int defaultState = 0;
	public static int margin = 4;
	public static int titleHeight;
	public static int titleY;

	public static class Menu
	{
		public int selectedIndex;
		int[] targets;
		int title = -1;
		int count;
		int back = -1;
		int leftSoft = -1;
		int rightSoft = -1;

		public void reset()
		{
			selectedIndex = 0;
		}
	}

	public static class Item
	{
		public int actionId;
	}

	Screen screen;
	/**
	 * As paint uses it: [0] highlight colour, [1] extra gap between rows, [2] panel colour.
	 */
	int[] look;
	public Menu[] menus;
	public Item[] items;
	int state;
	int scroll;

	public MenuManager(Screen screen, int[] look)
	{
		this.screen = screen;
		this.look = look;
	}

	/* Room for menuCount menus of up to maxItems items. */
	public void allocate(int maxItems, int menuCount)
	{
		menus = new Menu[menuCount];
		for(int i = 0; i < menuCount; i++)
			menus[i] = new Menu();
		setItemCount(maxItems);
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setScroll(int scroll)
	{
		this.scroll = scroll;
	}

	public void setItemCount(int count)
	{
		items = new Item[count];
		for(int i = 0; i < count; i++)
			items[i] = new Item();
	}

	public void setupMenu(int menu, int[] labels, int[] targets, int title, int unused1, int count, int unused2, int back, int leftSoft, int rightSoft)
	{
		Menu m = menus[menu];
		m.targets = targets;
		m.title = title;
		m.count = count;
		m.back = back;
		m.leftSoft = leftSoft;
		m.rightSoft = rightSoft;
	}

	public void setItemLabels(int menu, int[] labels, int count)
	{
		for(int i = 0; i < count; i++)
			items[i].actionId = labels[i];
	}

	public void moveUp(int menu)
	{
		Menu m = menus[menu];
		// Adding count before subtracting keeps the value from going negative: with 6 items, 0
		// becomes (0+6-1)%6 = 5. A count of zero would divide by zero.
		m.selectedIndex = (m.selectedIndex + m.count - 1) % m.count;
	}

	public void moveDown(int menu)
	{
		Menu m = menus[menu];
		// With 6 items, 5 wraps to (5+1)%6 = 0.
		m.selectedIndex = (m.selectedIndex + 1) % m.count;
	}

	public boolean hasBackTarget(int menu)
	{
		return menus[menu].back != -1;
	}

	public int getBackTarget(int menu)
	{
		return menus[menu].back;
	}

	public boolean hasSelectTarget(int menu)
	{
		Menu m = menus[menu];
		// -1 marks an item with nothing to go to; a menu with no targets array has no targets at
		// all.
		return m.targets != null && m.targets[m.selectedIndex] != -1;
	}

	public int getSelectTarget(int menu)
	{
		return menus[menu].targets[menus[menu].selectedIndex];
	}

	public void clear()
	{
		items = null;
	}

	public void release()
	{
		clear();
	}

	public void paint(Graphics g, int menu)
	{
		Menu m = menus[menu];
		int step = Screen.lineHeight + look[1];
		g.setClip(0, 0, Screen.width, Screen.height);
		// With a title the whole screen becomes a panel; with no items as well, the scroller fills
		// the area below the title down to the bottom bar.
		if(m.title != -1)
		{
			screen.drawPanel(g, 0, 0, Screen.width, Screen.height, 0);
			GameCore.font.drawString(g, GameCore.strings.get(m.title), Screen.width >> 1, margin, Graphics.HCENTER | Graphics.TOP);
			if(m.count == 0)
				GameCore.instance.scroller.draw(g, margin, margin + step, Screen.height - Screen.bottomBar);
		}
		else if(m.count == 0)
		{
			// An untitled menu with no items shows titleText in a panel a margin taller than it on
			// each side.
			screen.drawPanel(g, 0, titleY - margin, Screen.width, titleHeight + (margin << 1), look[2]);
			GameCore.titleText.draw(g, margin, titleY, Graphics.HCENTER | Graphics.TOP);
		}
		else
		{
			int y = MenuScreen.offsetY;
			// Rows start at MenuScreen.offsetY, and the panel reaches one margin above and below
			// them.
			screen.drawPanel(g, 0, y - margin, Screen.width, m.count * step + (margin << 1), look[2]);
			for(int i = 0; i < m.count; i++)
			{
				if(i == m.selectedIndex)
					screen.drawPanel(g, 0, y + i * step - 2, Screen.width, Screen.lineHeight + 2, look[0]);
				GameCore.font.drawString(g, GameCore.strings.get(items[i].actionId), Screen.width >> 1, y + i * step, Graphics.HCENTER | Graphics.TOP);
			}
		}
		screen.drawOverlay(m.leftSoft, m.rightSoft, g, false);
	}
}
