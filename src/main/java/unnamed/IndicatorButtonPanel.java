/*
 * AWT panel padding its children by 5 pixels at top, left and bottom, none on the right.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class IndicatorButtonPanel extends Panel {

  public IndicatorButtonPanel(StudySetDialog studySelector) {
  }

  public final Insets getInsets() {
    return new Insets(5, 5, 5, 0);
  }

}
