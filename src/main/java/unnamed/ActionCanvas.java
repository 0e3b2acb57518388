/*
 * A canvas that chains action listeners and, when a subclass calls fireAction, sends them one
 * ACTION_PERFORMED event with a null command string.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionCanvas 
  extends Canvas 
    implements 
     AddNoteConstants {
  private transient ActionListener listener;
 
  public final synchronized void 
    addActionListener(final ActionListener listener) {
    if(listener != null) {
      // The multicaster folds each listener into one chained listener, so one call at fireAction
      // reaches every registered listener in order.
      this.listener = AWTEventMulticaster.add(this.listener, listener);
    }
  }

  protected final void fireAction() {
    final ActionEvent event 
      = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
    listener.actionPerformed(event);
  }
}
