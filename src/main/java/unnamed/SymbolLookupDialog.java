package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;

/**
 * Look Up Symbol: finds what was typed among the symbol and company-name pairs the applet holds in
 * its tree (top lists, indices, watch lists) and charts it as the Symbol field does.
 */
public final class SymbolLookupDialog extends BaseDialog {
	public TextField name;
	private ChartController controller;
	private Label message = new Label();

	public SymbolLookupDialog(ChartController controller, Frame frame) {
		super(frame, "Look Up Symbol", true);
		this.controller = controller;
		name = new TextField(30);
		contentPanel.setLayout(new GridLayout(3, 1));
		contentPanel.add(new Label("Company name:"));
		contentPanel.add(name);
		contentPanel.add(message);
		pack();
	}

	/** OK: charts the match and closes; with no match it says so and stays open. */
	public final void confirm() {
		String text = name.getText().trim(), symbol = find(controller.applet.treeModel.getHead(), text.toLowerCase(), null);
		message.setText(symbol == null ? "No symbol found for \"" + text + "\"." : "");
		if (symbol == null)
			return;
		controller.quoteCache.loadQuote(controller.chartFrame.resolveSymbol(symbol), controller.chartFrame.buildRequestParams());
		super.confirm();
	}

	/** The symbol of the last pair whose name starts with the text or whose symbol is it; the study and style branches left out. */
	private String find(TreeItem node, String text, String found) {
		GlobalContext c = controller.applet;
		for (; node != null; node = node.right) {
			if (node == c.technicalStudiesNode || node == c.customNode || node == c.myStudiesNode || node == c.myStylesNode)
				continue;
			// a pair is a node under a list: its name in symbol, its symbol in description
			if (node.parent != null && node.key != null && text.length() > 0
					&& (node.name.toLowerCase().startsWith(text) || node.key.equalsIgnoreCase(text)))
				found = node.key;
			found = find(node.firstChild, text, found);
		}
		return found;
	}
}
