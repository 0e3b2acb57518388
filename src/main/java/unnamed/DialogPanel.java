package unnamed;

import java.awt.Insets;
import java.awt.Panel;

public final class DialogPanel extends Panel {

  public DialogPanel(MessageDialog dialog) {
  }

  public final Insets getInsets() {
    return new Insets(5, 5, 5, 5);
  }

}
