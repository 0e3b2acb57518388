package unnamed;

import java.awt.Choice;

public final class ChoiceList extends Choice {
	public ChoiceList() {
		super();
		AppUtil.applyTheme(this);
	} // ChoiceList()
}
