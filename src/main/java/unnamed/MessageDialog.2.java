package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

public final class MessageDialog extends BaseDialog {

	public MessageDialog(Frame frame, String title, String message) {

		super(frame, title, true);
		contentPanel.setLayout(new GridLayout(1, 1));
		contentPanel.add(new Label(message));
		pack();
	}
}
