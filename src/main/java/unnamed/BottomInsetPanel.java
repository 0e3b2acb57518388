package unnamed;

import java.awt.Insets;
import java.awt.Panel;

/**
 * BottomInsetPanel is panel for layout purposes.
 *
 */
public final class BottomInsetPanel extends Panel {
    public BottomInsetPanel(final StudySetDialog dialog) {
    }

    public final Insets getInsets() {
        return new Insets(5,0,5,5);
    }
}
