package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prophet.chart.JavaChart;
import stubs.StubServer;

/**
 * The request layer against the stand-in server: quote history through DataRequest/QuoteLoader,
 * config answers and saves through DataRequest/ContentLoader/HttpTransport and ServerApi.
 */
public class DataLayerTest {
	static StubServer server;
	static GlobalContext context;
	static ChartController chart;
	static final String KEY = "K4D3M0A7C2"; // the demo account's key in stubs/data/accounts.csv

	@BeforeClass
	public static void setUp() throws Exception {
		server = StubServer.start();
		final Hashtable params = new Hashtable();
		params.put("USERNAME", "demo");
		JavaChart applet = new JavaChart();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return url("http://127.0.0.1/jc/chart.html"); }
			public URL getCodeBase() { return url("http://127.0.0.1/jc/"); }
			public String getParameter(String name) { return (String)params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) {}
		});
		context = new GlobalContext(new ChartApplet(), applet);
		chart = new ChartController(context);
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	static URL url(String s) {
		try { return new URL(s); } catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Records the answer a loader hands its owner. */
	static final class Callback implements RequestCallback {
		Request result;
		String error;
		public synchronized void onResult(Request r) { result = r; }
		public synchronized void onError(Request r, Exception e) { error = r.text; }
	}

	static Callback loadHistory(String symbol, StockSeries series, String params) throws Exception {
		QuerySpec spec = new QuerySpec();
		spec.chart = chart;
		spec.symbol = symbol;
		spec.title = params;
		spec.formula = params;
		Callback cb = new Callback();
		Task task = new DataRequest().transform(new Request(1, "quotedata", spec, series, cb));
		assertTrue("quote request finished", task.waitFor(30000));
		Thread.sleep(200); // onComplete runs right after the watcher sees the last state
		return cb;
	}

	/** The daily rows of stubs/data/daily/SYM.csv with yyyyMMdd in [from, to). */
	static Vector rows(String symbol, int from, int to) throws Exception {
		Vector v = new Vector();
		BufferedReader r = new BufferedReader(new FileReader("stubs/data/daily/" + symbol + ".csv"));
		for (String l; (l = r.readLine()) != null;) {
			String[] f = l.split(",");
			if (f.length < 6 || !Character.isDigit(l.charAt(0))) continue;
			int d = Integer.parseInt(f[0]);
			if (d >= from && d < to) v.addElement(f);
		}
		r.close();
		return v;
	}

	/** J09/J14: a custom-dates daily history is requested, and its binary bars land in the series. */
	@Test
	public void historyParsedIntoSeries() throws Exception {
		StockSeries series = new StockSeries("IBM", "IBM");
		Callback cb = loadHistory("IBM", series, "&startDate=12/02/2024&endDate=01/01/2025&frequency=0");
		Vector expected = rows("IBM", 20241202, 20250101);
		assertNotNull("loader reported its result", cb.result);
		assertEquals(null, cb.error);
		assertEquals(expected.size(), series.getCount());
		String[] last = (String[])expected.lastElement();
		Bar bar = series.getLastBar();
		assertEquals(Double.parseDouble(last[1]), bar.open, 1e-4);
		assertEquals(Double.parseDouble(last[2]), bar.high, 1e-4);
		assertEquals(Double.parseDouble(last[3]), bar.low, 1e-4);
		assertEquals(Double.parseDouble(last[4]), bar.close, 1e-4);
		assertEquals(Long.parseLong(last[5]), bar.volume);
		assertEquals((9 * 60 + 30) * 60000L, series.openTime); // markethours footer line
	}

	/** J09: a footer's live bar so far, its time written with colons after the open, sets the last price shown. */
	@Test
	public void barsofarWithColonTimeSetsLastPrice() throws Exception {
		QuerySpec spec = new QuerySpec();
		spec.chart = chart;
		spec.symbol = "IBM";
		spec.title = "&duration=1y&frequency=0";
		StockSeries series = new StockSeries("IBM", "IBM");
		QuoteLoader loader = new QuoteLoader(new Request(1, "quotedata", spec, series, new Callback()));
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeBytes("ok|IBM|International Business Machines Corp.|1\n");
		out.writeInt(124); // 2024-12-30, one daily bar
		out.writeInt(11 * 32 + 30);
		for (int i = 0; i < 4; i++)
			out.writeFloat(158.5f);
		out.writeLong(1000L);
		out.writeInt(0);
		out.writeBytes("barsofar|IBM|2024-12-31T15:00:05|157.72|158.52|156.09|157.20|-1.29|7253900|D\nresponse.end\n");
		loader.input = new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
		assertTrue(loader.parse());
		assertEquals("157.20", series.symbol);
		assertEquals("-1.29", series.currency);
	}

	/** J09: an unknown symbol comes back as "no historical data" and no bars. */
	@Test
	public void unknownSymbolReportsNoData() throws Exception {
		StockSeries series = new StockSeries("ZZZZ", "ZZZZ");
		Callback cb = loadHistory("ZZZZ", series, "&duration=1y&frequency=0");
		assertNotNull(cb.error);
		assertTrue(cb.error, cb.error.indexOf("historical data for ZZZZ") >= 0);
		assertEquals(0, series.getCount());
	}

	/** J01: the preconfig answer is read line by line up to response.end and parsed into key|value pairs. */
	@Test
	public void preconfigAnswerParsed() throws Exception {
		Vector lines = DataRequest.fetch("/servlet/UserConfigServer?realm=JC&version=1&action=config.get"
			+ "&content=user.privileges,authkey&hostname=127.0.0.1&username=demo&app.version=1.9.9");
		assertNotNull(lines);
		assertEquals("response.end", lines.lastElement());
		java.lang.reflect.Method parse = ChartApplet.class.getDeclaredMethod("parseConfig", new Class[] { Vector.class });
		parse.setAccessible(true);
		ConfigEntry entry = (ConfigEntry)parse.invoke(null, new Object[] { lines });
		assertEquals(KEY, entry.values.get("user.authkey"));
		assertEquals("DemoTrader", entry.values.get("user.screenname"));
	}

	/** The profile the server returns for the signed-in key. */
	static Vector profile() {
		Vector lines = DataRequest.fetch("/servlet/UserConfigServer?realm=JC&version=1&action=config.get&authkey=" + KEY
			+ "&content=user.profile");
		assertNotNull(lines);
		return lines;
	}

	static void signIn() {
		GlobalContext.clientVersion = KEY; // as the preconfig's user.authkey line sets it
		context.userName = "demo";
	}

	/** J23: a study set is saved (POST body) and the next profile returns it; deleting it removes it. */
	@Test
	public void studySetSavedAndReturned() {
		signIn();
		assertTrue(ServerApi.saveStudySet(context, "Trend", "MA(20)|RSI(14)"));
		assertTrue(profile().contains("studyset.Trend|MA(20)|RSI(14)"));
		assertTrue(ServerApi.deleteStudySet(context, "Trend"));
		assertFalse(profile().contains("studyset.Trend|MA(20)|RSI(14)"));
	}

	/** J26: a spread formula is saved and returned. */
	@Test
	public void spreadFormulaSavedAndReturned() {
		signIn();
		assertTrue(ServerApi.saveSpreadFormula(context, "GoldSilver", "( 1.0 * GC ) - ( 2.0 * SI )"));
		assertTrue(profile().contains("spread.formula.GoldSilver|( 1.0 * GC ) - ( 2.0 * SI )"));
	}

	/** J31/J44/J48: preferences and a named style are saved as jcpref./chartstyle. pairs. */
	@Test
	public void preferencesAndStyleSavedAndReturned() {
		signIn();
		assertTrue(ServerApi.savePreferencePair(context, "fastStreaming", "false"));
		assertTrue(ServerApi.savePreferences(context, "Weekly", "type=Candle|freqCode=1"));
		Vector lines = profile();
		boolean pref = false, style = false;
		for (int i = 0; i < lines.size(); i++) {
			String l = (String)lines.elementAt(i);
			pref |= l.startsWith("userprefs") && l.indexOf("|jcpref.fastStreaming=false") > 0;
			style |= l.equals("style.Weekly|chartstyle.type=Candle|chartstyle.freqCode=1");
		}
		assertTrue(pref);
		assertTrue(style);
		assertTrue(ServerApi.removeChartStyle(context, "Weekly"));
	}

	/** J33: the enabled drawing items of a symbol are saved joined by '|', '+' encoded. */
	@Test
	public void drawingsSavedAndReturned() {
		signIn();
		Vector items = new Vector();
		items.addElement(new Item("line:1+2", true));
		items.addElement(new Item("hidden", false));
		items.addElement(new Item("note:a", true));
		assertTrue(ServerApi.saveSymbolValues(context, "KO", items));
		assertTrue(profile().contains("trendline.KO|line:1+2|note:a"));
	}

	static final class Item implements ValueItem {
		final String text; final boolean on;
		Item(String text, boolean on) { this.text = text; this.on = on; }
		public boolean isEnabled() { return on; }
		public String toString() { return text; }
	}

	/** J40-J42: a watch list is created (id from the answer), items added and tagged, then deleted. */
	@Test
	public void watchListLifecycle() {
		signIn();
		WatchList list = new WatchList();
		list.name = "Tech";
		list.node = new TreeItem("Tech", "0", true);
		assertTrue(ServerApi.createWatchlist(context, list));
		assertTrue(list.id > 0);
		assertEquals(String.valueOf(list.id), list.node.key);
		assertTrue(ServerApi.updateWatchlistItem(context, list.id, "IBM", true));
		assertTrue(ServerApi.updateWatchlistTag(context, list.id, "IBM", true));
		assertTrue(profile().contains("watchlist." + list.id + "|Tech|IBM|International Business Machines Corp.|true"));
		assertTrue(ServerApi.deleteWatchlist(context, list.id));
	}

	/** A "response.status|Error: ..." answer fails the save and becomes the error text shown. */
	@Test
	public void serverErrorStatusBecomesLastError() {
		signIn();
		assertFalse(ServerApi.deleteStudySet(context, "NoSuchSet"));
		assertEquals("Error: Nothing saved as NoSuchSet.", ServerApi.getLastError());
		context.userName = null; // no user: nothing is sent
		assertFalse(ServerApi.saveStudySet(context, "X", "Y"));
	}
}
