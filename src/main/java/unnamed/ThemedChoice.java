package unnamed;

import java.awt.Choice;

public final class ThemedChoice extends Choice {
	public ThemedChoice() {
		super();
		ThemeUtil.applyTheme(this);
	} // ThemedChoice()
}
