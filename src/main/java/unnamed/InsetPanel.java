package unnamed;

import java.awt.Insets;
import java.awt.Panel;

/**
 * InsetPanel is panel for layout purposes.
 */
public final class InsetPanel extends Panel {
    public InsetPanel(final StudyDialog dialog) {
    }
    
    public final Insets getInsets() {
        return new Insets(5,0,5,0);
    }
}
