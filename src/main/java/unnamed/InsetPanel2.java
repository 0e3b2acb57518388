package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class InsetPanel2 extends Panel {

	/** Panel with fixed top and bottom insets of 5 pixels. */
	public InsetPanel2(StudySetDialog parent) {
	}
	
	public final Insets getInsets() {
		return new Insets(5, 0, 5, 0);
	}

}
