/*
 * Filters keystrokes so the field accepts only digits, one decimal point, a minus sign typed at
 * the start, and editing or navigation keys.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.KeyEvent;

public final class NumericTextField extends TextField {

	public NumericTextField(int columns) {
		super(columns);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	public final void processKeyEvent(KeyEvent e) {
		char c = e.getKeyChar();
		int code = e.getKeyCode();
		if (c >= '0' && c <= '9') {
			super.processKeyEvent(e);
		} else if (c == '.' && getText().indexOf(c) == -1) {
			super.processKeyEvent(e);
		} else if (c == '-' && getText().indexOf(c) == -1
				&& getCaretPosition() == 0) {
			// Reached only when the text has no minus yet and the caret is at position 0.
			super.processKeyEvent(e);
		} else if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE
				|| code == KeyEvent.VK_HOME || code == KeyEvent.VK_END
				|| code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT
				|| code == KeyEvent.VK_TAB) {
			super.processKeyEvent(e);
		} else {
			// Consuming the event keeps every other character out of the field.
			e.consume();
		}
	}
}
