package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class SymbolAddPanel extends Panel {

  public SymbolAddPanel(CompareDialog compareDialog) {
  }

  public final Insets getInsets() {
    return new Insets(0, 5, 0, 0);
  }

}
