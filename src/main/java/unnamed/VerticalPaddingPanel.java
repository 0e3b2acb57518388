/*
 * AWT panel adding 5 pixels of space above and below its children, none at the sides.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class VerticalPaddingPanel extends Panel {

  public VerticalPaddingPanel(StudySetDialog studySelector) {
  }

  public final Insets getInsets() {
    return new Insets(5, 0, 5, 0);
  }

}
