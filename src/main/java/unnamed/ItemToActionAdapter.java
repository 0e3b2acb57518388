/*
 * Forwards every item state change to one action listener as an action event carrying a fixed
 * command string, so a single action handler can serve item components too.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ItemToActionAdapter implements ItemListener {

  private final ActionListener listener;

  private final String command;

  public ItemToActionAdapter(ContextMenu menu, ActionListener listener, String command) {
    this.listener = listener;
    this.command = command;
  }
  public final void itemStateChanged(ItemEvent event) {
    // The new event's source is this adapter rather than the item component, and the item event's
    // details are discarded.
    this.listener.actionPerformed(new ActionEvent(this, 0, this.command));
  }
}
