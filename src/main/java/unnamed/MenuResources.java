package unnamed;

/*
 * The look of the menus.
 */
public class MenuResources
{
	/* highlight colour, gap between items, panel colour */
	public static int[] menuData = { 0xad3471, 6, 0x1d1d1d };
	public static int menuY = 100;
	public static int backgroundOffset;
}
