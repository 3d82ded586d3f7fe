package unnamed;

public class CheatConfig
{
	/* typed on the Play menu: digits that do not move the menu */
	public static final String cheatCode = "*1379#";
}
