package unnamed;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prophet.chart.JavaChart;
import stubs.StubServer;
import stubs.UserConfigStub;

/**
 * The dialogs, driven through their own buttons and fields in the running applet (against the
 * stand-in server), up to what their callers receive.
 */
public class DialogsTest {

	static StubServer server;
	static AppTest.Host host; // the page the applet runs in; host.shown holds the pages it asked the browser to show
	static JavaChart applet;
	static Frame frame;
	static GlobalContext ctx;
	static ChartController cc;

	/** Starts the stand-in server and the applet signed in as "demo", with these privileges granted. */
	static void startApp(String[] grants) throws Exception {
		UserConfigStub.revokeAll();
		for (int i = 0; i < grants.length; i += 2)
			StubServer.grant(grants[i], grants[i + 1]);
		host = new AppTest.Host("signupFu", "yes", "signupOp", "yes");
		server = AppTest.server;
		applet = host.applet;
		frame = host.page;
		ctx = host.context;
		cc = host.main();
		waitFor("the chart of IBM", () -> "IBM".equals(cc.getSymbol()) && ctx.treeModel.size() > 0);
	}

	static void stopApp() {
		try { applet.stop(); applet.destroy(); } catch (Exception e) {}
		frame.dispose();
		AppTest.stopServer();
	}

	@BeforeClass
	public static void start() throws Exception {
		startApp(new String[] {"javacharts.intradayCharts", "true", "quote.intradayDuration", "60",
			"javacharts.spreadFormulas", "true", "javacharts.savedStyles", "true", "javacharts.premiumStudies", "true"});
	}

	@AfterClass
	public static void stop() { stopApp(); }

	// ---------- driving helpers ----------

	interface Check { boolean ok(); }

	interface Action { void run() throws Exception; }

	/** Runs what a menu or button would run, on the event thread (where modal dialogs are shown). */
	static void onEdt(final Action a) throws Exception {
		if (EventQueue.isDispatchThread()) { a.run(); return; }
		final Exception[] failed = new Exception[1];
		EventQueue.invokeAndWait(() -> { try { a.run(); } catch (Exception e) { failed[0] = e; } });
		if (failed[0] != null) throw failed[0];
	}

	static void edt(final Component c, final AWTEvent e) {
		try { onEdt(() -> c.dispatchEvent(e)); } catch (Exception x) { throw new RuntimeException(x); }
	}

	static void waitFor(String what, Check c) throws InterruptedException {
		for (int i = 0; i < 150 && !c.ok(); i++) Thread.sleep(100);
		assertTrue("waited for " + what, c.ok());
	}

	/** Waits until the data loader was asked for this symbol (since Logger.messages was last cleared). */
	static void requested(final String symbol) throws InterruptedException {
		waitFor("a request for " + symbol, () -> Logger.getLogText().indexOf("Loading of " + symbol + "\r\n") >= 0);
	}

	static Object field(Object o, String name) throws Exception {
		for (Class k = o.getClass(); ; k = k.getSuperclass())
			try {
				java.lang.reflect.Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) { if (k == Object.class) throw e; }
	}

	/** Clicks a button (or fires a text field / list action) as AWT would. */
	static void press(Component c) {
		edt(c, new ActionEvent(c, ActionEvent.ACTION_PERFORMED, c instanceof Button ? ((Button) c).getLabel() : ""));
	}

	static void choose(Choice c, String item) {
		c.select(item);
		edt(c, new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	static void choose(java.awt.List l, int index) {
		l.select(index);
		edt(l, new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, new Integer(index), ItemEvent.SELECTED));
	}

	/** Types a key into the field's own key listeners; returns whether they swallowed it. */
	static boolean type(Component c, char key) {
		KeyEvent k = new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key);
		java.awt.event.KeyListener[] l = c.getKeyListeners();
		for (int i = 0; i < l.length; i++) l[i].keyTyped(k);
		return k.isConsumed();
	}

	/**
	 * Answers the modal dialogs the caller opens next, in order. A step is the text to type into an
	 * InputDialog (or the list to choose in a WatchListDialog) before OK, TRUE for OK, FALSE for
	 * Cancel. The dialogs answered are put in seen.
	 */
	static Thread answer(final Object[] steps, final Dialog[] seen) {
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i < steps.length; i++) {
					BaseDialog d = null;
					for (int n = 0; d == null && n < 200; n++) {
						Window[] w = Window.getWindows();
						for (int k = 0; k < w.length; k++)
							if (w[k] instanceof BaseDialog && w[k].isShowing() && ((Dialog) w[k]).isModal()) d = (BaseDialog) w[k];
						if (d == null) try { Thread.sleep(50); } catch (InterruptedException e) { return; }
					}
					if (d == null) return;
					seen[i] = d;
					if (steps[i] instanceof String && d instanceof InputDialog) ((InputDialog) d).input.setText((String) steps[i]);
					if (steps[i] instanceof String && d instanceof WatchListDialog)
						try { ((Choice) field(d, "choice")).select((String) steps[i]); } catch (Exception e) { return; }
					final Button b = Boolean.FALSE.equals(steps[i]) ? d.cancelButton : d.okButton;
					EventQueue.invokeLater(() -> press(b));
					for (int n = 0; d.isShowing() && n < 200; n++) try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		};
		t.start();
		return t;
	}

	static UserConfigStub.User demo() { return server.users().user("K4D3M0A7C2"); }

	// ---------- the prompt and message dialogs (J13) ----------

	@Test
	public void customIntervalIsAskedForAndOutOfRangeIsRefused() throws Exception {
		final ChartPane pane = cc.chartFrame;
		pane.selectDuration("5d", false); // an intraday duration lists the minute intervals
		final Choice freq = (Choice) field(pane, "frequencyChoice");
		String before = freq.getSelectedItem();
		Dialog[] seen = new Dialog[2];
		Thread t = answer(new Object[] {"999", Boolean.TRUE}, seen);
		choose(freq, "Custom...");
		t.join();
		assertEquals("Custom Interval", seen[0].getTitle());
		assertEquals("Invalid Interval", seen[1].getTitle());
		assertEquals(before, freq.getSelectedItem());

		t = answer(new Object[] {"7"}, seen);
		choose(freq, "Custom...");
		t.join();
		assertEquals("Custom (7m)", freq.getSelectedItem());
		assertEquals(7, pane.getIntervalMinutes());
	}

	@Test
	public void promptCutsInputToItsLengthAndEnterConfirms() throws Exception {
		InputDialog d = new InputDialog(frame, "Study Set Name", "Name:", 5);
		d.input.setText("TooLongName");
		Thread t = answer(new Object[] {Boolean.TRUE}, new Dialog[1]);
		onEdt(d::show);
		t.join();
		assertTrue(d.confirmed);
		assertEquals("TooLo", d.input.getText());

		// typing is refused at the limit; Enter in the field confirms and closes
		d.input.setText("12345");
		d.input.select(5, 5);
		assertTrue(type(d.input, 'x'));
		d.confirmed = false;
		type(d.input, '\n');
		assertTrue(d.confirmed);
		assertFalse(d.isShowing());

		t = answer(new Object[] {Boolean.FALSE}, new Dialog[1]);
		onEdt(d::show);
		t.join();
		assertFalse(d.confirmed);
	}

	// ---------- custom date range (J14) ----------

	static DayCell day(Container c, int day) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof DayCell && ((Label) cs[i]).getText().equals(String.valueOf(day))) return (DayCell) cs[i];
			if (cs[i] instanceof Container) { DayCell d = day((Container) cs[i], day); if (d != null) return d; }
		}
		return null;
	}

	static void click(Component c) {
		edt(c, new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false));
	}

	static String ymd(Date d) { return new java.text.SimpleDateFormat("yyyy-MM-dd").format(d); }

	@Test
	public void customRangeIsKeptInOrderAndCharted() throws Exception {
		Choice dur = (Choice) field(cc.chartFrame, "durationChoice");
		cc.chartFrame.selectDuration("1y", false); // listed after fewer minute durations than the table holds
		String before = dur.getSelectedItem();
		choose(dur, "Custom..."); // opens the dialog; with no dates yet the duration stays
		assertEquals(before, dur.getSelectedItem());
		ChartDialog d = cc.getCustomDurationDialog();
		assertTrue(d.isShowing());
		CalendarController range = (CalendarController) field(d, "panel");
		CalendarPanel start = (CalendarPanel) field(range, "startDate");
		CalendarPanel end = (CalendarPanel) field(range, "endDate");
		String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
		choose(start.yearChoice, lastYear);
		choose(start.monthChoice, "Jul");
		click(day(start, 5));
		choose(end.yearChoice, lastYear);
		click(day(end, 20));
		choose(end.monthChoice, "Jul");
		assertEquals(lastYear + "-07-05", ymd(start.selectedDate));
		choose(end.monthChoice, "Mar"); // the end before the start: the start follows it back
		assertEquals(lastYear + "-03-20", ymd(end.selectedDate));
		assertEquals(lastYear + "-03-20", ymd(start.selectedDate));
		choose(start.monthChoice, "May"); // the start after the end: the end follows it
		assertEquals(lastYear + "-05-20", ymd(end.selectedDate));
		click(day(start, 3));
		choose(end.monthChoice, "Aug"); // the end keeps its own day
		assertEquals(lastYear + "-08-20", ymd(end.selectedDate));
		assertEquals(lastYear + "-05-03", ymd(start.selectedDate));

		press(d.okButton); // Get Chart
		assertEquals(lastYear + "-05-03", ymd(cc.getCustomStart()));
		assertEquals(lastYear + "-08-20", ymd(cc.getCustomEnd()));
		assertTrue(cc.chartFrame.isCustomDuration());
		String params = cc.chartFrame.buildRequestParams();
		assertTrue(params, params.indexOf("startDate=05/03/" + lastYear) >= 0);
	}

	// ---------- studies (J21, J23) ----------

	@Test
	public void studiesAreAddedAppliedToAStudyUpdatedAndRemovedWithIt() throws Exception {
		StudySetDialog d = cc.getStudySetDialog();
		Choice add = (Choice) field(d, "addStudyChoice");
		TextField[] param = (TextField[]) field(d, "paramFields");
		java.awt.List list = (java.awt.List) field(d, "indicatorList");
		java.util.Vector studies = cc.currentStudySet.studies;
		press((Button) field(d, "removeAllButton"));
		choose(add, "Inverse Fisher Transform"); // of the full list, and only on an oscillator
		assertTrue(((Choice) field(d, "applyToChoice")).getItem(0).startsWith("Can only be applied to an oscillator"));
		choose(add, "RSI, Wilder");
		assertEquals("14", param[1].getText());
		press((Button) field(d, "addButton"));
		assertEquals(1, studies.size());
		press((Button) field(d, "addButton")); // the same study with the same period is not added twice
		assertEquals(1, studies.size());
		StudyRef rsi = (StudyRef) studies.elementAt(0);

		choose(list, 0);
		param[1].setText("9");
		press((Button) field(d, "updateButton"));
		assertEquals("9", rsi.params[0]);

		choose(add, "Simple Moving Avg."); // applied to the RSI
		param[1].setText("5");
		choose((Choice) field(d, "applyToChoice"), rsi.toString());
		press((Button) field(d, "addButton"));
		assertEquals(2, studies.size());
		assertEquals(rsi.toQueryString(), ((StudyRef) studies.elementAt(1)).note);

		choose(list, 0);
		press((Button) field(d, "removeButton")); // removes the average applied to it as well
		assertEquals(0, studies.size());
		assertEquals(0, list.getItemCount());
	}

	@Test
	public void studySetIsSavedUnderItsNameAndDeleted() throws Exception {
		StudySetDialog d = cc.getStudySetDialog();
		press((Button) field(d, "removeAllButton"));
		choose((Choice) field(d, "addStudyChoice"), "Momentum");
		press((Button) field(d, "addButton"));
		Button save = (Button) field(d, "saveButton");

		Thread t = answer(new Object[] {""}, new Dialog[1]); // no name: nothing is saved
		press(save);
		t.join();
		assertTrue(demo().studySets.isEmpty());

		t = answer(new Object[] {"Swing"}, new Dialog[1]);
		press(save);
		t.join();
		assertTrue(demo().studySets.get("Swing"), demo().studySets.get("Swing").indexOf("MOM") >= 0);
		assertEquals("Swing", d.getSelectedStudyName());
		assertNotNull(ctx.treeModel.findByName("Swing", ctx.myStudiesNode));

		press((Button) field(d, "deleteSetButton"));
		assertFalse(demo().studySets.containsKey("Swing"));
		assertEquals(-1, d.indexOfStudy("Swing"));
		assertNull(ctx.treeModel.findByName("Swing", ctx.myStudiesNode));
	}

	@Test
	public void updatingAStudyOfALoadedSetLeavesTheSavedSetAsItWas() throws Exception {
		StudySetDialog d = cc.getStudySetDialog();
		press((Button) field(d, "removeAllButton"));
		d.addStudy(Skill.findByName("MOM")); // as its item in the tree does
		Thread t = answer(new Object[] {"Trend"}, new Dialog[1]);
		press((Button) field(d, "saveButton"));
		t.join();
		String saved = ((StudyRef) cc.currentStudySet.studies.elementAt(0)).params[0];
		boolean imposed = cc.currentStudySet.impose;
		Checkbox impose = (Checkbox) field(d, "superimposeCheckbox");
		impose.setState(!imposed);
		edt(impose, new ItemEvent(impose, ItemEvent.ITEM_STATE_CHANGED, impose, ItemEvent.SELECTED));
		choose((java.awt.List) field(d, "indicatorList"), 0);
		((TextField[]) field(d, "paramFields"))[1].setText(saved + "1");
		press((Button) field(d, "updateButton"));
		d.selectStudy("Trend", true); // as its item in the tree does
		StudySet loaded = cc.currentStudySet;
		press((Button) field(d, "deleteSetButton"));
		assertEquals(saved, ((StudyRef) loaded.studies.elementAt(0)).params[0]);
		assertEquals(imposed, loaded.impose);
	}

	// ---------- comparison (J25) ----------

	@Test
	public void comparisonAddsAnIndexAndSymbolsOnceAndDeletesThem() throws Exception {
		CompareDialog d = cc.getCompareDialog();
		java.awt.List indexes = (java.awt.List) field(d, "indexList");
		java.awt.List items = (java.awt.List) field(d, "itemsList");
		for (int i = 0; i < ctx.indexList.size(); i++)
			if (((IndexEntry) ctx.indexList.elementAt(i)).symbol.equals("$SPX")) indexes.select(i);
		press((Button) field(d, "addIndexButton"));
		((TextField) field(d, "symbolField")).setText("ko, $spx");
		press((Button) field(d, "addSymbolButton"));
		assertEquals(2, items.getItemCount());
		assertEquals("$SPX", items.getItem(0));
		assertEquals("KO", items.getItem(1));
		assertEquals("KO", ((CompareSeries) cc.chartPanel.comparisons.elementAt(1)).params[0]);

		items.select(0);
		press((Button) field(d, "deleteButton"));
		assertEquals(1, cc.chartPanel.comparisons.size());
		assertEquals("KO", items.getItem(0));
		press((Button) field(d, "deleteAllButton"));
		assertEquals(0, cc.chartPanel.comparisons.size());
		assertEquals(0, items.getItemCount());
	}

	// ---------- spreads (J26) ----------

	@Test
	public void spreadFormulaIsCreatedSavedGraphedAndDeleted() throws Exception {
		SpreadDialog d = cc.getStudyListDialog();
		SpreadRow[] rows = (SpreadRow[]) field(d, "spreadRows");
		d.show();
		Dialog[] seen = new Dialog[1];
		Thread t = answer(new Object[] {Boolean.TRUE}, seen); // nothing to graph yet
		Button graph = (Button) field(d, "graphButton");
		press(graph);
		t.join();
		assertEquals("No Formula to Graph", seen[0].getTitle());

		rows[0].quantityField.setText("2");
		choose(rows[0].marketChoice, "Crude Oil");
		choose(rows[0].operatorChoice, "-");
		choose(rows[1].marketChoice, "Heating Oil");
		press((Button) field(d, "createButton"));
		String formula = (String) field(d, "formula");
		assertEquals("( 2.0 * CL ) -( 1.0 * HO )", formula);

		TextField name = (TextField) field(d, "nameField");
		press((Button) field(d, "saveButton")); // no name: not saved
		assertTrue(demo().spreads.isEmpty());
		name.setText("Crack");
		press((Button) field(d, "saveButton"));
		waitFor("the saved spread", () -> demo().spreads.containsKey("Crack"));
		assertEquals(formula, demo().spreads.get("Crack"));
		assertEquals("Crack", d.presetChoice.getSelectedItem());

		Logger.messages.removeAllElements();
		press((Button) field(d, "graphButton"));
		requested("${" + formula + "}");

		press((Button) field(d, "deleteButton"));
		assertFalse(demo().spreads.containsKey("Crack"));
		assertNull(ctx.symbolMap.get("Crack"));
		assertEquals(0, d.presetChoice.getSelectedIndex());
		assertEquals("", name.getText());
		d.hide();
	}

	// ---------- notes (J58) ----------

	@Test
	public void enterInANoteFieldSubmitsNothingWhileTheInputIsInvalid() throws Exception {
		NoteDialog[] d = new NoteDialog[1];
		onEdt(() -> d[0] = new NoteDialog(frame, cc, false)); // as Tools > Add Note... does
		TextField stop = (TextField) field(d[0], "stopPriceField");
		stop.setText("x"); // not a price: Submit is off
		type(stop, '\n');
		assertTrue(d[0].isShowing());
		press((Button) field(d[0], "cancelButton"));
	}

	// ---------- chart styles (J48) ----------

	@Test
	public void styleIsSavedUnderACleanedNameAndDeleted() throws Exception {
		StyleDialog save = new StyleDialog(cc, frame, false);
		TextField name = (TextField) field(save, "nameField");
		name.setText("My|Look");
		Thread t = answer(new Object[] {Boolean.TRUE}, new Dialog[1]);
		onEdt(save::show);
		t.join();
		waitFor("the saved style", () -> demo().styles.containsKey("My Look"));
		assertEquals("My Look", ctx.currentStyleName);

		StyleDialog empty = new StyleDialog(cc, frame, false); // Enter with no name saves nothing
		type((Component) field(empty, "nameField"), '\n');
		assertTrue(empty.confirmed);
		assertEquals(1, demo().styles.size());

		StyleDialog delete = new StyleDialog(cc, frame, true);
		((Choice) field(delete, "styleChoice")).select("My Look");
		press(delete.okButton);
		assertFalse(demo().styles.containsKey("My Look"));
		assertFalse(delete.okButton.isEnabled());
	}

	// ---------- wizards (J46, J47) ----------

	@Test
	public void futuresWizardChartsTheChosenContract() throws Exception {
		ChartDialog w = cc.getFuturesWizard();
		ContractPanel p = cc.chartFrame.patternPanel;
		choose((Choice) field(p, "groupChoice"), "Metals");
		choose((Choice) field(p, "marketChoice"), "Gold");
		choose((Choice) field(p, "yearChoice"), "2024");
		((Choice) field(p, "monthChoice")).select("Jun");
		cc.chartFrame.selectDuration("all", false); // a duration over the stand-in's years
		Logger.messages.removeAllElements();
		press(w.okButton);
		String contract = "GC2406";
		requested(contract);
		waitFor(contract + " charted", () -> contract.equals(cc.getSymbol()) && cc.overlay != null);
		// Overlay cash: the cash market drawn as a line of its own colour over the contract, then hidden
		Object cash = field(p, "overlayCashToggle");
		onEdt(() -> p.actionPerformed(new ActionEvent(cash, ActionEvent.ACTION_PERFORMED, "")));
		waitFor("GC9413 drawn", () -> "GC9413".equals(cc.overlay.getSymbol()) && cc.overlay.getCount() > 0 && overlayPixels() > 0);
		assertEquals(contract, cc.getSymbol());
		onEdt(() -> p.actionPerformed(new ActionEvent(cash, ActionEvent.ACTION_PERFORMED, "")));
		waitFor("GC9413 hidden", () -> overlayPixels() == 0);
		Object continuous = field(p, "continuousToggle"); // the continuous contract instead
		onEdt(() -> p.actionPerformed(new ActionEvent(continuous, ActionEvent.ACTION_PERFORMED, "")));
		requested("GC1600");
		waitFor("the cash series dropped", () -> "GC1600".equals(cc.getSymbol()) && cc.overlay.getCount() == 0);
	}

	/** Pixels left of the price axis in the colour of the chart's first line after its own bars. */
	static int overlayPixels() {
		int n = 0, w = cc.chartPanel.getWidth();
		try {
			int[] p = ChartPanelTest.pixels(cc.chartPanel.captureImage(false));
			for (int i = 0; i < p.length; i++) if (i % w < cc.chartPanel.dateAxis.rightEdge && p[i] == cc.chartPanel.colorCycle[1].getRGB()) n++;
		} catch (Exception e) { return -1; }
		return n;
	}

	@Test
	public void optionsWizardChartsTheOptionSymbolOfRootMonthAndStrike() throws Exception {
		ChartDialog w = cc.getOptionsWizard();
		OptionSymbolPanel p = cc.chartFrame.optionsWizardPanel;
		((TextField) field(p, "symbolField")).setText(" ibm ");
		((Choice) field(p, "putCallChoice")).select("Put");
		((Choice) field(p, "expirationChoice")).select("Mar");
		((Choice) field(p, "strikeChoice")).select("$25.00");
		Logger.messages.removeAllElements();
		press(w.okButton);
		requested(".IBMOE");
	}

	// ---------- look up symbol (J45): the tree's symbol and company-name pairs ----------

	@Test
	public void lookUpSymbolChartsTheCompanyNamedOrSaysThereIsNone() throws Exception {
		MenuItem m = (MenuItem) ((Hashtable) field(cc.chartFrame, "menuItemsByCommand")).get("Look Up Symbol...");
		EventQueue.invokeLater(() -> m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, "Look Up Symbol...")));
		waitFor("the dialog", () -> { try { return ((Dialog) field(cc.chartFrame, "lookupDialog")).isShowing(); } catch (Exception e) { return false; } });
		SymbolLookupDialog d = (SymbolLookupDialog) field(cc.chartFrame, "lookupDialog");
		d.name.setText("xyzzy");
		press(d.okButton);
		assertEquals("No symbol found for \"xyzzy\".", ((Label) field(d, "message")).getText());
		assertTrue(d.isShowing());
		Logger.messages.removeAllElements();
		d.name.setText("coca");
		press(d.okButton);
		requested("KO");
		assertFalse(d.isShowing());
	}
}
