/*
 * AWT panel whose only behavior is a fixed 5-pixel inset on its left side.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class AddButtonPanel extends Panel {

  public AddButtonPanel(StudySetDialog studySelector) {
  }

  public final Insets getInsets() {
    return new Insets(0, 5, 0, 0);
  }

}
