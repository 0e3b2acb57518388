package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class SetButtonPanel extends Panel {

	/** Panel with fixed top and bottom insets of 5 pixels. */
	public SetButtonPanel(StudySetDialog parent) {
	}
	
	public final Insets getInsets() {
		return new Insets(5, 0, 5, 0);
	}

}
