package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Up/Down in the tree step through the list (Ctrl = fast). */
public final class CommandKeyHandler extends KeyAdapter {
  private final CommandPanel panel;

  public CommandKeyHandler(CommandPanel panel) {
    this.panel = panel;
  }

  public final void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_DOWN) {
      CommandPanel.getContext(panel).scroll(event.isControlDown(), true);
      event.consume();
    } else if (event.getKeyCode() == KeyEvent.VK_UP) {
      CommandPanel.getContext(panel).scroll(event.isControlDown(), false);
      event.consume();
    }
  }
}
