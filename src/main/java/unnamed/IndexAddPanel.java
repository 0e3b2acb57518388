package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class IndexAddPanel extends Panel {

  public IndexAddPanel(CompareDialog compareDialog) {
  }

  public final Insets getInsets() {
    return new Insets(0, 5, 0, 0);
  }

}
