package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public final class StudySetDialog extends Dialog
		implements ActionListener, ItemListener, KeyListener {
	private static String parameterLabelText = "Parameter Label:",
		priceSource = "Price",
		volumeSource = "Volume",
		onSeparator = " on ",
		oscillatorOnlyMessage = "Can only be applied to an oscillator study such as RSI or Stochastic";
	private Vector studyCodes = new Vector();
	public Choice studySelector;
	private Choice applyToChoice;
	private Button saveButton,
		deleteSetButton;
	private Label applyToLabel,
		currentIndicatorsLabel;
	private Choice addStudyChoice;
	private Label[] paramLabels = new Label[] {
		null,
		new Label(),
		new Label(),
		new Label()
	};
	private TextField[] paramFields = new TextField[] {
		null,
		new TextField(),
		new TextField(),
		new TextField()
	};
	private Button addButton;
	private java.awt.List indicatorList;
	private Button updateButton,
		removeButton,
		removeAllButton,
		closeButton;
	private Checkbox superimposeCheckbox,
		showLastValueCheckbox;
	private Frame ownerFrame;
	private InputDialog setNameDialog;
	private String setName = "";
	private GlobalContext globalContext;
	private ChartController chartController;
	public StudySetDialog(Frame parentFrame, ChartController controller) {
		super(parentFrame, false);
		this.ownerFrame = parentFrame;
		this.globalContext = controller.applet;
		this.chartController = controller;
		setResizable(false);
		buildLayout();
	}
	public final Insets getInsets() {
		return new Insets(30, 10, 20, 10);
	}
	private final void buildLayout() {
		setTitle("Technical Studies");
		setLayout(new BorderLayout());
		Container topPanel = new Panel();
		topPanel.setLayout(new BorderLayout());
		// study set list
		Container selectorPanel = new BottomInsetPanel(this);
		selectorPanel.setLayout(new BorderLayout());
		studySelector = new Choice();
		for (int i = 0; i < this.globalContext.overlayCount(); i++) {
			StudySet set = this.chartController.getStudySet(i);
			studySelector.addItem(set.name);
		}
		studySelector.addItemListener(this);
		selectorPanel.add(studySelector);
		topPanel.add("Center", selectorPanel);
		// refill the study set list
		refreshStudyChoices();
		// save/delete buttons
		Container buttonPanel = new SetButtonPanel(this);
		buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));
		topPanel.add("East", buttonPanel);
		saveButton = new Button("Save...");
		saveButton.addActionListener(this);
		buttonPanel.add(saveButton);
		deleteSetButton = new Button("Delete Set");
		deleteSetButton.addActionListener(this);
		buttonPanel.add(deleteSetButton);
		// make study set selector visible only in profile mode
		if (this.globalContext.getBoolean("profile.yes")) {
			add("North", topPanel);
		}
		// center panel
		Container centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout());
		Container addPanel = new PaddedPanel(this);
		addPanel.setLayout(new GridLayout(0, 1));
		Container parameterPanel = new InsetPanel(this);
		parameterPanel.setLayout(new BorderLayout());
		addStudyChoice = new Choice();
		Vector studyCodeCache = new Vector();
		for (int i = 1; i < StudyInfo.studyList.size(); i++) {
			StudyInfo study = (StudyInfo) StudyInfo.studyList.elementAt(i);
			Skill skill = Skill.findByName(study.name);
			if (skill != null) {
				if (studyCodeCache.indexOf(skill.longName) == -1) studyCodeCache.addElement(skill.longName);
			}
		}
		AppUtil.sortStrings(studyCodeCache);
		addStudyChoice.addItem("Select Studies ...");
		studyCodes.addElement("");
		for (int i = 0; i < studyCodeCache.size(); i++) {
			String skillCode = (String) studyCodeCache.elementAt(i);
			Skill skill = Skill.findByLongName(skillCode);
			if (skill != null) {
				addStudyChoice.addItem(skill.longName);
				studyCodes.addElement(skill.name);
			}
		}
		addStudyChoice.addItemListener(this);
		parameterPanel.add("Center", addStudyChoice);
		Container addButtonPanel = new AddButtonPanel(this);
		// type-ahead selection by first letter
		addStudyChoice.addKeyListener(this);
		addButtonPanel.setLayout(new BorderLayout());
		addButton = new Button("  Add  ");
		addButton.addActionListener(this);
		addButtonPanel.add("Center", addButton);
		parameterPanel.add("East", addButtonPanel);
		addPanel.add(parameterPanel);
		Container parameterRow = new VerticalPaddingPanel(this);
		parameterRow.setLayout(new GridLayout(1, 0, 5, 0));
		Panel[] paramPanels = new Panel[] {
			null,
			new Panel(),
			new Panel(),
			new Panel()
		};
		for (int i = 1; i < paramPanels.length; i++) {
			paramPanels[i].setLayout(new BorderLayout());
			paramLabels[i] = new Label(parameterLabelText);
			paramLabels[i].setAlignment(Label.RIGHT);
			paramPanels[i].add("Center", paramLabels[i]);
			paramFields[i] = new TextField(4);
			paramFields[i].addActionListener(this);
			paramPanels[i].add("East", paramFields[i]);
			parameterRow.add(paramPanels[i]);
		}
		addPanel.add(parameterRow);
		Container applyPanel = new SectionPaddingPanel(this);
		applyPanel.setLayout(new BorderLayout());
		applyToLabel = new Label("Apply To:");
		applyPanel.add("West", applyToLabel);
		applyToChoice = new Choice();
		applyToChoice.addItem(priceSource);
		applyToChoice.addItemListener(this);
		applyPanel.add("Center", applyToChoice);
		addPanel.add(applyPanel);
		centerPanel.add("North", addPanel);
		Container indicatorPanel = new Panel();
		indicatorPanel.setLayout(new BorderLayout());
		currentIndicatorsLabel = new Label("Current Indicators:");
		indicatorPanel.add("North", currentIndicatorsLabel);
		indicatorList = new java.awt.List(0, false);
		indicatorList.addItemListener(this);
		indicatorPanel.add("Center", indicatorList);
		Container buttonController = new IndicatorButtonPanel(this);
		buttonController.setLayout(new GridLayout(0, 1));
		updateButton = new Button("Update");
		updateButton.addActionListener(this);
		buttonController.add(updateButton);
		buttonController.add(new Label(""));
		removeButton = new Button("Remove");
		removeButton.addActionListener(this);
		buttonController.add(removeButton);
		buttonController.add(new Label(""));
		removeAllButton = new Button("Remove All");
		removeAllButton.addActionListener(this);
		buttonController.add(removeAllButton);
		indicatorPanel.add("East", buttonController);
		centerPanel.add("Center", indicatorPanel);
		Container checkboxPanel = new Panel();
		checkboxPanel.setLayout(new GridLayout(0, 1));
		superimposeCheckbox  = new Checkbox("Superimpose lower studies");
		superimposeCheckbox.addItemListener(this);
		checkboxPanel.add(superimposeCheckbox);
		showLastValueCheckbox = new Checkbox("Show last value", true);
		showLastValueCheckbox.addItemListener(this);
		checkboxPanel.add(showLastValueCheckbox);
		centerPanel.add("South", checkboxPanel);
		add("Center", centerPanel);
		Container resetPanel = new Panel();
		closeButton = new Button("Close");
		closeButton.addActionListener(this);
		resetPanel.add(closeButton);
		add("South", resetPanel);
		// initially there are no selected indicators
		addStudyChoice.select(0);
		updateButtonStates();
		pack();
		// initially hide parameters
		for (int i = 1; i < paramLabels.length; i++) {
			paramLabels[i].setVisible(false);
			paramFields[i].setVisible(false);
		}
	}
	public final synchronized void show() {
		if (isVisible()) return;
		// check if the current set appears in the list
		for (int i = 0; i < studySelector.getItemCount(); i++) {
			String name = studySelector.getItem(i);
			if (name.equals(this.chartController.currentStudySet.name)) {
				this.studySelector.select(i);
			}
		}
		updateButtonStates();
		super.show();
	}
	private final void refreshStudyChoices() {
		// study set list
		studySelector.removeAll();
		for (int i = 0; i < this.globalContext.overlayCount(); i++) {
			StudySet set = this.chartController.getStudySet(i);
			studySelector.addItem(set.name);
		}
	}
	public final void itemStateChanged(ItemEvent evt) {
		handleControlEvent((Component) evt.getSource());
	}
	public final void actionPerformed(ActionEvent evt) {
		handleControlEvent((Component) evt.getSource());
	}
	private final void handleControlEvent(Component source) {
		if (source == studySelector) {
			loadStudy(studySelector.getSelectedIndex(), true);
		}
		if (source == addStudyChoice) {
			indicatorList.select(-1);
			updateParameterFields((String[]) null, true);
			updateButtonStates();
		}
		if (source == superimposeCheckbox) {
			// save to local cache unless it's already there
			ensureWorkingCopy();
			this.chartController.currentStudySet.impose = superimposeCheckbox.getState();
			notifyStudyChanged();
		}
		if (source == showLastValueCheckbox) {
			// save to local cache unless it's already there
			ensureWorkingCopy();
			this.chartController.currentStudySet.useLast = showLastValueCheckbox.getState();
			notifyStudyChanged();
		}
		if (source == indicatorList) {
			int i = indicatorList.getSelectedIndex();
			if (i != -1) {
				StudyRef iref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
				if (!addStudyChoice.getSelectedItem().equals(iref.study.longName)) {
					addStudyChoice.select(iref.study.longName);
				}
				updateParameterFields(iref.params, true);
			}
			updateButtonStates();
		}
		if (source == saveButton) {
			String s = this.chartController.currentStudySet.toParamString();
			int i = studySelector.getSelectedIndex();
			if (i > 0) setName = this.chartController.currentStudySet.name;
			if (setNameDialog == null) {
				setNameDialog = new InputDialog(ownerFrame, "Study Set Name", "Enter the name of your study set:", 50);
			}
			setNameDialog.input.setText(setName);
			setNameDialog.show();
			setName = setNameDialog.input.getText();
			if (setNameDialog.confirmed && !StringUtil.isEmpty(setName)) {
				if (!ServerApi.saveStudySet(this.globalContext, setName, s)) {
					String err = "Study set has not been saved";
					if (ServerApi.getLastError() != null) err = ServerApi.getLastError();
					(new MessageDialog(ownerFrame, "Server Error", err)).show();
				}
				else {
					// update the list of study sets
					if (indexOfStudy(setName) == -1) {
						StudySet set = new StudySet(setName);
						copyStudySet(this.chartController.currentStudySet, set);
						this.globalContext.addOverlay(set);
						this.globalContext.addWatchSymbol("My Studies", setName, setName);
						studySelector.addItem(setName);
						// switch to new set
						loadStudy(studySelector.getItemCount() - 1, false);
					}
					else {
						i = indexOfStudy(setName);
						// save to local cache
						StudySet set = this.chartController.getStudySet(i);
						copyStudySet(this.chartController.currentStudySet, set);
						loadStudy(i, false);
					}
				}
			}
		}
		if (source == deleteSetButton) {
			int i = studySelector.getSelectedIndex();
			if (i > 0) {
				StudySet set = this.chartController.getStudySet(i);
				// if the set to be deleted is shown in the viewer then replace with default set
				ensureWorkingCopy();
				// update the list of study sets
				this.globalContext.treeModel.moveNode(set.name, "My Studies");
				studySelector.remove(i);
				this.globalContext.removeOverlay(i);
				// update study set on the server
				ServerApi.deleteStudySet(this.globalContext, set.name);
				updateButtonStates();
			}
		}
		// remove the selected indicator together with those applied to it
		if (source == removeButton) {
			int i = indicatorList.getSelectedIndex();
			if (i != -1) {
				try {
					ensureWorkingCopy();
					StudyRef ref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
					for (int j = this.chartController.currentStudySet.studies.size() - 1; j >= 0; j--) {
						StudyRef r = (StudyRef) this.chartController.currentStudySet.studies.elementAt(j);
						if (r.note != null) {
							// if there is another indicator that depends on this one then remove it first
							if (r.note.equals(ref.toQueryString())) {
								this.chartController.currentStudySet.studies.removeElement(r);
								indicatorList.remove(describeStudyEntry(r));
							}
						}
					}
					this.chartController.currentStudySet.studies.removeElement(ref);
					indicatorList.remove(describeStudyEntry(ref));
					try {applyToChoice.remove(ref.toString());} catch (Exception e) {}
					notifyStudyChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				updateButtonStates();
			}
		}
		if (source == updateButton) {
			int i = indicatorList.getSelectedIndex();
			if (i != -1) applyStudyChanges(false);
		}
		if (source == removeAllButton) {
			clearIndicators();
			updateButtonStates();
		}
		if (source == addButton || source == paramFields[1] || source == paramFields[2] || source == paramFields[3]) {
			applyStudyChanges(true);
			updateButtonStates();
		}
		if (source == closeButton) {
			this.chartController.chartPanel.requestFocus();
			hide();
		}
	}
	private final void updateButtonStates() {
		saveButton.setEnabled(indicatorList.getItemCount() > 0);
		deleteSetButton.setEnabled(studySelector.getSelectedIndex() > 0);
		int i = indicatorList.getSelectedIndex();
		updateButton.setEnabled(i != -1);
		removeButton.setEnabled(i != -1);
		removeAllButton.setEnabled(indicatorList.getItemCount() > 0);
		applyToChoice.setEnabled(applyToChoice.getItemCount() > 0 && !applyToChoice.getItem(0).equals(oscillatorOnlyMessage));
		addButton.setEnabled(addStudyChoice.getSelectedIndex() > 0 && applyToChoice.isEnabled());
	}
	private final void updateParameterFields(String[] params, boolean focus) {
		for (int i = 1; i < paramLabels.length; i++) {
			paramLabels[i].setText(parameterLabelText);
			paramFields[i].setText("");
		}
		int i = addStudyChoice.getSelectedIndex();
		String name = (String) this.studyCodes.elementAt(i);
		if (!StringUtil.isEmpty(name)) {
			Skill skill = Skill.findByName(name);
			if (skill.param1Label != null) {
				paramLabels[1].setText(skill.param1Label + ":");
				paramFields[1].setText(
					String.valueOf((params != null && params[0] != null) ? params[0] : skill.param1Default)
				);
			}
			if (skill.param2Label != null) {
				paramLabels[2].setText(skill.param2Label + ":");
				paramFields[2].setText(
					String.valueOf((params != null && params[1] != null) ? params[1] : skill.param2Default)
				);
			}
			if (skill.param3Label != null) {
				paramLabels[3].setText(skill.param3Label + ":");
				paramFields[3].setText(
					String.valueOf((params != null && params[2] != null) ? params[2] : skill.param3Default)
				);
			}
			refreshApplyToChoices(skill);
		}
		boolean paramsVisible = false;
		for (int j = 1; j < paramLabels.length; j++) {
			paramsVisible = !paramLabels[j].getText().equals(parameterLabelText);
			paramLabels[j].setVisible(paramsVisible);
			paramFields[j].setVisible(paramsVisible);
			if (paramsVisible && j == 1 && focus) {
				paramFields[j].requestFocus();
				paramFields[j].selectAll();
			}
		}
		Container parent = paramLabels[1].getParent();
		parent.validate();
		parent.repaint();
	}
	private final void applyStudyChanges(boolean addNew) {
		int si = addStudyChoice.getSelectedIndex();
		String name = (String) studyCodes.elementAt(si);
		StudyInfo study = StudyInfo.find(name);
		String aalias = null;
		applyToChoice.getSelectedItem();
		if (applyToChoice.getSelectedItem().equals(volumeSource)) aalias = "Volume";
		else if (!applyToChoice.getSelectedItem().equals(priceSource)) {
			for (int i = 0; i < this.chartController.currentStudySet.studies.size(); i++) {
				StudyRef iref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
				if (applyToChoice.getSelectedItem().equals(iref.toString())) {
					aalias = iref.toQueryString();
				}
			}
		}
		if (addNew) {
			if (study != null && study.name != null) {
				addStudyEntry(Skill.findByName(study.name), false, paramFields[1].getText(), paramFields[2].getText(),
							  paramFields[3].getText(), paramFields[1].getText().toUpperCase(), aalias);
			}
		}
		else {
			int selected = indicatorList.getSelectedIndex();
			if (selected != -1) {
				// add to study set or save to local cache
				ensureWorkingCopy();
				StudyRef iref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(selected);
				if (iref.params[0] != null) {
					iref.params[0] = paramFields[1].getText();
				}
				if (iref.params[1] != null) {
					iref.params[1] = paramFields[2].getText();
				}
				if (iref.params[2] != null) {
					iref.params[2] = paramFields[3].getText();
				}
				iref.note = aalias;
				indicatorList.remove(selected);
				indicatorList.add(describeStudyEntry(iref), selected);
				indicatorList.select(selected);
				handleControlEvent(indicatorList);
				// regenerate the chart
				notifyStudyChanged();
			}
		}
	}
	public final int indexOfStudy(String name) {
		for (int i = 0; i < this.globalContext.overlayCount(); i++) {
			StudySet set = this.chartController.getStudySet(i);
			if (set.name.equals(name)) return i;
		}
		return -1;
	}
	public final String getSelectedStudyName() {
		return studySelector.getSelectedItem();
	}
	public final void selectStudy(String name, boolean refresh) {
		int i = indexOfStudy(name);
		if (i != -1) {
			loadStudy(i, refresh);
		}
	}
	private void refreshApplyToChoices(Skill skill) {
		String item = priceSource;
		// remember the selected item, if any
		String sel = indicatorList.getSelectedItem();
		if (sel != null) {
			int i = sel.indexOf(onSeparator);
			if (i != -1) item = sel.substring(i + onSeparator.length());
		}
		applyToChoice.removeAll();
		if (skill != null && (skill.flags & 8) != 0) {
			for (int i = 0; i < this.chartController.currentStudySet.studies.size(); i++) {
				StudyRef ref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
				if ((ref.study.flags & 8) == 0) {
					if ((ref.study.range != null && ref.study.range.length == 2) ||
						(ref.study.levels != null && ref.study.levels.length == 1 && ref.study.levels[0] == 0)) {
						applyToChoice.addItem(ref.toString());
					}
				}
			}
			if (applyToChoice.getItemCount() == 0) {
				applyToChoice.addItem(oscillatorOnlyMessage);
			}
		}
		else {
			applyToChoice.addItem(priceSource);
			if (skill != null && (skill.flags & 4) != 0) {
				if ((skill.flags & 1) != 0) {
					applyToChoice.addItem(volumeSource);
					for (int i = 0; i < this.chartController.currentStudySet.studies.size(); i++) {
						StudyRef ref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
						if ((ref.study.flags & 1) == 0 && ref.note == null) {
							applyToChoice.addItem(ref.toString());
						}
					}
				}
			}
		}
		try {applyToChoice.select(item);} catch (Exception e) {}
	}
	private String describeStudyEntry(StudyRef ref) {
		if (ref.note != null) {
			if (ref.note.equals(volumeSource)) return ref.toString() + onSeparator + volumeSource;
			for (int i = 0; i < this.chartController.currentStudySet.studies.size(); i++) {
				StudyRef iref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
				if (iref.toQueryString().equals(ref.note)) {
					return ref.toString() + onSeparator + iref.toString();
				}
			}
		}
		return ref.toString();
	}
	public final void loadStudy(int i, boolean refresh) {
		studySelector.select(i);
		this.chartController.currentStudySet = this.chartController.getStudySet(i);
		indicatorList.removeAll();
		for (int j = 0; j < this.chartController.currentStudySet.studies.size(); j++) {
			StudyRef ref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(j);
			indicatorList.add(describeStudyEntry(ref));
		}
		superimposeCheckbox.setState(this.chartController.currentStudySet.impose);
		showLastValueCheckbox.setState(this.chartController.currentStudySet.useLast);
		updateButtonStates();
		if (refresh) notifyStudyChanged();
	}
	public final void resetView() {
		clearIndicators();
		updateButtonStates();
	}
	private static void copyStudySet(StudySet s1, StudySet s2) {
		s2.studies = new Vector();
		for (int i = 0; i < s1.studies.size(); i++) {
			StudyRef ref = (StudyRef) s1.studies.elementAt(i);
			s2.studies.addElement(new StudyRef(ref.study, (String[]) ref.params.clone(), ref.note));
		}
		s2.impose = s1.impose;
		s2.useLast = s1.useLast;
	}
	private void ensureWorkingCopy() {
		// switch to the default set, copying the current set into it and remembering the current name
		if (this.chartController.currentStudySet != this.chartController.defaultStudySet) {
			setName = this.chartController.currentStudySet.name;
			copyStudySet(this.chartController.currentStudySet, this.chartController.defaultStudySet);
			this.chartController.currentStudySet = this.chartController.defaultStudySet;
			studySelector.select(0);
		}
	}
	public final void addStudy(Skill skill) {
		addStudyEntry(skill, true, null, null, null, null, null);
	}
	private void addStudyEntry(Skill skill, boolean clear, String arg1, String arg2, String arg3, String label, String source) {
		if (skill == null) return;
		StudyRef ref = ChartController.createStudy(skill, arg1, arg2, arg3, source);
		// look for a similar study with the same parameters in the list
		boolean found = false;
		for (int i = 0; i < this.chartController.currentStudySet.studies.size(); i++) {
			StudyRef aref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
			if (aref.toQueryString().equals(ref.toQueryString())) found = true;
		}
		if (!found) {
			if (clear) resetView();
			// add to the set or save to local cache
			ensureWorkingCopy();
			indicatorList.add(describeStudyEntry(ref));
			this.chartController.currentStudySet.studies.addElement(ref);
			notifyStudyChanged();
		}
		else if (clear) {
			if (this.chartController.currentStudySet.studies.size() == 1) resetView();
		}
		int i = indicatorList.getItemCount() - 1;
		indicatorList.select(i);
		handleControlEvent(indicatorList);
		paramFields[1].requestFocus();
		paramFields[1].selectAll();
	}
	private final void clearIndicators() {
		try {
			ensureWorkingCopy();
			this.chartController.currentStudySet.studies.removeAllElements();
			indicatorList.removeAll();
			applyToChoice.removeAll();
			applyToChoice.addItem(priceSource);
			applyToChoice.addItem(volumeSource);
			notifyStudyChanged();
		}
		catch (Exception e) {Logger.error("SE.02: " , e);}
	}
	public final void selectIndicatorByName(String ref) {
		for (int i = 0; i < this.chartController.currentStudySet.studies.size(); i++) {
			StudyRef aref = (StudyRef) this.chartController.currentStudySet.studies.elementAt(i);
			if (aref.toQueryString().equals(ref)) indicatorList.select(i);
		}
	}
	private final void notifyStudyChanged() {
		this.chartController.chartPanel.refreshStudies();
	}
	public final boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			this.chartController.chartPanel.requestFocus();
			hide();
			return true;
		}
		return super.handleEvent(evt);
	}
	public final void keyTyped(KeyEvent evt) {
		if (evt.getSource() == addStudyChoice) {
			for (int i = 1; i < addStudyChoice.getItemCount(); i++) {
				String item = addStudyChoice.getItem(i);
				char c = item.toLowerCase().charAt(0);
				if (c == Character.toLowerCase(evt.getKeyChar())) {
					addStudyChoice.select(i);
					updateParameterFields((String[]) null, false);
					updateButtonStates();
					break;
				}
			}
		}
	}
	public final void keyPressed(KeyEvent evt) {
	}
	public final void keyReleased(KeyEvent evt) {
	}
}
