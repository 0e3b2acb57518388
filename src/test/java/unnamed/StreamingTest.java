package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prophet.chart.JavaChart;
import stubs.StubServer;
import stubs.UserConfigStub;

/**
 * The streaming client against the stand-in's streaming port: QuoteStreamer, QuoteParser and
 * QuoteFeedReader turn its lines into the quote records of each kind, and its errors into the
 * listener calls that switch the chart to polling.
 */
public class StreamingTest {
	static StubServer server;
	QuoteStreamer streamer;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("stub.tickMillis", "20");
		server = StubServer.start();
	}

	@AfterClass
	public static void tearDown() {
		if (frame != null)
			frame.dispose();
		server.stop();
	}

	static Frame frame;
	static ChartController chart;

	/** The applet as a page starts it (USERNAME=demo, symbol=IBM), with its IBM history loaded. */
	static ChartController chart() throws Exception {
		if (chart != null)
			return chart;
		final Hashtable params = new Hashtable();
		params.put("USERNAME", "demo");
		params.put("symbol", "IBM");
		JavaChart applet = new JavaChart();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return url("http://127.0.0.1/jc/chart.html"); }
			public URL getCodeBase() { return url("http://127.0.0.1/jc/"); }
			public String getParameter(String name) { return (String)params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) {}
		});
		frame = new Frame();
		frame.add(applet);
		frame.setSize(800, 600);
		frame.setVisible(true);
		applet.init();
		applet.start();
		GlobalContext g = (GlobalContext)GlobalContext.instances.lastElement();
		chart = (ChartController)g.clients.elementAt(0);
		for (int t = 0; t < 300 && (chart.chartPanel.quoteSeries == null || chart.chartPanel.quoteSeries.getCount() == 0); t++)
			Thread.sleep(100);
		assertTrue("IBM history loaded", chart.chartPanel.quoteSeries.getCount() > 0);
		return chart;
	}

	static URL url(String s) {
		try { return new URL(s); } catch (Exception e) { throw new RuntimeException(e); }
	}

	@After
	public void stop() {
		UserConfigStub.revokeAll();
		if (streamer != null)
			streamer.shutdown();
	}

	/** Keeps what the feed hands its listener. */
	static final class Recorder implements QuoteListener {
		final Vector records = new Vector();
		String error, unknown, unsupported;
		void add(DataRecord r) { synchronized (records) { records.addElement(r); } }
		public void onUpdate(Stopwatch q) { add(q); }
		public void onUpdate(OptionQuote q) { add(q); }
		public void onUpdate(FutureRecord q) { add(q); }
		public void onUpdate(IndexQuote q) { add(q); }
		public void onUpdate(FundRecord q) { add(q); }
		public void onUpdate(BondQuote q) { add(q); }
		public void onUpdate(FxRecord q) { add(q); }
		public void onUpdate(TradeRecord q) { add(q); }
		public void onUpdate(MoneyMarketRecord q) { add(q); }
		public void onUpdate(BarRecord q) { add(q); }
		public synchronized void onUnrecognizedSymbol(String s) { unknown = s; }
		public synchronized void onStreamUnsupported(String s) { unsupported = s; }
		public synchronized void onQuoteError(String m) { error = m; }

		/** The n-th record (from 0) labelled sym, waiting up to 10 s for it. */
		DataRecord get(String sym, int n) throws InterruptedException {
			for (int t = 0; t < 1000; t++) {
				synchronized (records) {
					int k = 0;
					for (int i = 0; i < records.size(); i++) {
						DataRecord r = (DataRecord)records.elementAt(i);
						if (sym.equals(r.getLabel()) && k++ == n)
							return r;
					}
				}
				Thread.sleep(10);
			}
			return null;
		}

		synchronized boolean waitFor(String what) throws InterruptedException {
			for (int t = 0; t < 100 && error == null && unknown == null && unsupported == null; t++)
				wait(100);
			return error != null || unknown != null || unsupported != null;
		}
	}

	QuoteStreamer stream(Recorder r, String symbols) throws Exception {
		Vector syms = new Vector(), ports = new Vector();
		String[] s = symbols.split(",");
		for (int i = 0; i < s.length; i++)
			syms.addElement(s[i]);
		ports.addElement("1127");
		streamer = new QuoteStreamer(r, syms, "127.0.0.1", ports, "K4D3M0A7C2");
		streamer.start();
		return streamer;
	}

	/** Column col of the last row of a stand-in data file (the streamed session is drawn from it). */
	static double lastRow(String file, int col, int back) throws Exception {
		Vector rows = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String l; (l = in.readLine()) != null;)
			if (l.length() > 0 && Character.isDigit(l.charAt(0)))
				rows.addElement(l.split(","));
		in.close();
		return Double.parseDouble(((String[])rows.elementAt(rows.size() - 1 - back))[col]);
	}

	static double firstIntraday(int col) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader("stubs/data/intraday/IBM/20241231.csv"));
		String l;
		while ((l = in.readLine()) != null && !Character.isDigit(l.charAt(0)))
			;
		in.close();
		return Double.parseDouble(l.split(",")[col]);
	}

	/** J51: each symbol's first line becomes the record of its kind; update lines change its values. */
	@Test
	public void updateLinesParsedIntoRecordKinds() throws Exception {
		UserConfigStub.grant("javacharts.streamingCharts", "true");
		Recorder r = new Recorder();
		stream(r, "IBM,$SPX,GC");

		DataRecord ibm = r.get("IBM", 0);
		assertNotNull("stock record", ibm);
		assertTrue(ibm instanceof Stopwatch);
		assertEquals(1, ibm.getKind());
		assertEquals(firstIntraday(1), ibm.getLastPrice(), 1e-6);
		assertEquals(lastRow("stubs/data/daily/IBM.csv", 4, 1), ibm.getPrevClose(), 1e-6);
		assertEquals(firstIntraday(1) - 0.01, ((BarRecord)ibm).getBid(), 1e-6); // B: the bid
		assertEquals(100, ((BarRecord)ibm).getBidSize());

		DataRecord update = r.get("IBM", 1);
		assertNotNull("stock update", update);
		assertEquals(firstIntraday(4), update.getLastPrice(), 1e-6);
		assertEquals(firstIntraday(2), update.getDayHigh(), 1e-6);
		assertEquals(firstIntraday(3), update.getDayLow(), 1e-6);
		assertEquals(firstIntraday(5), update.getVolume(), 1e-6);
		assertEquals(firstIntraday(4) - lastRow("stubs/data/daily/IBM.csv", 4, 1), update.getNetChange(), 1e-6);

		DataRecord index = r.get("$SPX", 0);
		assertNotNull("index record", index);
		assertTrue(index instanceof IndexQuote);
		assertEquals(2, index.getKind());
		assertEquals(lastRow("stubs/data/daily/$SPX.csv", 1, 0), index.getLastPrice(), 1e-6);

		DataRecord future = r.get("GC", 0);
		assertNotNull("future record", future);
		assertTrue(future instanceof FutureQuote);
		assertEquals(3, future.getKind());
		assertEquals(lastRow("stubs/data/daily/GC.csv", 1, 0), future.getLastPrice(), 1e-6);
	}

	/** J51: an ERROR line (no streaming privilege) reaches the listener, whose answer is to poll. */
	@Test
	public void errorLineReportedToListener() throws Exception {
		Recorder r = new Recorder();
		stream(r, "IBM");
		assertTrue(r.waitFor("error"));
		assertEquals("Streaming quotes are not enabled for this account.", r.error);
		assertEquals(0, r.records.size());
	}

	/** J51: an unknown symbol is reported as such (the chart then polls). */
	@Test
	public void unknownSymbolReported() throws Exception {
		UserConfigStub.grant("javacharts.streamingCharts", "true");
		Recorder r = new Recorder();
		stream(r, "ZZZZ");
		assertTrue(r.waitFor("unknown"));
		assertEquals("ZZZZ", r.unknown);
	}

	/** J51: a feed stopped by an error line, with lines queued after it, still shuts down. */
	@Test
	public void feedStoppedByErrorShutsDown() throws Exception {
		Recorder r = new Recorder();
		final QuoteFeedReader feed = new QuoteFeedReader(r, null, new Hashtable(), new Hashtable());
		feed.start();
		feed.enqueue("ERROR:Feed closed");
		feed.join(5000);
		feed.enqueue("IBM|c150.00");
		Thread stop = new Thread() { public void run() { feed.shutdown(); } };
		stop.setDaemon(true);
		stop.start();
		stop.join(5000);
		assertEquals("Feed closed", r.error);
		assertFalse("shutdown returned", stop.isAlive());
	}

	/** J51: a server that greets, then resets the connection instead of answering the command, is connected to again. */
	@Test
	public void resetCommandExchangeReconnects() throws Exception {
		final java.net.ServerSocket socket = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		final int[] accepted = { 0 };
		Thread t = new Thread() {
			public void run() {
				try {
					for (;;) {
						java.net.Socket s = socket.accept();
						accepted[0]++;
						s.getOutputStream().write("HiLo:Prophet\n".getBytes());
						new BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine();
						s.setSoLinger(true, 0); // the connection is reset
						s.close();
					}
				} catch (Exception e) {}
			}
		};
		t.setDaemon(true);
		t.start();
		Vector syms = new Vector(), ports = new Vector();
		syms.addElement("IBM");
		ports.addElement(String.valueOf(socket.getLocalPort()));
		streamer = new QuoteStreamer(new Recorder(), syms, "127.0.0.1", ports, "K4D3M0A7C2");
		streamer.start();
		for (int i = 0; i < 100 && accepted[0] < 2; i++)
			Thread.sleep(100);
		socket.close();
		assertTrue("connections: " + accepted[0], accepted[0] >= 2);
	}

	/** J51: with the privilege granted, the streamed quotes move the chart's last bar. */
	@Test
	public void liveUpdatesMoveTheLastBar() throws Exception {
		ChartController c = chart();
		UserConfigStub.grant("javacharts.streamingCharts", "true");
		Bar last = c.chartPanel.quoteSeries.getLastBar();
		double dayClose = last.close;
		Vector closes = new Vector();
		BufferedReader in = new BufferedReader(new FileReader("stubs/data/intraday/IBM/20241231.csv"));
		for (String l; (l = in.readLine()) != null;)
			if (Character.isDigit(l.charAt(0)))
				closes.addElement(Double.valueOf(Double.parseDouble(l.split(",")[4])));
		in.close();
		// the side panel's Streaming Chart: polled first, then the quote streamer takes over
		ChartOptionsPanel side = c.chartFrame.sidePanel;
		side.streamingCheckbox.setState(true);
		side.itemStateChanged(new java.awt.event.ItemEvent(side.streamingCheckbox,
				java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "Streaming Chart", java.awt.event.ItemEvent.SELECTED));
		for (int t = 0; t < 200 && c.chartPanel.quoteSeries.getLastBar().close == dayClose; t++)
			Thread.sleep(50);
		double now = c.chartPanel.quoteSeries.getLastBar().close;
		assertFalse("the quote streamer was started", c.chartPanel.refreshPending);
		// a symbol typed with the box ticked is streamed, and IBM's stream ends
		java.lang.reflect.Field streamer = ChartController.class.getDeclaredField("quoteStreamer");
		streamer.setAccessible(true);
		QuoteStreamer ibm = (QuoteStreamer) streamer.get(c);
		c.quoteCache.loadQuote("KO", c.chartFrame.buildRequestParams());
		for (int t = 0; t < 200 && !c.chartPanel.quoteSeries.getSymbol().equals("KO"); t++)
			Thread.sleep(50);
		double koClose = c.chartPanel.quoteSeries.getLastBar().close;
		for (int t = 0; t < 200 && c.chartPanel.quoteSeries.getLastBar().close == koClose; t++)
			Thread.sleep(50);
		assertTrue("KO follows its stream", c.chartPanel.quoteSeries.getLastBar().close != koClose);
		assertFalse(ibm.isRunning());
		// unticked: the stream ends, its closed listener passes nothing on, and no symbol opens another
		java.lang.reflect.Field feed = ChartController.class.getDeclaredField("quoteFeed");
		feed.setAccessible(true);
		QuoteListener koFeed = (QuoteListener) feed.get(c);
		side.streamingCheckbox.setState(false);
		side.itemStateChanged(new java.awt.event.ItemEvent(side.streamingCheckbox,
				java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "Streaming Chart", java.awt.event.ItemEvent.DESELECTED));
		koFeed.onQuoteError("Streamer closed");
		assertEquals(null, c.getPollingError());
		c.quoteCache.loadQuote("IBM", c.chartFrame.buildRequestParams());
		for (int t = 0; t < 200 && !c.chartPanel.quoteSeries.getSymbol().equals("IBM"); t++)
			Thread.sleep(50);
		Thread.sleep(200);
		assertEquals(null, streamer.get(c));
		assertFalse(side.streamingCheckbox.getState());
		assertTrue("last bar follows the stream: " + now, now != dayClose && closes.contains(Double.valueOf(Math.round(now * 100) / 100.0)));
		assertTrue(c.isFastStreamingAllowed());
		// ticked and unticked before the tick's load ends: the next symbol opens no stream either
		side.streamingCheckbox.setState(true);
		side.itemStateChanged(new java.awt.event.ItemEvent(side.streamingCheckbox,
				java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "Streaming Chart", java.awt.event.ItemEvent.SELECTED));
		side.streamingCheckbox.setState(false);
		side.itemStateChanged(new java.awt.event.ItemEvent(side.streamingCheckbox,
				java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "Streaming Chart", java.awt.event.ItemEvent.DESELECTED));
		c.quoteCache.loadQuote("KO", c.chartFrame.buildRequestParams());
		for (int t = 0; t < 200 && !c.chartPanel.quoteSeries.getSymbol().equals("KO"); t++)
			Thread.sleep(50);
		Thread.sleep(200);
		assertEquals(null, streamer.get(c));
	}

	/** J51: an ERROR line from the streaming server switches the chart to polling. */
	@Test
	public void errorSwitchesChartToPolling() throws Exception {
		ChartController c = chart();
		c.startStreaming("IBM");
		for (int t = 0; t < 100 && c.getPollingError() == null; t++)
			Thread.sleep(50);
		assertEquals("Streaming quotes are not enabled for this account.", c.getPollingError());
		assertTrue(!c.isFastStreamingAllowed());
		c.disableStreaming();
	}
}
