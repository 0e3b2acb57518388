package unnamed;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public final class StyleDialog extends BaseDialog implements ItemListener {

	private Label promptLabel;
	private Choice styleChoice;
	private CheckboxGroup checkboxGroup;
	private Checkbox saveAsNewBox;
	private Checkbox saveAsExistingBox;
	private Checkbox includeStudySetBox;
	private ChartController styleSource;
	private InputField nameField;
	private boolean hasExistingStyle = false;

	public StyleDialog(ChartController controller, Frame frame, boolean deleteMode) {

		super(frame, deleteMode ? "Delete Style" : "Save Style", true);

		styleSource = controller;
		styleChoice = new Choice();

		populateStyleChoice();

		if (deleteMode) {

			contentPanel.setLayout(new GridLayout(2, 1));

			promptLabel = new Label("Select Style to Delete:");

			contentPanel.add(promptLabel);
			contentPanel.add(styleChoice);

			okButton.setLabel("Delete");
			okButton.setEnabled(styleChoice.getItemCount() > 0);

			cancelButton.setLabel("Close");

		} else {

			hasExistingStyle = false;
			contentPanel.setLayout(new GridLayout(7, 1));

			checkboxGroup = new CheckboxGroup();

			saveAsNewBox = new Checkbox("Save As New Chart Style:", checkboxGroup, !hasExistingStyle);
			saveAsNewBox.addItemListener(this);

			nameField = new InputField(this, 50, 50);
			nameField.setEnabled(!hasExistingStyle);
			styleChoice.setEnabled(hasExistingStyle);

			saveAsExistingBox = new Checkbox("Save As Existing Chart Style:", checkboxGroup, hasExistingStyle);
			saveAsExistingBox.setEnabled(styleChoice.getItemCount() > 0);
			saveAsExistingBox.addItemListener(this);

			contentPanel.add(saveAsNewBox);
			contentPanel.add(nameField);
			contentPanel.add(new Label(""));

			contentPanel.add(saveAsExistingBox);
			contentPanel.add(styleChoice);
			contentPanel.add(new Label(""));

			includeStudySetBox = new Checkbox("Include Study Set");
			contentPanel.add(includeStudySetBox);
		}

		pack();
	}

	private final void populateStyleChoice() {

		Vector list = styleSource.applet.getStyleNames();

		styleChoice.removeAll();

		for (int i = 0; i < list.size(); ++i) {

			String name = (String) list.elementAt(i);

			styleChoice.addItem(name);

			if (styleSource.applet.currentStyleName != null && styleSource.applet.currentStyleName.equals(name)) {

				styleChoice.select(i);
				hasExistingStyle = true;
			}
		}

		styleChoice.setEnabled(styleChoice.getItemCount() > 0);
	}

	public final void focusInput() {

		if (saveAsNewBox != null) {

			if (saveAsNewBox.getState()) {
				nameField.requestFocus();
			} else {
				styleChoice.requestFocus();
			}
		}
	}

	public final void confirm() {

		if (nameField != null && nameField.getText().length() > nameField.length)
			nameField.setText(nameField.getText().substring(0, nameField.length));

		// without the save options the dialog runs in delete mode
		if (checkboxGroup == null) {

			styleSource.applet.removeStyle(getEnteredName());
			populateStyleChoice();
			okButton.setEnabled((styleChoice.getItemCount() > 0));
			return;
		}

		if (!getEnteredName().equals("")) {
			styleSource.saveStyle(getEnteredName(), includeStudySetBox.getState(), true);
			styleSource.applet.currentStyleName = getEnteredName();
		}

		super.confirm();
	}

	public final synchronized void show() {

		if (isVisible()) {
			return;
		}

		resize(300, getSize().height);
		move(50, 50);
		super.show();
	}

	private String getEnteredName() {
		return ((saveAsExistingBox == null) || saveAsExistingBox.getState()) ? styleChoice.getSelectedItem()
				: nameField.getText().replace('|', ' ').replace('&', ' ').replace('=', ' ');
	}

	public final void itemStateChanged(ItemEvent e) {

		if (saveAsNewBox.getState()) {

			nameField.setEnabled(true);
			nameField.requestFocus();
			styleChoice.setEnabled(false);

		} else {

			nameField.setEnabled(false);
			styleChoice.setEnabled(true);
			styleChoice.requestFocus();
		}
	}
}
