package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the streaming quote server (127.0.0.1:1127) that QuoteStreamer, ConnectionChecker,
 * QuoteParser and QuoteFeedReader talk to, with '\n'-ended lines: greeting "HiLo:Prophet"; command
 * "authKey=K&quote=SYM,SYM" (or demoQuote=); answer "ERROR:text" or the symbol map
 * "SYM|FEEDSYM|0|..."; then per symbol a first line "STO:FEEDSYM|C:..|.." (IDX:, FUT:) and update
 * lines "FEEDSYM|c..|h..|l..|v..|t..", one per one-minute bar of the last intraday session (or of a
 * session drawn through the last daily bar's open, high, low and close), every stub.tickMillis;
 * "UNK:SYM" for unknown symbols, "UNS:SYM" for spreads. The client ends with ".". A command
 * "afterHours=MILLIS&symbol=&exchange=" (BarGenerator) is answered "true" or "false".
 * Quotes are only streamed once a test granted privilege javacharts.streamingCharts.
 */
public final class StreamingStub {

	static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
	private final MarketData data;
	private final int port;
	private final long tickMillis;
	private ServerSocket server;
	private volatile boolean running;
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

	StreamingStub(MarketData data, int port, long tickMillis) {
		this.data = data;
		this.port = port;
		this.tickMillis = Math.max(1, tickMillis);
	}

	void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		running = true;
		Thread t = new Thread(() -> {
			while (running) {
				try {
					Socket s = server.accept();
					open.add(s);
					Thread c = new Thread(() -> serve(s), "stub-stream-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					if (running) StubServer.log("stream accept: " + e);
				}
			}
		}, "stub-stream-" + port);
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		running = false;
		try { if (server != null) server.close(); } catch (IOException e) {}
		synchronized (open) {
			for (Socket s : open) try { s.close(); } catch (IOException e) {}
			open.clear();
		}
	}

	/** One subscribed symbol: its record prefix, the session's one-minute bars and the day so far. */
	private static final class Feed {
		String client, feed, prefix;
		MarketData.Info info;
		List<MarketData.Bar> bars;
		double prevClose, high, low;
		long volume, prevVolume;
		int trades;
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1));
			send(out, "HiLo:Prophet");
			String cmd = in.readLine();
			StubServer.log("stream: " + cmd);
			if (cmd == null || cmd.trim().equals(".")) return;
			java.util.Map<String, String> p = new java.util.LinkedHashMap<String, String>();
			StubServer.parseParams(cmd.trim(), p);
			if (p.containsKey("afterHours")) {
				send(out, String.valueOf(afterHours(Long.parseLong(p.get("afterHours").trim()), p.get("symbol"))));
				in.readLine();
				return;
			}
			String list = p.containsKey("quote") ? p.get("quote") : p.get("demoQuote");
			if (list == null) {
				send(out, "ERROR:Unknown command");
				return;
			}
			if (!p.containsKey("demoQuote") && !UserConfigStub.granted("javacharts.streamingCharts")) {
				send(out, "ERROR:Streaming quotes are not enabled for this account.");
				return;
			}
			stream(s, in, out, list.split(","));
		} catch (IOException | RuntimeException e) {
			// the client went away or sent something unreadable
		} finally {
			try { s.close(); } catch (IOException e) {}
			open.remove(s);
		}
	}

	private void stream(Socket s, BufferedReader in, PrintWriter out, String[] symbols) throws IOException {
		List<Feed> feeds = new ArrayList<Feed>();
		List<String> bad = new ArrayList<String>();
		StringBuilder map = new StringBuilder();
		for (String sym : symbols) {
			sym = sym.trim();
			if (sym.isEmpty()) continue;
			Feed f = new Feed();
			f.client = sym;
			f.feed = MarketData.clean(sym).replaceAll("[|:]", "");
			map.append(map.length() == 0 ? "" : "|").append(f.client).append('|').append(f.feed).append("|0");
			MarketData.Series ser = data.resolve(sym);
			if (ser == null || sym.startsWith("${")) {
				bad.add((ser == null ? "UNK:" : "UNS:") + f.feed);
				continue;
			}
			f.info = ser.info;
			f.prefix = ser.info.type.equals("IDX") ? "IDX" : ser.info.type.equals("FUT") ? "FUT" : "STO";
			session(f, ser);
			if (!f.bars.isEmpty()) feeds.add(f);
		}
		send(out, map.toString());
		if (!bad.isEmpty()) { // the client's feed stops at the first of these
			for (String b : bad) send(out, b);
			send(out, "");
			return;
		}
		final boolean[] closed = { false };
		Thread reader = new Thread(() -> {
			try {
				s.setSoTimeout(0);
				for (int n = 0; n < 1000; n++) {
					String l = in.readLine();
					if (l == null || l.trim().equals(".")) break;
				}
			} catch (IOException e) {}
			closed[0] = true;
		}, "stub-stream-reader");
		reader.setDaemon(true);
		reader.start();
		for (Feed f : feeds) send(out, first(f));
		int longest = 0;
		for (Feed f : feeds) longest = Math.max(longest, f.bars.size());
		for (int k = 0; k < longest && running && !closed[0] && !out.checkError(); k++) {
			try { Thread.sleep(tickMillis); } catch (InterruptedException e) { return; }
			for (Feed f : feeds)
				if (k < f.bars.size()) send(out, update(f, f.bars.get(k)));
		}
		try { reader.join(600000L); } catch (InterruptedException e) {}
		if (!closed[0]) send(out, ""); // ends the cycle; the client reconnects
	}

	/** The session's bars and the day before. */
	private static void session(Feed f, MarketData.Series ser) {
		f.bars = sessionBars(ser);
		int date = f.bars.isEmpty() ? 0 : f.bars.get(0).date;
		for (MarketData.Bar b : ser.daily)
			if (b.date < date) { f.prevClose = b.close; f.prevVolume = b.volume; }
	}

	/** The last intraday session's one-minute bars, or a session drawn through the last daily bar's open, high, low, close. */
	static List<MarketData.Bar> sessionBars(MarketData.Series ser) {
		if (ser.sessions != null && !ser.sessions.isEmpty()) return ser.sessions.lastEntry().getValue();
		List<MarketData.Bar> bars = new ArrayList<MarketData.Bar>();
		if (ser.daily.isEmpty()) return bars;
		MarketData.Bar b = ser.daily.get(ser.daily.size() - 1);
		int open = ser.info.open / 100 * 60 + ser.info.open % 100, n = Math.max(4, ser.info.close / 100 * 60 + ser.info.close % 100 - open);
		double[] at = { b.open, b.close >= b.open ? b.low : b.high, b.close >= b.open ? b.high : b.low, b.close };
		double last = b.open, unit = Math.pow(10, decimals(b));
		for (int k = 0; k < n; k++) {
			double x = 3.0 * (k + 1) / n;
			int seg = Math.min(2, (int) x);
			double p = Math.round((at[seg] + (at[seg + 1] - at[seg]) * (x - seg)) * unit) / unit;
			bars.add(new MarketData.Bar(b.date, open + k, last, Math.max(last, p), Math.min(last, p), p, b.volume / n));
			last = p;
		}
		return bars;
	}

	/** The number of decimals the bar's prices are given with (up to 4). */
	static int decimals(MarketData.Bar b) {
		int d = 0;
		for (double x : new double[] { b.open, b.high, b.low, b.close })
			for (int k = d; k < 4 && Math.abs(x * Math.pow(10, k) - Math.round(x * Math.pow(10, k))) > 1e-6; k++) d = k + 1;
		return d;
	}

	private static long time(MarketData.Bar b) {
		return ZonedDateTime.of(MarketData.date(b.date), LocalTime.of(b.minute / 60, b.minute % 60, 59), NEW_YORK).toEpochSecond();
	}

	private static String first(Feed f) {
		MarketData.Bar b = f.bars.get(0);
		f.high = f.low = b.open;
		String o = QuoteDataStub.num(b.open);
		long t = time(b) - 59;
		StringBuilder sb = new StringBuilder(f.prefix + ":" + f.feed + "|N:" + f.info.name.replace(":", " ") + "|E:" + f.info.exchangeId
			+ "|C:" + o + "|O:" + o + "|H:" + o + "|L:" + o + "|V:0|PC:" + QuoteDataStub.num(f.prevClose) + "|LU:" + t + "|LT:" + t);
		if (!f.prefix.equals("IDX"))
			sb.append("|PV:" + f.prevVolume + "|TV:0|NT:0|B:" + QuoteDataStub.num(b.open - tick(b.open)) + "|BS:100|A:"
				+ QuoteDataStub.num(b.open + tick(b.open)) + "|AS:100" + (f.prefix.equals("STO") ? "|AV:" + t : ""));
		return sb.toString();
	}

	private static String update(Feed f, MarketData.Bar b) {
		f.high = Math.max(f.high, b.high);
		f.low = Math.min(f.low, b.low);
		f.volume += b.volume;
		String s = f.feed + "|c" + QuoteDataStub.num(b.close) + "|h" + QuoteDataStub.num(f.high) + "|l" + QuoteDataStub.num(f.low)
			+ "|v" + f.volume + "|t" + time(b);
		if (f.prefix.equals("IDX")) return s;
		long size = (b.volume / 100 % 9 + 1) * 100;
		return s + "|b" + QuoteDataStub.num(b.close - tick(b.close)) + "|a" + QuoteDataStub.num(b.close + tick(b.close))
			+ "|B" + size + "|A" + (1000 - size) + "|n" + ++f.trades;
	}

	static double tick(double price) { return price >= 1000 ? 0.1 : 0.01; }

	/** True when the moment is outside the symbol's trading hours (New York) or on a weekend. */
	boolean afterHours(long millis, String symbol) {
		MarketData.Series ser = symbol == null ? null : data.resolve(symbol);
		MarketData.Info i = ser == null ? null : ser.info;
		ZonedDateTime t = Instant.ofEpochMilli(millis).atZone(NEW_YORK);
		int hhmm = t.getHour() * 100 + t.getMinute(), open = i == null ? 930 : i.open, close = i == null ? 1600 : i.close;
		return t.getDayOfWeek().getValue() > 5 || hhmm < open || hhmm >= close;
	}

	private static void send(PrintWriter out, String line) {
		out.print(line + "\n");
		out.flush();
	}
}
