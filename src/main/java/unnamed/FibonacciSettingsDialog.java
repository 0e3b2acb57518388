package unnamed;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.text.DecimalFormat;

/**
 * Dialog for editing Fibonacci drawing level values and display settings.
 */
public final class FibonacciSettingsDialog extends BaseDialog {
	private DecimalFormat format = new DecimalFormat("##0.##");
	private double[][] levelValues = new double[3][];
	private boolean[][] levelShown = new boolean[3][];
	private int[][] levelStyles = new int[3][];
	private Checkbox[] levelCheckboxes;
	private TextField[] levelFields;
	private Choice[] levelStyleChoices;
	private Choice typeChoice;
	private int selectedType;
	private Button resetButton;

	private GlobalContext applet;

	public FibonacciSettingsDialog(GlobalContext applet, Frame parent) {
		super(parent, "Fibonacci Settings", true);
		this.applet = applet;

		for (int i = 0; i < 3; i++) {
			this.levelValues[i] = (double[]) FibonacciDefaults.levelValues[i].clone();
			this.levelShown[i] = (boolean[]) FibonacciDefaults.showFlags[i].clone();
			this.levelStyles[i] = (int[]) FibonacciDefaults.styleValues[i].clone();
		}

		buildLayout();
	}

	private final void buildLayout() {
		this.selectedType = 0;
		this.levelFields = new TextField[levelValues[selectedType].length];
		this.levelCheckboxes = new Checkbox[levelShown[selectedType].length];
		this.levelStyleChoices = new Choice[levelStyles[selectedType].length];

		this.panel.setLayout(new GridLayout(levelFields.length + 2, 3));

		typeChoice = new Choice();
		typeChoice.addItem("Retracements");
		typeChoice.addItem("Arcs");
		typeChoice.addItem("Fans");
		typeChoice.select(selectedType);
		typeChoice.addItemListener(new TypeChangeListener(this));

		resetButton = new Button("Reset");

		panel.add(typeChoice);
		panel.add(new Label(""));
		panel.add(resetButton);

		resetButton.addActionListener(new ResetListener(this));

		panel.add(new Label("Show Level"));
		panel.add(new Label("Value (%)"));
		panel.add(new Label("Line Style"));

		for (int i = 0; i < levelFields.length; i++) {
			levelCheckboxes[i] = new Checkbox("Level " + (i + 1) + ":");
			panel.add(levelCheckboxes[i]);

			levelFields[i] = new TextField();
			panel.add(levelFields[i]);

			levelStyleChoices[i] = new Choice();
			levelStyleChoices[i].addItem("Normal");
			levelStyleChoices[i].addItem("Bold");
			levelStyleChoices[i].addItem("Dotted");
			panel.add(levelStyleChoices[i]);
		}

		populateFields(false);
		pack();
	}

	private final void populateFields(boolean resetToDefaults) {
		boolean[] flags;
		double[] values;
		int[] styles;

		if (!resetToDefaults) {
			flags = levelShown[selectedType];
			values = levelValues[selectedType];
			styles = levelStyles[selectedType];
		} else {
			flags = FibonacciDefaults.defaultShow[selectedType];
			values = FibonacciDefaults.levels[selectedType];
			styles = FibonacciDefaults.defaultStyles[selectedType];
		}

		for (int i = 0; i < levelFields.length; i++) {
			boolean disabled = (FibonacciDefaults.defaultStyles[selectedType][i] == FibonacciDefaults.STYLE_UNSET);

			if (!disabled) {
				levelCheckboxes[i].setState(flags[i]);
				levelStyleChoices[i].select(styles[i]);
			} else {
				levelCheckboxes[i].setState(false);
				levelStyleChoices[i].select(0);
			}

			levelFields[i].setText(String.valueOf(values[i]));
			levelCheckboxes[i].setEnabled(!disabled);
			levelFields[i].setEnabled(!disabled);
			levelStyleChoices[i].setEnabled(!disabled);
		}

		panel.repaint();
	}

	public final void focusInput() {
		typeChoice.requestFocus();
	}

	public final boolean validateFields() {
		for (int i = 0; i < levelFields.length; i++) {
			try {
				Double parsed = new Double(levelFields[i].getText().replace(',', '.'));
				levelFields[i].setText(format.format(parsed));
			} catch (Exception e) {
				Frame parentFrame = AppUtil.getParentFrame(this);
				MessageDialog errorDialog = new MessageDialog(parentFrame, "Incorrect Value",
						"Incorrect value: " + levelFields[i].getText());
				errorDialog.show();

				levelFields[i].select(0, levelFields[i].getText().length());
				levelFields[i].requestFocus();
				return false;
			}
		}

		for (int i = 0; i < levelFields.length; i++) {
			levelValues[selectedType][i] = new Double(levelFields[i].getText().replace(',', '.')).doubleValue();
			levelShown[selectedType][i] = levelCheckboxes[i].getState();
			levelStyles[selectedType][i] = levelStyleChoices[i].getSelectedIndex();
		}

		return true;
	}

	public final void confirm() {
		if (!validateFields()) {
			return;
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < levelFields.length; j++) {
				FibonacciDefaults.levelValues[i][j] = levelValues[i][j];
				FibonacciDefaults.showFlags[i][j] = levelShown[i][j];
				FibonacciDefaults.styleValues[i][j] = levelStyles[i][j];
			}
		}

		if (!ServerApi.savePreference(applet, FibonacciDefaults.serializeAll())) {
			Frame parentFrame = AppUtil.getParentFrame(this);
			String errorMessage = "Fibonacci settings have not been saved";
			if (ServerApi.getLastError() != null) {
				errorMessage = ServerApi.getLastError();
			}

			MessageDialog errorDialog = new MessageDialog(parentFrame, "Server Error", errorMessage);
			errorDialog.show();
		}

		super.confirm();
	}

	// Accessor methods used by the listener classes

	public static final int setSelectedType(FibonacciSettingsDialog dialog, int type) {
		return dialog.selectedType = type;
	}

	public static final Choice getTypeChoice(FibonacciSettingsDialog dialog) {
		return dialog.typeChoice;
	}

	public static final void refreshFields(FibonacciSettingsDialog dialog, boolean resetToDefaults) {
		dialog.populateFields(resetToDefaults);
	}

	public static final int getSelectedType(FibonacciSettingsDialog dialog) {
		return dialog.selectedType;
	}
}
