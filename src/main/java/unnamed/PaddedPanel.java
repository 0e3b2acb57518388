/*
 * Panel that reports five units of space above and below its contents and none at the sides.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

/**
 * Panel with vertical insets.
 */
public final class PaddedPanel extends Panel {
  public PaddedPanel(StudySetDialog editor) {
  }
  public final Insets getInsets() {
    return new Insets(5, 0, 5, 0);
  }
}
