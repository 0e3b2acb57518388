package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the quote data servlet /servlet/QuoteDataServer?format=BINARY2 that QuoteLoader reads:
 * a header line "ok|SYM|label|count", count big-endian records (year-1900, month0*32+day,
 * [minute of day, intraday only], open, high, low, close as float, volume as long, int 0) and footer
 * lines up to "response.end". Unknown symbols get "error|SYM|message|0". Intraday bars (&interval=N)
 * are only given once a test granted privilege javacharts.intradayCharts. Also answers format=STREAM.
 * The footer also carries what the outside services behind the real servlet add, for the bars' window:
 * the symbol's splits, the trades of the session &ShowTrades names and the chart patterns the request
 * asks for (AutoChartist, Recognia), from splits.csv, trades.csv and patterns.csv.
 */
public final class QuoteDataStub {

	private final MarketData data;
	private final UserConfigStub users;
	private final long started = System.currentTimeMillis(), tickMillis;

	QuoteDataStub(MarketData data, UserConfigStub users, long tickMillis) {
		this.data = data;
		this.users = users;
		this.tickMillis = Math.max(1, tickMillis);
	}

	byte[] handle(StubServer.Request r) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String symbol = r.get("symbol", "");
		String format = r.get("format", "");
		MarketData.Series s = format.equals("BINARY2") || format.equals("STREAM") ? data.resolve(symbol) : null;
		if (s != null && format.equals("STREAM")) return stream(r, symbol, s);
		if (s == null) {
			line(out, "error|" + symbol + "|" + (symbol.isEmpty() ? "No symbol" : "Unknown symbol " + symbol) + "|0");
			line(out, "response.end");
			return bytes.toByteArray();
		}
		int start = MarketData.parseMdy(r.get("startDate")), end = MarketData.parseMdy(r.get("endDate"));
		String duration = r.get("duration");
		boolean intraday = r.get("interval") != null;
		List<MarketData.Bar> bars;
		if (!intraday)
			bars = MarketData.aggregate(MarketData.window(s.daily, duration, start, end), UserConfigStub.parseInt(r.get("frequency", "0")));
		else if (!UserConfigStub.granted("javacharts.intradayCharts"))
			bars = new ArrayList<MarketData.Bar>();
		else {
			int days = duration != null && duration.matches("\\d+d") ? Integer.parseInt(duration.substring(0, duration.length() - 1)) : 1;
			bars = MarketData.intraday(s, days, start, end, UserConfigStub.parseInt(r.get("interval")));
		}
		line(out, "ok|" + symbol + "|" + s.label + "|" + bars.size());
		for (MarketData.Bar b : bars) {
			out.writeInt(b.date / 10000 - 1900);
			out.writeInt((b.date / 100 % 100 - 1) * 32 + b.date % 100);
			if (intraday) out.writeInt(b.minute);
			out.writeFloat((float) b.open);
			out.writeFloat((float) b.high);
			out.writeFloat((float) b.low);
			out.writeFloat((float) b.close);
			out.writeLong(b.volume);
			out.writeInt(0);
		}
		MarketData.Info i = s.info;
		line(out, String.format("markethours|%s|%04d|%04d", i.exchange, i.open, i.close));
		line(out, "exchangeId|" + i.exchange + "|" + i.exchangeId);
		line(out, "server|stub");
		int n = s.daily.size();
		if (n > 1) {
			MarketData.Bar b = s.daily.get(n - 1);
			int d = b.date;
			line(out, String.format(Locale.US, "barsofar|%s|%04d-%02d-%02dT%04d00|%s|%s|%s|%s|%s|%d|D", symbol, d / 10000, d / 100 % 100, d % 100,
				i.close, num(b.open), num(b.high), num(b.low), num(b.close), num(b.close - s.daily.get(n - 2).close), b.volume));
		}
		String drawings = users.drawings(r.get("authkey"), MarketData.clean(symbol));
		if (drawings != null) line(out, "trendline." + MarketData.clean(symbol) + "|" + drawings);
		if ("1".equals(r.get("heatindex")) && !intraday) heatIndex(out, MarketData.clean(symbol), bars);
		if (!bars.isEmpty()) events(out, r, MarketData.clean(symbol), s.daily, bars.get(0).date, bars.get(bars.size() - 1).date);
		line(out, "response.end");
		return bytes.toByteArray();
	}

	/**
	 * format=STREAM, the polling ("Standard Streaming") answer StreamingRequest reads: the bar so far of
	 * the session replay (one minute per stub.tickMillis since the start), for the &interval=N bar or
	 * the day: "quote|SYM|time|o|h|l|c|v|0|0|0|0|0" and "bar|SYM|time|o|h|l|c|v", time as
	 * yyyy-MM-ddTHH:mm:ss of the New York clock, like the BINARY2 minutes. Needs privilege
	 * javacharts.streamingCharts.
	 */
	private byte[] stream(StubServer.Request r, String symbol, MarketData.Series s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<MarketData.Bar> bars = symbol.startsWith("${") ? new ArrayList<MarketData.Bar>() : StreamingStub.sessionBars(s);
		if (bars.isEmpty() || !UserConfigStub.granted("javacharts.streamingCharts"))
			line(out, "error|" + symbol + "|" + (bars.isEmpty() ? "No streaming for " + symbol : "Streaming is not enabled for this account."));
		else {
			int k = (int) ((System.currentTimeMillis() - started) / tickMillis % bars.size()), n = UserConfigStub.parseInt(r.get("interval", "0"));
			int from = k;
			while (from > 0 && (n <= 0 || (bars.get(from - 1).minute - bars.get(0).minute) / n == (bars.get(k).minute - bars.get(0).minute) / n)) from--;
			MarketData.Bar b = bars.get(from), a = new MarketData.Bar(b.date, b.minute, b.open, b.high, b.low, b.close, b.volume);
			for (int i = from + 1; i <= k; i++) MarketData.merge(a, bars.get(i));
			int d = a.date, m = bars.get(k).minute;
			String t = String.format("%04d-%02d-%02dT%02d:%02d:00", d / 10000, d / 100 % 100, d % 100, m / 60, m % 60);
			String ohlcv = "|" + num(a.open) + "|" + num(a.high) + "|" + num(a.low) + "|" + num(a.close) + "|" + a.volume;
			line(out, "quote|" + symbol + "|" + t + ohlcv + "|0|0|0|0|0");
			line(out, "bar|" + symbol + "|" + t + ohlcv);
		}
		line(out, "response.end");
		return bytes.toByteArray();
	}

	/**
	 * The outside services' lines for the window from..to (yyyyMMdd) as QuoteLoader reads them:
	 * "splits|M/d/yyyy,ratio,...", "trades.SYM|" trades as DrawingFactory type 13 drawings (only with
	 * &ShowTrades=session) and "trendline.SYM|" patterns as type 9 drawings: AutoChartist ones when
	 * &AutoChartist is not 0 (or the one &AutoChartistID names), Recognia ones when &recognia is given.
	 */
	private void events(DataOutputStream out, StubServer.Request r, String sym, List<MarketData.Bar> daily, int from, int to) throws IOException {
		String splits = "", trades = "", patterns = "", id = r.get("AutoChartistID");
		for (String[] f : data.splits)
			if (f[0].equals(sym) && within(f[1], f[1], from, to)) splits += "," + mdy(f[1]) + "," + f[2];
		for (String[] f : data.trades)
			if (f[0].equals(r.get("ShowTrades")) && f[1].equals(sym) && within(f[2], f[2], from, to))
				trades += "|" + mdy(f[2]) + " " + f[3].substring(0, 2) + ":" + f[3].substring(2) + ":00," + f[4] + "," + f[5] + "," + f[6] + ",13";
		for (String[] f : data.patterns) {
			boolean asked = f[1].equals("recognia") ? r.get("recognia") != null : id != null ? id.equals(f[2]) : !"0".equals(r.get("AutoChartist", "0"));
			if (asked && f[0].equals(sym) && within(f[4], f[5], from, to)) patterns += "|" + pattern(daily, f);
		}
		if (!splits.isEmpty()) line(out, "splits|" + splits.substring(1));
		if (!trades.isEmpty()) line(out, "trades." + sym + trades);
		if (!patterns.isEmpty()) line(out, "trendline." + sym + patterns);
	}

	/**
	 * A pattern row as ChartPattern decodes it: upper line, type 9, name, lower line, start, end, predicted
	 * low and high, bullish, breakout. The upper line joins the highest highs of the pattern's two halves,
	 * the lower one the lowest lows; a breakout predicts a move as high as the pattern's end, for half its length.
	 */
	private static String pattern(List<MarketData.Bar> d, String[] f) {
		int a = index(d, f[4]), b = index(d, f[5]), m = (a + b) / 2, e = Math.min(d.size() - 1, b + (b - a) / 2);
		int h = extreme(d, m + 1, b, true), l = extreme(d, m + 1, b, false);
		boolean up = f[6].contains("bullish");
		double c = d.get(b).close, height = d.get(h).high - d.get(l).low;
		String predicted = !f[6].contains("breakout") ? "null,null,null,null"
			: point(d.get(b).date, up ? c : c - height) + "," + point(d.get(e).date, up ? c + height : c);
		return point(d, extreme(d, a, m, true), true) + "," + point(d, h, true) + ",9," + f[3] + "," + point(d, extreme(d, a, m, false), false)
			+ "," + point(d, l, false) + "," + mdy(f[4]) + "," + mdy(f[5]) + "," + predicted + "," + (up ? 1 : 0) + "," + (f[6].contains("breakout") ? 1 : 0);
	}

	private static int extreme(List<MarketData.Bar> d, int from, int to, boolean high) {
		int e = from;
		for (int k = from; k <= to; k++)
			if (high ? d.get(k).high > d.get(e).high : d.get(k).low < d.get(e).low) e = k;
		return e;
	}

	private static String point(List<MarketData.Bar> d, int k, boolean high) {
		return point(d.get(k).date, high ? d.get(k).high : d.get(k).low);
	}

	private static String point(int date, double price) { return mdy("" + date) + "," + num(price); }

	/** The index of the first bar on or after a yyyyMMdd date (the last bar if none). */
	private static int index(List<MarketData.Bar> d, String date) {
		int k = 0;
		while (k < d.size() - 1 && d.get(k).date < Integer.parseInt(date.trim())) k++;
		return k;
	}

	private static boolean within(String start, String end, int from, int to) {
		return Integer.parseInt(end.trim()) >= from && Integer.parseInt(start.trim()) <= to;
	}

	/** yyyyMMdd as M/d/yyyy, the dates QuoteLoader and the drawings parse. */
	private static String mdy(String ymd) {
		int d = Integer.parseInt(ymd.trim());
		return d / 100 % 100 + "/" + d % 100 + "/" + d / 10000;
	}

	/** Heat index lines: a 14-bar RSI of the closes, one line per bar once 14 bars are known. */
	private static void heatIndex(DataOutputStream out, String symbol, List<MarketData.Bar> bars) throws IOException {
		double up = 0, down = 0, last = Double.NaN;
		for (int k = 1; k < bars.size(); k++) {
			double ch = bars.get(k).close - bars.get(k - 1).close;
			up = (up * 13 + Math.max(ch, 0)) / 14;
			down = (down * 13 + Math.max(-ch, 0)) / 14;
			double rsi = down == 0 ? 100 : 100 - 100 / (1 + up / down);
			if (k >= 14) {
				int d = bars.get(k).date;
				double o = Double.isNaN(last) ? rsi : last;
				line(out, String.format(Locale.US, "heatindex|%s|%02d/%02d/%04d,%.2f,%.2f,%.2f,%.2f", symbol, d / 100 % 100, d % 100, d / 10000,
					o, Math.max(o, rsi), Math.min(o, rsi), rsi));
			}
			last = rsi;
		}
	}

	static String num(double x) {
		return String.format(Locale.US, "%.4f", MarketData.round(x)).replaceAll("0{1,2}$", "");
	}

	private static void line(DataOutputStream out, String s) throws IOException {
		out.write((s + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}
}
