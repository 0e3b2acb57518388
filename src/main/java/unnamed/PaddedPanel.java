package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class PaddedPanel extends Panel {
  public PaddedPanel(StudyEditor editor) {
  }
  public final Insets getInsets() {
    return new Insets(5, 0, 5, 0);
  }
}
