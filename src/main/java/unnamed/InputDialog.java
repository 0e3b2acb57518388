package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * Simple modal prompt dialog with a labeled text field.
 */
public final class InputDialog extends BaseDialog {
	public LimitedTextField input;

	public InputDialog(Frame owner, String title, String label, int maxLen) {
		super(owner, title, true);

		this.input = new LimitedTextField(this, 60, maxLen);

		panel.setLayout(new GridLayout(2, 1));
		panel.add(new Label(label));
		panel.add(input);

		pack();
	}

	public final void focusInput() {
		input.selectAll();
		input.requestFocus();
	}

	public final void confirm() {
		if (input.getText().length() > input.maxLength) {
			input.setText(input.getText().substring(0, input.maxLength));
		}

		super.confirm();
	}
}
