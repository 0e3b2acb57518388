package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class FieldKeyListener extends KeyAdapter {

  private final InputField field;


  public FieldKeyListener(InputField theField, BaseDialog dialog) {
    field = theField;
  } // end constructor


  /**
   * Only allows editing for the specified number of characters.
   */
  public final void keyTyped(KeyEvent e) {

    // on enter press ok
    if (e.getKeyChar() == '\n') {
      InputField.getPanel(field).confirmed = true;
      InputField.getPanel(field).confirm();
    } // end if

    // restrict input length
    else if (field.getText().length() >= field.length &&
        e.getKeyChar() != '\b' && e.getKeyChar() != 127) {
      e.consume();
    } // end if

  } // end keyTyped

} // end FieldKeyListener
