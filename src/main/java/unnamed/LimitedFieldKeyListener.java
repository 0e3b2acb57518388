/*
 * Handles typing in a LimitedTextField: Enter confirms the field's target, and other characters
 * are dropped once the text reaches maxLength.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class LimitedFieldKeyListener extends KeyAdapter
{

	private final LimitedTextField textField;

	public LimitedFieldKeyListener(LimitedTextField limitedTextField, InputDialog parentFrame)
    {
        this.textField = limitedTextField;
    }

    public final void keyTyped(KeyEvent keyevent)
    {
        // Enter ends handling here, so it is never consumed by the length check below.
        if(keyevent.getKeyChar() == '\n')
        {
            // The flag is set before confirm() runs, so confirm already sees it as true.
            LimitedTextField.getTarget(textField).confirmed = true;
            LimitedTextField.getTarget(textField).confirm();
            return;
        }
        // Block further typing once the limit is reached, unless deleting or replacing a selection
        if(textField.getText().length() >= textField.maxLength && keyevent.getKeyChar() != '\b' && keyevent.getKeyChar() != '\177' && LimitedTextField.getTarget(textField).input.getSelectionStart() == LimitedTextField.getTarget(textField).input.getSelectionEnd())
            keyevent.consume();
    }
}
