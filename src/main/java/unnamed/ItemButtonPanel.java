package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class ItemButtonPanel extends Panel {

  public ItemButtonPanel(CompareDialog compareDialog) {
  }

  public final Insets getInsets() {
    return new Insets(0, 5, 0, 0);
  }

}
