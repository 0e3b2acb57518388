package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;

/**
 * What ChartPane's "Look Up Symbol..." needs: the constructor,
 * the field name and show(). Nothing in the files says what it looks up, so OK only closes it.
 */
public final class SymbolLookupDialog extends BaseDialog {
	public TextField name;

	public SymbolLookupDialog(ChartController controller, Frame frame) {
		super(frame, "Look Up Symbol", true);
		name = new TextField(30);
		contentPanel.setLayout(new GridLayout(2, 1));
		contentPanel.add(new Label("Company name:"));
		contentPanel.add(name);
		pack();
	}
}
