package unnamed;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import prophet.chart.JavaChart;
import stubs.StubServer;

/**
 * The chart canvas driven through the frame's controls (ChartPane) and the mouse handler, against the
 * stand-in server: the applet is started on a page with symbol=IBM and the tests read what the chart shows.
 */
public class ChartPanelTest {

	static StubServer server;
	static JavaChart applet;
	static Frame frame;
	static ChartController cc;
	static ChartPane pane;
	static JavaChartPanel chart;

	@BeforeClass
	public static void boot() throws Exception {
		try {
			server = StubServer.start();
		} catch (java.net.BindException e) {
			server = null; // a stand-in server is already up
		}
		// the intraday privilege, granted as the server would answer it
		StubServer.grant("javacharts.intradayCharts", "true");
		StubServer.grant("quote.intradayDuration", "30");
		applet = new JavaChart();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase(); }
			public URL getCodeBase() { return codeBase(); }
			public String getParameter(String name) { return name.equals("symbol") ? "IBM" : null; }
			public AppletContext getAppletContext() { return browser; }
			public void appletResize(int w, int h) {}
		});
		frame = new Frame();
		frame.add(applet);
		frame.setSize(900, 640);
		frame.show();
		applet.init();
		applet.start();
		frame.validate();
		cc = (ChartController) GlobalContext.getInstance().clients.elementAt(0);
		pane = (ChartPane) cc.chartFrame;
		chart = cc.chartPanel;
		waitFor("IBM drawn", new Condition() { boolean met() { return "IBM".equals(chart.getSymbol()) && chart.needsRedraw; } });
	}

	@AfterClass
	public static void shutDown() {
		if (chart != null)
			chart.stop();
		if (frame != null)
			frame.dispose();
		if (server != null)
			server.stop();
		StubServer.revokeAll();
	}

	/** The page's browser: images from the stand-in server, documents only noted. */
	static final AppletContext browser = new AppletContext() {
		public java.applet.AudioClip getAudioClip(URL url) { return null; }
		public Image getImage(URL url) { return java.awt.Toolkit.getDefaultToolkit().getImage(url); }
		public java.applet.Applet getApplet(String name) { return applet; }
		public java.util.Enumeration getApplets() { return new java.util.Vector().elements(); }
		public void showDocument(URL url) { shown = url; }
		public void showDocument(URL url, String target) { shown = url; }
		public void showStatus(String status) {}
		public void setStream(String key, java.io.InputStream stream) {}
		public java.io.InputStream getStream(String key) { return null; }
		public java.util.Iterator getStreamKeys() { return null; }
	};
	static URL shown;

	static URL codeBase() {
		try { return new URL("http://127.0.0.1/"); } catch (Exception e) { return null; }
	}

	abstract static class Condition { abstract boolean met(); }

	static void waitFor(String what, Condition c) {
		long end = System.currentTimeMillis() + 20000;
		while (!c.met()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			try { Thread.sleep(50); } catch (InterruptedException e) {}
		}
	}

	/** Waits until the redraw thread has drawn what the last change asked for. */
	static void settle() {
		waitFor("redraw", new Condition() { boolean met() { return !JavaChartPanel.isRedrawPending(chart); } });
		try { Thread.sleep(150); } catch (InterruptedException e) {}
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object fieldOf(Object o, String name) {
		try { return field(o, name); } catch (Exception e) { throw new RuntimeException(e); }
	}

	static void choose(String choiceField, String item) throws Exception {
		Choice c = (Choice) field(pane, choiceField);
		for (int i = 0; i < c.getItemCount(); i++)
			if (c.getItem(i).trim().equals(item))
				c.select(i);
		assertEquals(item, c.getSelectedItem().trim());
		pane.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	static void press(String buttonField) throws Exception {
		pane.actionPerformed(new ActionEvent(field(pane, buttonField), ActionEvent.ACTION_PERFORMED, ""));
	}

	static void menu(String command) {
		MenuItem item = new MenuItem(command);
		item.setActionCommand(command);
		pane.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command));
	}

	static void load(final String symbol) throws Exception {
		((java.awt.TextField) field(pane, "symbolInput")).setText(symbol.toLowerCase());
		press("goButton");
		waitFor(symbol, new Condition() { boolean met() { return symbol.equals(chart.getSymbol()) && chart.dataReady
			&& symbol.equals(((java.awt.TextField) fieldOf(pane, "symbolInput")).getText()); } });
		settle();
	}

	static int[] pixels(Image image) throws Exception {
		int w = image.getWidth(null), h = image.getHeight(null);
		int[] p = new int[w * h];
		new PixelGrabber(image, 0, 0, w, h, p, 0, w).grabPixels();
		return p;
	}

	/** x of the middle of the bar at a date index. */
	static int xOf(int index) {
		return chart.dateAxis.x(index) + chart.barOffset;
	}

	static Event mouse(int id, int x, int y) {
		return new Event(chart, System.currentTimeMillis(), id, x, y, 0, 0);
	}

	@Before
	public void daily() throws Exception {
		if (chart.isZoomEnabled())
			chart.setZoomEnabled(false);
		if (!"IBM".equals(chart.getSymbol()) || chart.isIntraday())
			load("IBM");
	}

	// J09: typing a symbol loads it from the server and draws its bars, the last bar at the right edge
	@Test
	public void chartsTheTypedSymbol() throws Exception {
		load("KO");
		StockSeries s = chart.quoteSeries;
		assertTrue(s.getCount() > 100);
		assertEquals(chart.dateAxis.dateList.getCount() - 1, chart.dateAxis.getEndIndex());
		assertEquals(s.times[s.getLastIndex()], chart.dateAxis.lastDate().getTime());
		assertTrue(chart.priceRegion.minValue <= s.lows[s.getLastIndex()]);
		assertTrue(chart.priceRegion.maxValue >= s.highs[s.getLastIndex()]);
		// an unknown symbol: KO's chart stays, the warning is drawn over it (the tooltip's yellow box) until the next load
		((java.awt.TextField) field(pane, "symbolInput")).setText("zzzz");
		press("goButton");
		waitFor("the warning", new Condition() { boolean met() { return String.valueOf(fieldOf(chart, "message")).endsWith("historical data for ZZZZ."); } });
		settle();
		int at = (chart.getSize().height / 2 + 20) * chart.getSize().width + 30;
		assertEquals(java.awt.Color.yellow.getRGB(), pixels(chart.captureImage(false))[at]);
		assertSame(s, chart.quoteSeries);
		load("IBM");
		assertTrue(java.awt.Color.yellow.getRGB() != pixels(chart.captureImage(false))[at]);
	}

	// J10: the price-style choice sets the chart type; candles and percent draw differently from bars
	@Test
	public void priceStyles() throws Exception {
		choose("priceStyleChoice", "Bar");
		settle();
		int[] bars = pixels(chart.captureImage(false));
		choose("priceStyleChoice", "Candle");
		assertEquals(4, chart.getChartType());
		settle();
		assertFalse(java.util.Arrays.equals(bars, pixels(chart.captureImage(false))));
		choose("priceStyleChoice", "Percent");
		assertEquals(5, chart.getChartType());
		settle();
		assertTrue(chart.priceRegion.percentMode);
		// the first visible close is the 0% line
		int first = chart.dateAxis.getStartIndex();
		double close = chart.quoteSeries.getBar(chart.quoteSeries.indexOf(chart.dateAxis.dateAt(first))).close;
		assertEquals(close, chart.priceRegion.baseValue, 1e-9);
		choose("priceStyleChoice", "Bar");
		assertEquals(1, chart.getChartType());
		settle();
		assertFalse(chart.priceRegion.percentMode);
	}

	// J11: duration and frequency go into the request, and the bars come back at that size
	@Test
	public void durationAndFrequency() throws Exception {
		choose("durationChoice", "5 Yr");
		choose("frequencyChoice", "W");
		waitFor("weekly bars", new Condition() { boolean met() {
			return chart.dataReady && chart.quoteSeries != null
				&& String.valueOf(chart.quoteSeries.getProperty("duration")).equals("&duration=5y&frequency=1"); } });
		assertEquals(1, chart.getRangeSize());
		assertFalse(chart.isIntraday());
		StockSeries s = chart.quoteSeries;
		long gap = s.times[s.getLastIndex()] - s.times[s.getLastIndex() - 1];
		assertTrue(gap >= 3 * 86400000L);
		// every bar the server sent is drawn whole in a slot of its own, the date grid under it
		settle();
		assertEquals(s.getCount(), chart.dateAxis.dateList.getCount());
		int[] p = pixels(chart.captureImage(false));
		for (int i = chart.dateAxis.getStartIndex(); i <= chart.dateAxis.getEndIndex(); i++) {
			int j = s.indexOf(chart.dateAxis.dateAt(i));
			int y = (chart.priceRegion.toPixelY(s.highs[j]) + chart.priceRegion.toPixelY(s.lows[j])) / 2;
			assertEquals(ColorScheme.chartPriceColor.getRGB(), p[y * chart.getSize().width + xOf(i)]);
		}
		choose("durationChoice", "1 Yr");
		choose("frequencyChoice", "D");
		waitFor("daily bars", new Condition() { boolean met() {
			return chart.dataReady && String.valueOf(chart.quoteSeries.getProperty("duration")).equals("&duration=1y&frequency=0"); } });
		Thread.sleep(1000); // each choice asked for the chart once: let the second answer arrive
		settle();
	}

	// J12: an intraday duration asks for minute bars, and the time axis holds the session's bar times
	@Test
	public void intradayBars() throws Exception {
		choose("durationChoice", "5 day");
		waitFor("5-minute bars", new Condition() { boolean met() {
			return chart.dataReady && chart.quoteSeries != null
				&& String.valueOf(chart.quoteSeries.getProperty("duration")).equals("&duration=5d&interval=5"); } });
		settle();
		assertTrue(chart.isIntraday());
		assertEquals(5, chart.getRangeSize());
		StockSeries s = chart.quoteSeries;
		assertEquals(5 * 60000L, s.times[s.getLastIndex()] - s.times[s.getLastIndex() - 1]);
		int i = chart.dateAxis.getEndIndex() - 3;
		assertEquals(chart.dateAxis.dateAt(i).getTime(), s.times[s.indexOf(chart.dateAxis.dateAt(i))]);
		choose("durationChoice", "1 Yr");
		waitFor("daily bars", new Condition() { boolean met() {
			return chart.dataReady && String.valueOf(chart.quoteSeries.getProperty("duration")).equals("&duration=1y&frequency=0"); } });
		settle();
	}

	// J15: zoom buttons, the Unzoom menu command, the scrollbar and a dragged range
	@Test
	public void zoomAndScroll() throws Exception {
		menu("Unzoom");
		int all = chart.dateAxis.dateList.getCount();
		assertEquals(all, chart.dateAxis.visibleCount());
		press("zoomInButton");
		assertEquals(all / 2, chart.dateAxis.visibleCount());
		assertEquals(all - 1, chart.dateAxis.getEndIndex());
		press("zoomOutButton");
		assertEquals(all, chart.dateAxis.visibleCount());
		press("zoomInButton");
		press("zoomInButton");
		int n = chart.dateAxis.visibleCount();
		pane.scrollbar.setValue(10);
		pane.adjustmentValueChanged(new AdjustmentEvent(pane.scrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 10));
		assertEquals(10, chart.dateAxis.getStartIndex());
		assertEquals(n, chart.dateAxis.visibleCount());
		settle();
		// drag from bar 30 to bar 50: the chart shows those 21 bars
		ChartMouseHandler h = (ChartMouseHandler) field(chart, "mouseHandler");
		int y = chart.priceRegion.offset + chart.priceRegion.length / 2;
		h.onMouseMove(mouse(Event.MOUSE_MOVE, xOf(30), y), xOf(30), y);
		h.onMouseDown(mouse(Event.MOUSE_DOWN, xOf(30), y), xOf(30), y);
		h.onCursorMove(xOf(30), y);
		h.onMouseDrag(mouse(Event.MOUSE_DRAG, xOf(50), y), xOf(50), y);
		// J17: while dragging, the read-out compares with the bar under the pointer
		Bar compared = (Bar) field(JavaChartPanel.getTooltip(chart), "compareItem");
		assertEquals(chart.dateAxis.dateAt(50), compared.date);
		h.onMouseUp(mouse(Event.MOUSE_UP, xOf(50), y), xOf(50), y);
		assertEquals(30, chart.dateAxis.getStartIndex());
		assertEquals(50, chart.dateAxis.getEndIndex());
		menu("Unzoom");
	}

	// J15: Expand Chart leaves room right of the last bar; the Expanded Area Size menu sets how much
	@Test
	public void expandedArea() throws Exception {
		int bars = chart.dateAxis.dateList.getCount();
		chart.setExpanded(true);
		menu("Small");
		settle();
		int small = chart.dateAxis.dateList.getCount() - bars;
		menu("Super");
		settle();
		int large = chart.dateAxis.dateList.getCount() - bars;
		assertTrue(small > 0 && large > 2 * small);
		assertTrue(chart.lastBarDate().before(chart.dateAxis.lastDate()));
		chart.setExpanded(false);
		settle();
		assertEquals(bars, chart.dateAxis.dateList.getCount());
	}

	// J15: a window set by dates that end after the last date ends at the last date
	@Test
	public void windowSetByDatesEndsAtTheLastDate() throws Exception {
		BarWindow w = chart.dateAxis;
		int first = w.getStartIndex(), last = w.getEndIndex();
		w.setRange(w.dateAt(first), new Date(w.dateAt(w.dateList.getEffectiveCount() - 1).getTime() + 30 * 86400000L));
		assertEquals(first, w.getStartIndex());
		assertEquals(w.dateList.getEffectiveCount() - 1, w.getEndIndex());
		w.setLast(last);
	}

	// J18: a click on the help hot-spot opens the help page in the browser
	@Test
	public void helpHotSpot() throws Exception {
		java.awt.Rectangle r = JavaChartPanel.getHelpRect(chart);
		ChartMouseHandler h = (ChartMouseHandler) field(chart, "mouseHandler");
		int x = r.x + r.width / 2, y = r.y + r.height / 2;
		shown = null;
		h.onMouseDown(mouse(Event.MOUSE_DOWN, x, y), x, y);
		h.onMouseUp(mouse(Event.MOUSE_UP, x, y), x, y);
		assertEquals("http://www.charts.example/", String.valueOf(shown));
	}

	// J16: the read-out shows the bar under the cursor; the arrow keys move it one bar
	@Test
	public void readOutOfTheBarUnderTheCursor() throws Exception {
		press("zoomInButton");
		settle();
		ChartMouseHandler h = (ChartMouseHandler) field(chart, "mouseHandler");
		TooltipCanvas tip = JavaChartPanel.getTooltip(chart);
		int i = chart.dateAxis.getStartIndex() + 5;
		int y = chart.priceRegion.offset + 20;
		h.onMouseMove(mouse(Event.MOUSE_MOVE, xOf(i), y), xOf(i), y);
		int bar = ((Integer) field(tip, "index")).intValue();
		Date date = chart.dateAxis.dateAt(i);
		assertEquals(date.getTime(), chart.quoteSeries.getBar(bar).date.getTime());
		assertEquals(chart.priceRegion.formatValue(chart.priceRegion.toValue(y)), field(tip, "note"));
		CursorModeSelector modes = (CursorModeSelector) field(pane, "cursorModeSelector");
		modes.setIndex(3);
		press("cursorModeSelector");
		assertEquals(3, JavaChartPanel.getCursorMode(chart));
		h.onKey(Event.RIGHT);
		bar = ((Integer) field(tip, "index")).intValue();
		assertEquals(chart.dateAxis.dateAt(i + 1).getTime(), chart.quoteSeries.getBar(bar).date.getTime());
		assertNull(field(tip, "note")); // a key gives no pointer position to read a price at
		menu("Unzoom");
	}

	// J19: log scale and hide volume change the price axis and the panes
	@Test
	public void chartOptions() throws Exception {
		chart.setLogScale(true);
		assertTrue(chart.isLogMode());
		assertTrue(chart.priceRegion.logScale);
		settle();
		// on a log scale the geometric mean of the axis ends lies half-way between them
		double lo = chart.priceRegion.minValue, hi = chart.priceRegion.maxValue;
		int top = chart.priceRegion.toPixelY(hi), bottom = chart.priceRegion.toPixelY(lo);
		assertEquals((top + bottom) / 2.0, chart.priceRegion.toPixelY(Math.sqrt(lo * hi)), 2);
		chart.setLogScale(false);
		cc.putBoolean("volume.yes", false);
		chart.rebuildChart();
		settle();
		assertFalse(chart.subRegions.contains(chart.volumeAxis));
		cc.putBoolean("volume.yes", true);
		chart.rebuildChart();
		settle();
		assertTrue(chart.subRegions.contains(chart.volumeAxis));
	}

	// the studies of the current set are computed by their providers and drawn in a lower pane;
	// J21: a study applied to Volume or to another study is drawn in that one's pane, on its scale
	@Test
	public void studiesGetTheirOwnPane() throws Exception {
		Skill rsi = Skill.findByName("RSI"), ma = Skill.findByName("MA");
		assertNotNull(rsi);
		cc.currentStudySet.studies.addElement(new StudyRef(rsi, new String[]{"14", null, null}, null));
		cc.currentStudySet.studies.addElement(new StudyRef(ma, new String[]{"20", null, null}, "Volume"));
		cc.currentStudySet.studies.addElement(new StudyRef(ma, new String[]{"10", null, null}, "RSI,14"));
		cc.currentStudySet.studies.addElement(new StudyRef(ma, new String[]{"10", null, null}, null));
		cc.currentStudySet.studies.addElement(new StudyRef(Skill.findByName("IFISH"), new String[]{"9", "1", null}, "RSI,14"));
		chart.refreshStudies();
		settle();
		java.util.Vector studies = JavaChartPanel.getStudies(chart);
		CompareSeries study = (CompareSeries) studies.elementAt(0);
		assertNotNull(study.series);
		assertTrue(chart.subRegions.contains(study.region));
		assertTrue(study.region.maxValue <= 100 && study.region.minValue >= 0);
		assertSame(chart.volumeAxis, ((CompareSeries) studies.elementAt(1)).region);
		assertEquals(0, chart.volumeAxis.minValue, 0);
		assertSame(study.region, ((CompareSeries) studies.elementAt(2)).region);
		assertSame(chart.priceRegion, ((CompareSeries) studies.elementAt(3)).region);
		// a study that is not an overlay, applied to a study, is drawn in a pane of its own on its own scale
		ChartRegion fisher = ((CompareSeries) studies.elementAt(4)).region;
		assertTrue(chart.subRegions.contains(fisher) && fisher != study.region);
		assertTrue(fisher.minValue >= -1 && fisher.maxValue <= 1 && fisher.maxValue - fisher.minValue > 1); // spread over -1..1 by RSI's range
		chart.clearStudies();
		settle();
		assertEquals(0, JavaChartPanel.getStudies(chart).size());
		assertFalse(chart.subRegions.contains(study.region));
	}

	// comparisons: a second symbol drawn in percent from the first visible bar
	@Test
	public void comparisonInPercent() throws Exception {
		chart.comparisons.addElement(new CompareSeries("KO"));
		chart.reload(true, true);
		waitFor("KO", new Condition() { boolean met() { return chart.priceRegion.percentMode; } });
		assertFalse(chart.priceMode);
		// the percent scale spans both symbols' changes from their first visible close
		StockSeries ko = (StockSeries) ((java.util.Hashtable) fieldOf(chart, "seriesByKey")).get("KO");
		double pmin = 0, pmax = 0;
		for (int n = 0; n < 2; n++) {
			StockSeries s = n == 0 ? chart.quoteSeries : ko;
			double base = 0;
			for (int i = chart.dateAxis.getStartIndex(); i <= chart.dateAxis.getEndIndex(); i++) {
				int j = s.searchTime(chart.dateAxis.dateList.dates[i].getTime());
				if (j < 0)
					continue;
				if (base == 0)
					base = s.closes[j];
				pmin = Math.min(pmin, (s.closes[j] / base - 1) * 100);
				pmax = Math.max(pmax, (s.closes[j] / base - 1) * 100);
			}
		}
		assertEquals((pmax - pmin) * 1.1, chart.priceRegion.percentRange, 1E-9);
		// a new bar size asks for the comparison again
		choose("frequencyChoice", "W");
		waitFor("weekly KO", new Condition() { boolean met() {
			StockSeries ko = (StockSeries) ((java.util.Hashtable) fieldOf(chart, "seriesByKey")).get("KO");
			return ko != null && String.valueOf(ko.getProperty("duration")).endsWith("&frequency=1"); } });
		chart.comparisons.removeAllElements();
		choose("frequencyChoice", "D");
		chart.rebuildChart();
		settle();
		assertFalse(chart.priceRegion.percentMode);
	}

	// streaming: a quote updates the last bar, a quote of the next day adds one
	@Test
	public void liveQuotes() throws Exception {
		load("KO");
		StockSeries s = chart.quoteSeries;
		int n = s.getCount();
		long last = s.times[s.getLastIndex()];
		chart.updateQuote("KO", last + 3600000L, 999.0, 0, 0, 0, 0, 0, 0, 0L, 0, 0, 0, 0);
		assertEquals(n, s.getCount());
		assertEquals(999.0, s.closes[s.getLastIndex()], 0);
		assertEquals(999.0, s.highs[s.getLastIndex()], 0);
		chart.updateQuote("KO", last + 86400000L + 3600000L, 5.0, 0, 0, 0, 0, 0, 0, 0L, 0, 0, 0, 0);
		assertEquals(n + 1, s.getCount());
		assertEquals(5.0, s.lows[s.getLastIndex()], 0);
		settle();
		assertEquals(s.times[s.getLastIndex()], chart.dateAxis.lastDate().getTime());
	}

	// the hidden ##stream command replays the last 20 bars into the chart as streamed bars
	@Test
	public void hiddenStreamCommand() throws Exception {
		final StockSeries loaded = chart.quoteSeries;
		((java.awt.TextField) field(pane, "symbolInput")).setText("##stream");
		press("goButton");
		assertEquals(loaded.getCount() - 20, chart.quoteSeries.getCount());
		waitFor("replay", new Condition() { boolean met() { return chart.quoteStreamer == null; } });
		StockSeries s = chart.quoteSeries;
		assertEquals(loaded.getCount(), s.getCount());
		for (int i = s.getLastIndex() - 19; i <= s.getLastIndex(); i++) {
			assertEquals(loaded.times[i], s.times[i]);
			assertEquals(loaded.opens[i], s.opens[i], 1e-9);
			assertEquals(loaded.closes[i], s.closes[i], 1e-9);
		}
	}

	// print, mail and save take the chart's image: full size, or a quarter-size thumbnail
	@Test
	public void capturedImage() throws Exception {
		Image full = chart.captureImage(false);
		Image small = chart.captureImage(true);
		assertEquals(chart.getSize().width, full.getWidth(null));
		assertEquals(chart.getSize().height / 4, small.getHeight(null));
		int[] p = pixels(full);
		int background = ColorScheme.chartViewColor.getRGB(), drawn = 0;
		for (int i = 0; i < p.length; i++)
			if (p[i] != background)
				drawn++;
		assertTrue(drawn > p.length / 50);
	}
}
