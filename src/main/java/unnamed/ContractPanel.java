/*
 * Builds a side panel of cascading choices (group, then market, then contract year and month) and
 * two image toggles, and loads chart quotes for the chosen futures contract. Group and market
 * entries live in two static vectors that are shared by every instance; addFutureList fills them
 * and clearCache empties them. The first show() copies the group names into the group choice and
 * then calls syncSelection to match the chart's current symbol. Picking a market asks the server
 * for its years, and picking a year asks for its months. init() joins the market symbol, a
 * two-digit year and a two-digit month into one symbol and loads its quote.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

public final class ContractPanel extends ControlPanel implements ActionListener, ItemListener {
	/**
	 * Each groups entry stands for one list passed to addFutureList, and its recipient is the name
	 * shown in the group choice. Each contracts entry ties a group (sender) to a display name
	 * (subject) and a base symbol (recipient).
	 */
	private static Vector groups = new Vector(30), contracts = new Vector(300);
	private Choice groupChoice,marketChoice,monthChoice,yearChoice;
	private ImageButton overlayCashToggle,continuousToggle;
	/**
	 * Lets show() add the group names only once, however often the panel is shown again.
	 */
	private boolean loaded = false;
	
	public final static void clearCache() {
		groups.removeAllElements();
		contracts.removeAllElements();
	}
	
	public ContractPanel(ChartController controller) {
		super(controller);
		setLayout(new BorderLayout());
		Container filterPanel = new FixedSizePanel(this);
		filterPanel.setLayout(new GridLayout(0,1));
		filterPanel.add(new Label("Choose a Group:"));
		{
			Panel C = new Panel();
			C.setLayout(null);
			groupChoice = new Choice();
			groupChoice.addItem("Groups...");
			groupChoice.reshape(0,0,200,8);
			groupChoice.addItemListener(this);
			C.add(groupChoice);
			filterPanel.add(C);
		}
		filterPanel.add(new Label("Choose a Market:"));
		{
			Panel C = new Panel();
			C.setLayout(null);
			marketChoice = new Choice();
			marketChoice.addItem("Markets...");
			marketChoice.reshape(0,0,200,18);
			marketChoice.addItemListener(this);
			C.add(marketChoice);
			filterPanel.add(C);
		}
		filterPanel.add(new Label("Choose Contract:"));
		{
			Panel yearMonthPanel = new Panel();
			yearMonthPanel.setLayout(new GridLayout(1,2));
			Panel C = new Panel();
			C.setLayout(new GridLayout(1,1));
			yearChoice = new Choice();
			yearChoice.addItemListener(this);
			C.add(yearChoice);
			yearMonthPanel.add(C);
			C = new Panel();
			C.setLayout(new GridLayout(1,1));
			monthChoice = new Choice();
			C.add(monthChoice);
			yearMonthPanel.add(C);
			filterPanel.add(yearMonthPanel);
		}
		{
			Image overlayCash = null, continuous = null;
			try {
				overlayCash = AppUtil.loadImage("images/overlaycash.gif");
				continuous = AppUtil.loadImage("images/continuousContracts.gif");
				AppUtil.waitForImages(chartFrame);
			} catch (Exception e) {
				Logger.error("FW.11: ",e);
			}
			try {
				overlayCashToggle = new ImageButton(overlayCash);
				overlayCashToggle.addActionListener(this);
				filterPanel.add(overlayCashToggle);
			} catch (Exception e) {
				Logger.warn("FW.05B");
			}
			try {
				continuousToggle = new ImageButton(continuous);
				continuousToggle.addActionListener(this);
				filterPanel.add(continuousToggle);
			} catch (Exception e) {
				Logger.warn("FW.05C");
			}
		}
		add("North",filterPanel);
	}

	private final void loadYears() {
		Vector result = AppUtil.loadLines("LoadFutureContracts.jsp?symbol=" + getSelectedSymbol());
		yearChoice.removeAll();
		monthChoice.removeAll();
		if (result.size()==0)
			return;
		try {
			// Date.getYear counts from 1900, hence the added offset.
			int currentYear = 1900+new Date().getYear();
			int index = 0;
			for (int i=0;i<result.size();i++) {
				String dateCode = (String)result.elementAt(i);
				if (StringUtil.isEmpty(dateCode))
					continue;
				int year = StringUtil.parseInt(dateCode,0);
				if (year!=0 && currentYear<=year)
					index = yearChoice.getItemCount();
				yearChoice.addItem(String.valueOf(year));
			}
			yearChoice.select(index);
			loadMonths(yearChoice.getSelectedItem());
		} catch (Exception e) {
			return;
		}
	}
	
	private final void loadMonths(String year) {
		Vector result = AppUtil.loadLines("LoadFutureContracts.jsp?symbol=" + getSelectedSymbol() + "&year=" + year);
		monthChoice.removeAll();
		if (result.size()==0)
			return;
		try {
			// Date.getMonth is zero-based, so one is added to match the server's 1 to 12 month
			// numbers.
			int currentMonth = new Date().getMonth()+1;
			int index = 0;
			boolean foundCurrent = false;
			for (int i=0;i<result.size();i++) {
				String monthString = (String)result.elementAt(i);
				if (StringUtil.isEmpty(monthString))
					continue;
				int month = StringUtil.parseInt(monthString,0);
				if (month==0) continue;
				// A month outside 1 to 12 throws here, and the catch below logs it and keeps the
				// items added so far.
				monthChoice.addItem(StringUtil.monthNames[month-1]);
				// In ascending order, this selects the first month after the current one, or the
				// last month if none come later. For example, months 3, 6, 9 and 12 with current
				// month 7 give index 0, then 1, then 2 (the first month past 7), and 12 changes
				// nothing, so September is selected.
				if (month<=currentMonth) {
					index = monthChoice.getItemCount()-1;
				} else if (!foundCurrent) {
					index = monthChoice.getItemCount()-1;
					foundCurrent = true;
				}
			}
			monthChoice.select(index);
		} catch (Exception e) {
			Logger.error("FW.02: ",e);
		}
	}
	
	/**
	 * Finds the first contract whose display name matches the selected market. It returns null
	 * when nothing matches, such as when the "Markets..." placeholder is selected.
	 */
	private final String getSelectedSymbol() {
		String item = marketChoice.getSelectedItem();
		for (int i=0;i<contracts.size();i++) {
			Mail mail = (Mail)contracts.elementAt(i);
			if (mail.subject.equals(item)) {
				return mail.recipient;
			}
		}
		return null;
	}
	
	/**
	 * Brings the choices in line with the chart's symbol. Only what differs is changed, so a
	 * matching group or market does not trigger a reload.
	 */
	public final void syncSelection() {
		String curSymbol = chartFrame.chartPanel.getSymbol();
		if (SymbolUtil.isValid(curSymbol)) {
			Mail rec = null;
			// need to find the largest number of matching leading chars
			for (int i=0;i<contracts.size();i++) {
				Mail mail = (Mail)contracts.elementAt(i);
				String testSymbol = mail.recipient;
				if (!curSymbol.startsWith(testSymbol))
					continue;
				// The longest matching prefix wins. With base symbols "AB" and "ABC" and a chart
				// symbol "ABCD", "ABC" is picked.
				if (rec==null || mail.recipient.length()>rec.recipient.length())
					rec = mail;
			}
			if (rec!=null) {
				if (!groupChoice.getSelectedItem().equals(rec.sender)) {
					groupChoice.select(rec.sender);
					populateMarkets();
				}
				if (!marketChoice.getSelectedItem().equals(rec.subject)) {
					marketChoice.select(rec.subject);
					overlayCashToggle.setSelected(false);
					loadYears();
				}
			}
		}
	}
	
	private final void populateMarkets() {
		// Subtracts one because item 0 is the "Groups..." placeholder. When the placeholder is
		// selected, the method returns early and the current markets stay as they are.
		int option = groupChoice.getSelectedIndex()-1;
		if (option<0) return;
		String selected = ((Mail)groups.elementAt(option)).recipient;
		marketChoice.removeAll();
		marketChoice.addItem("Markets...");
		for (int i=0;i<contracts.size();i++) {
			Mail mail = (Mail)contracts.elementAt(i);
			if (mail.sender.equals(selected))
				marketChoice.addItem(mail.subject);
		}
		yearChoice.removeAll();
		monthChoice.removeAll();
	}
	
	public final void show() {
		super.show();
		if (!loaded) {
			for (int i=0;i<groups.size();i++) {
				String category = ((Mail)groups.elementAt(i)).recipient;
				groupChoice.addItem(category);
			}
			loaded = true;
			syncSelection();
		}
	}
	
	/**
	 * The month choice has no listener, so a month change takes effect only when init() runs.
	 */
	public final void itemStateChanged(ItemEvent evt) {
		Component target = (Component)evt.getSource();
		if (target==groupChoice) {
			populateMarkets();
			marketChoice.select(0);
		}
		if (target==marketChoice) {
			// A new market clears the overlay toggle before years are reloaded for it.
			overlayCashToggle.setSelected(false);
			loadYears();
		}
		if (target==yearChoice) {
			loadMonths(yearChoice.getSelectedItem());
		}
	}
	
	public final void actionPerformed(ActionEvent evt) {
		Component target = (Component)evt.getSource();
		if (target==overlayCashToggle) {
			StockSeries overlay = controller.overlay;
			// With no overlay series on the controller, the toggle click does nothing and the
			// button state does not flip.
			if (overlay!=null) {
				overlayCashToggle.setSelected(!overlayCashToggle.isSelected());
				if (overlayCashToggle.isSelected()) {
					String symbol = overlay.getSymbol();
					if (SymbolUtil.isValid(symbol)) {
						overlay.enabled = true;
						// An overlay that already has a parent only needs a redraw. Otherwise its
						// quote is requested for the selected market symbol with a fixed suffix.
						if (overlay.parent!=null) {
							chartFrame.chartPanel.refresh();
						} else {
							quoteCache.requestQuote(getSelectedSymbol()+"9413",chartFrame.buildRequestParams());
						}
					}
				} else {
					overlay.enabled = false;
					chartFrame.chartPanel.refresh();
				}
			}
		}
		if (target==continuousToggle) {
			quoteCache.loadQuote(getSelectedSymbol()+"1600",chartFrame.buildRequestParams());
		}
	}
	
	/**
	 * Example: market symbol "XY", year "2025" and month "March" give "XY" + "25" + "03" =
	 * "XY2503". A month name that is not found leaves the month at 1.
	 */
	public final void init() {
		String symbol = getSelectedSymbol();
		if (symbol!=null) {
			if (yearChoice.countItems()>0) {
				symbol = symbol+yearChoice.getSelectedItem().substring(2);
			}
			if (monthChoice.countItems()>0) {
				int month = 1;
				for (int i=0;i<StringUtil.monthNames.length;i++) {
					if (StringUtil.monthNames[i].equals(monthChoice.getSelectedItem())) {
						month = i+1;
					}
				}
				if (month<10)
					symbol = symbol+"0";
				symbol = symbol+month;
			}
		}
		if (symbol!=null)
			quoteCache.loadQuote(symbol,chartFrame.buildRequestParams());
	}
	
	/**
	 * The description alternates contract and name tokens separated by '|', and a name of "-"
	 * means the contract is also used as the name. An empty description adds nothing, not even the
	 * group. A bad pair is logged and tokenizing goes on.
	 */
	public final void addFutureList(String symbol,String description) {
		synchronized(this) {
			try {		
				if (StringUtil.isEmpty(description))
					return;
				groups.addElement(new Mail(symbol,symbol));
				Tokenizer tokenizer = new Tokenizer(description,'|');
				while (tokenizer.hasMoreTokens()) {
					try {
						String contract = tokenizer.nextToken();
						String name = tokenizer.nextToken();
						if (name.equals("-"))
							name = contract;
						if (contract!=null) {
							contracts.addElement(new Mail(symbol,contract,name));
						}
					} catch (Exception e) {
						Logger.error("FW.03: " + description,e);
					}
				}
			} catch (Exception e) {
				Logger.error("FW.04: " + symbol + " " +description,e);
			}
		}
	}
}
