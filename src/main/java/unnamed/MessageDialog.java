/*
 * Builds a modal dialog that shows a message as one label per line, optionally followed by a
 * checkbox whose state is copied into the public checked flag when the dialog is confirmed.
 */
package unnamed;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

public final class MessageDialog extends BaseDialog {

  public boolean checked = false;

  private Checkbox checkBox = null;

  public MessageDialog(Frame frame, String title, String msg) {
    super(frame, title, true, false);
    buildLayout(msg, null);
  }
  public MessageDialog(Frame frame, String title, String msg, boolean size) {
    super(frame, title, true, true);
    buildLayout(msg, null);
  }
  public MessageDialog(Frame frame, String title, String msg, String message2, boolean size) {
    super(frame, title, true, true);
    // The checkbox starts ticked because buildLayout uses checked as its initial state.
    this.checked = true;
    buildLayout(msg, message2);
  }
  private final void buildLayout(String message, String m2) {
    Container container = new DialogPanel(this);
    // A message "a\nb" yields two labels; a GridLayout with zero rows adds a row for each
    // component.
    String[] msg = StringUtil.split(message, '\n');
    container.setLayout(new GridLayout(0, 1));
    for (int i = 0; i < msg.length; i++)
      container.add(new Label(msg[i]));
    if (m2 != null) {
      this.checkBox = new Checkbox(m2, this.checked);
      // An empty label leaves a blank row between the message and the checkbox.
      container.add(new Label(""));
      container.add(this.checkBox);
    }
    this.contentPanel.add("Center", container);
    pack();
  }
  public final void focusInput() {
    this.okButton.requestFocus();
  }
  public final void confirm() {
    // Without a checkbox, checked keeps its constructor value.
    if (this.checkBox != null)
      this.checked = this.checkBox.getState();
    super.confirm();
  }
}
