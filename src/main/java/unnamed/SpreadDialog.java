/*
 * Shows a modeless dialog for building a futures spread formula from four rows, each with a
 * quantity, a market and an operator. Create Formula turns the rows into text such as "( 2.0 * GC
 * ) - ( 1.0 * SI )". It keeps that single-line form in formula and shows a version with line
 * breaks. Save and Delete send named formulas through ServerApi and update the applet's symbolMap
 * and the preset choice. Choosing a preset loads its stored formula back. Graph passes the current
 * formula, wrapped in "${...}", to the quote cache.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class SpreadDialog extends Dialog implements ActionListener, ItemListener {
	/**
	 * marketCodes and marketNames are parallel arrays of 42 entries each. The null codes line up
	 * with the "Choose Market..." placeholder and the dashed separator rows, so those selections
	 * produce no term.
	 */
	private static String [] marketCodes,marketNames,operators;
	private SpreadRow [] spreadRows;
	private Button createButton;
	public Choice presetChoice;
	private TextArea spreadText;
	private TextField nameField;
	private Button saveButton,deleteButton,graphButton,resetButton,closeButton;
	/**
	 * Holds the formula from Create Formula or from a chosen preset, in single-line form. It stays
	 * null until one of those happens or after clearFields, and Save, Delete and Graph all require
	 * it.
	 */
	private String formula;
	private Frame owner;
	private ChartController app;
	static {
		marketCodes = new String [] {null,"AD","BP","CD","DM","JY","SF","DX",null,"CL","HO","NG","HU",null,"ED","TU","FV","TY","US",null,"C","O","S","SM","BO","W",null,"NQ","ES","NQ","SP",null,"FC","LC","LH","PB",null,"HG","GC","PA","PL","SI"};
		marketNames = new String [] {"Choose Market...","Aust. Dollar","British Pound","Can. Dollar","German Mark","Japan. Yen","Swiss Franc","US Dollar","-------------------------","Crude Oil","Heating Oil","Natural Gas","Unleaded Gas","-------------------------","Eurodollar","2-Year Note","5-Year Note","10-Year Note","30-Year Bond","-------------------------","Corn","Oats","Soybeans","Soy Meal","Soy Oil","Wheat","-------------------------","E-Mini NASD","E-Mini S&P","NASDAQ","S&P 500","-------------------------","Feeder Cattle","Live Cattle","Live Hogs","Pork Bellies","-------------------------","Copper","Gold","Palladium","Platinum","Silver"};
		operators = new String [] {"+","-","*","/"};
	}
	
	public SpreadDialog(Frame frame,ChartController applet) {
		super(frame,false);
		owner = frame;
		app = applet;
		setResizable(false);
		setTitle("Customize Spreads");
		spreadRows = new SpreadRow [4];
		spreadRows[0] = new SpreadRow();
		spreadRows[1] = new SpreadRow();
		spreadRows[2] = new SpreadRow();
		spreadRows[3] = new SpreadRow();
		Panel spreadRegion = new Panel();
		spreadRegion.setLayout(new GridLayout(7,1));
		spreadRegion.add(new Label(""));
		spreadRegion.add(spreadRows[0]);
		spreadRegion.add(spreadRows[1]);
		spreadRegion.add(spreadRows[2]);
		spreadRegion.add(spreadRows[3]);
		Panel buttonRegion = new Panel();
		createButton = new Button("Create Formula --->");
		createButton.addActionListener(this);
		buttonRegion.add(createButton);
		spreadRegion.add(buttonRegion);
		Panel previewRegion = new Panel();
		previewRegion.setLayout(new BorderLayout());
		presetChoice = new Choice();
		presetChoice.add("Pre-Defined Spreads...");
		presetChoice.addItemListener(this);
		spreadText = new TextArea(5,10);
		spreadText.setEditable(false);
		spreadText.setFont(AddNoteConstants.titleFont);
		spreadText.setBackground(Color.white);
		Panel bottomPanel = new Panel();
		{
			nameField = new TextField(15);
			saveButton = new Button("Save");
			saveButton.addActionListener(this);
			deleteButton = new Button("Delete");
			deleteButton.addActionListener(this);
			Label L = new Label("Name:");
			bottomPanel.add(L);
			bottomPanel.add(nameField);
			bottomPanel.add(saveButton);
			bottomPanel.add(deleteButton);
		}
		previewRegion.add(presetChoice,BorderLayout.NORTH);
		previewRegion.add(spreadText,BorderLayout.CENTER);
		previewRegion.add(bottomPanel,BorderLayout.SOUTH);
		Panel mainPanel = new Panel();
		mainPanel.add(spreadRegion);
		mainPanel.add(previewRegion);
		Panel bottomBox = new Panel();
		graphButton = new Button("Graph");
		graphButton.addActionListener(this);
		resetButton = new Button("Reset");
		resetButton.addActionListener(this);
		closeButton = new Button("Close");
		closeButton.addActionListener(this);
		bottomBox.add(graphButton);
		bottomBox.add(resetButton);
		bottomBox.add(closeButton);
		setLayout(new BorderLayout());
		add(mainPanel,BorderLayout.CENTER);
		add(bottomBox,BorderLayout.SOUTH);
		pack(); // run after adding components!
	}
	
	public synchronized final void show() {
		// Returns early when already visible, so the position and focus are not reset. Selecting
		// all of each quantity text lets typed input replace it.
		if (isVisible())
			return;
		for (int i=0;i<spreadRows.length;i++)
			spreadRows[i].quantityField.selectAll();
		move(50,50);
		super.show();
		spreadRows[0].quantityField.requestFocus();
	}
	
	public final boolean handleEvent(Event evt) {
		// Closing the window only hides the dialog, so its rows and formula are still there the
		// next time it is shown.
		if (evt.id==Event.WINDOW_DESTROY) {
			hide();
			return true;
		}
		return false;
	}
	
	private final void resetAll() {
		clearFields();
		for (int i=0;i<4;i++) {
			spreadRows[i].quantityField.setText("1");
			spreadRows[i].marketChoice.select(0);
			spreadRows[i].operatorChoice.select(0);
		}
	}
	
	private final void clearFields() {
		presetChoice.select(0);
		spreadText.setText("");
		nameField.setText("");
		formula = null;
	}
	
	/**
	 * Rows whose market has no code are skipped. Each term is joined to the one before it by the
	 * operator of the previous kept row, so the last kept row's operator is never used. A quantity
	 * that does not parse counts as 1. Example: row 0 with quantity 2, Gold and "-", followed by
	 * row 1 with quantity 1 and Silver, gives "( 2.0 * GC ) - ( 1.0 * SI )".
	 */
	private final String buildFormula(boolean newlines) {
		StringBuffer formula = new StringBuffer();
		boolean first = true;
		int lastOperator = 0;
		for (int i=0;i<4;i++) {
			double quantity = StringUtil.parseDouble(spreadRows[i].quantityField.getText(),1D);
			int market = spreadRows[i].marketChoice.getSelectedIndex();
			int operator = spreadRows[i].operatorChoice.getSelectedIndex();
			if (market==0 || marketCodes[market]==null)
				continue;
			// each term is written as "( quantity * CODE )", joined by the previous row's operator
			if (!first) {
				formula.append(" ");
				formula.append(operators[lastOperator]);
				if (newlines)
					formula.append("\r\n");
			}
			formula.append("( ");
			formula.append(quantity);
			formula.append(" * ");
			formula.append(marketCodes[market]);
			formula.append(" )");
			lastOperator = operator;
			first = false;
		}
		return formula.toString();
	}
	
	public final void actionPerformed(ActionEvent e) {
		Component target = (Component)e.getSource();
		if (target==createButton) {
			// The preset selection is reset because the new formula no longer matches any saved
			// entry.
			presetChoice.select(0);
			formula = buildFormula(false);
			spreadText.setText(buildFormula(true));
		} else if (target==saveButton) {
			String name = nameField.getText();
			if (StringUtil.isEmpty(name)||StringUtil.isEmpty(formula))
				return;
			ServerApi.saveSpreadFormula(app.applet,name,formula);
			// Choice.select leaves the selection unchanged when the name is missing, so the
			// comparison adds the name only if it is not yet listed. Saving under an existing name
			// keeps one entry and overwrites its symbolMap value.
			presetChoice.select(name);
			if (!name.equals(presetChoice.getSelectedItem()))
				presetChoice.add(name);
			presetChoice.select(name);
			app.applet.symbolMap.put(name,formula);
		} else if (target==deleteButton) {
			int index = presetChoice.getSelectedIndex();
			// Index 0 is the "Pre-Defined Spreads..." placeholder and cannot be deleted.
			if (index<=0)
				return;
			String item = presetChoice.getItem(index);
			if (StringUtil.isEmpty(item)||StringUtil.isEmpty(formula))
				return;
			ServerApi.deleteSpreadFormula(app.applet,item);
			presetChoice.remove(item);
			app.applet.symbolMap.remove(item);
			clearFields();
 		} else if (target==graphButton) {
			if (formula!=null)
				app.quoteCache.loadSpread("${"+formula+"}",nameField.getText(),app.chartFrame.buildRequestParams());
			else {
				MessageDialog dummyAlert = new MessageDialog(owner,"No Formula to Graph","Please click Create Formula first, and then you can Graph your spread.");
				Point alertPos = getLocationOnScreen();
				alertPos.translate(75,50);
				dummyAlert.setLocation(alertPos);
				dummyAlert.show();
				return;
			}
		} else if (target==resetButton) {
			resetAll();  
		} else if (target==closeButton) {
			hide();
		}
	}
	
	public final void itemStateChanged(ItemEvent evt) {
		Component target = (Component)evt.getSource();
		// The raw stored formula is kept for Save and Graph. The displayed copy has double spaces
		// collapsed and a line break after each operator that follows a closing parenthesis.
		if (target==presetChoice) {
			int index = presetChoice.getSelectedIndex();
			if (index>0) {
				String name = presetChoice.getItem(index);
				String formula = (String)app.applet.symbolMap.get(name);
				nameField.setText(name);
				this.formula = formula;
				formula = StringUtil.replace(formula,"  "," ");
				formula = StringUtil.replace(formula,") +",") +\r\n");
				formula = StringUtil.replace(formula,") /",") /\r\n");
				formula = StringUtil.replace(formula,") -",") -\r\n");
				formula = StringUtil.replace(formula,") *",") *\r\n");
				spreadText.setText(formula);
			}
		}
	}
	
	public final static String [] getMarketNames() {
		return marketNames;
	}
	
	public final static String [] getOperators() {
		return operators;
	}
	
}
