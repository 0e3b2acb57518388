package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;

public class BaseDialog extends Dialog {

	public boolean      confirmed = false;

	private InsetPanel     topPanel;
	public InsetPanel     contentPanel;
	public InsetPanel     panel;
	private InsetPanel     bottomPanel;
	public Button       okButton;
	public Button       cancelButton;
	private boolean     firstShow = true;
	private Frame       owner = null;
	private boolean     wasVisible = false;
    
   public BaseDialog(Frame parent, String title, boolean modal) {

		this(parent, title, modal, true);
	}
   
	public BaseDialog(Frame parent, String title, boolean modal, boolean includeCancelButton) {

		super(parent, title, modal);
		this.owner = parent;

		layoutControls(includeCancelButton);
	}

	private void layoutControls(boolean includeCancelButton) {

		setResizable(false);

		topPanel = new InsetPanel(5, 5, 0, 5);
		add("North", topPanel);

		panel = contentPanel = new InsetPanel(0, 5, 0, 5);
		add("Center", contentPanel);

		bottomPanel = new InsetPanel(5, 5, 5, 5);
		bottomPanel.setLayout(new BorderLayout());

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());

		okButton = new Button("OK");
		buttonPanel.add(okButton);

		if (includeCancelButton) {
			cancelButton = new Button("Cancel");
			buttonPanel.add(cancelButton);
		}

		bottomPanel.add("Center", buttonPanel);
		add("South", bottomPanel);
	}

	public void show() {

		confirmed = false;

		// Center over the owner on the first showing, otherwise center on the screen.
		if (owner != null && owner.isVisible() && firstShow) {
			Dimension d1 = size(), d2;
			Point p = owner.getLocation();
			d2 = owner.size();
			move(p.x + (d2.width - d1.width) / 2, p.y + (d2.height - d1.height) / 2);
			firstShow = false;
		} else {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension ds = size();
			move((screen.width - ds.width) / 2,
			     (screen.height - ds.height) / 2);
			toFront();
		}

		super.show();
	}

	public void confirm() {
		hide();
	}

	public void focusInput() {
	}

	public boolean handleEvent(Event e) {

		if (!wasVisible && isVisible()) {
			focusInput();
			wasVisible = true;
		}

		if (wasVisible && !isVisible()) {
			wasVisible = false;
		}

		if (e.id == Event.WINDOW_DESTROY) {
			hide();
			return true;
		} else if ((e.id == Event.ACTION_EVENT && e.target == okButton) ||
		           (e.id == Event.KEY_RELEASE && e.key == '\n')) {
			confirmed = true;
			confirm();
			return true;
		} else if ((e.id == Event.ACTION_EVENT && e.target == cancelButton) ||
		           (e.id == Event.KEY_RELEASE && e.key == Event.ESCAPE)) {
			hide();
			return true;
		}

		return super.handleEvent(e);
	}

}
