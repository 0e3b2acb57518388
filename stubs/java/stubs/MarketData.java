package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the quote vendor's price database behind the data host: reads the data files in
 * stubs/data (symbols.csv, futures.csv, daily/SYM.csv, intraday/SYM/yyyyMMdd.csv) and computes series
 * from them: windows, weekly..yearly and N-minute bars, futures contracts, spread formulas. Also reads
 * the outside services' splits.csv, trades.csv and patterns.csv.
 */
public final class MarketData {

	/** One bar; date is yyyyMMdd, minute the minute of the day (New York) or -1 for a daily bar. */
	public static final class Bar {
		public int date, minute = -1;
		public double open, high, low, close;
		public long volume;

		Bar(int date, int minute, double o, double h, double l, double c, long v) {
			this.date = date; this.minute = minute; open = o; high = h; low = l; close = c; volume = v;
		}
	}

	/** A symbol of symbols.csv. */
	public static final class Info {
		public String symbol, type, exchange, name;
		public int exchangeId, open, close; // open/close as HHmm
		public int months[] = new int[0]; // futures: delivery months
		public double carry;
		public String group;
	}

	/** A resolved symbol: its info (for hours and type), a label, its daily bars and intraday sessions. */
	public static final class Series {
		public Info info;
		public String label;
		public List<Bar> daily = new ArrayList<Bar>();
		public TreeMap<Integer, List<Bar>> sessions = new TreeMap<Integer, List<Bar>>();
	}

	final Map<String, Info> infos = new java.util.LinkedHashMap<String, Info>();
	final Map<String, List<Bar>> daily = new HashMap<String, List<Bar>>();
	final Map<String, TreeMap<Integer, List<Bar>>> intraday = new HashMap<String, TreeMap<Integer, List<Bar>>>();
	final List<String[]> topLists = new ArrayList<String[]>();
	/** The outside services' files QuoteDataStub answers from: splits, trades by session, chart patterns. */
	final List<String[]> splits, trades, patterns;
	final File dir;

	public MarketData(File dir) throws IOException {
		this.dir = dir;
		for (String[] f : read(new File(dir, "symbols.csv"))) {
			Info i = new Info();
			i.symbol = f[0]; i.type = f[1]; i.exchange = f[2]; i.exchangeId = Integer.parseInt(f[3]);
			i.open = Integer.parseInt(f[4]); i.close = Integer.parseInt(f[5]); i.name = f[6];
			infos.put(i.symbol, i);
			List<Bar> bars = new ArrayList<Bar>();
			for (String[] b : read(new File(dir, "daily/" + i.symbol + ".csv")))
				bars.add(new Bar(Integer.parseInt(b[0]), -1, num(b[1]), num(b[2]), num(b[3]), num(b[4]), Long.parseLong(b[5])));
			daily.put(i.symbol, bars);
			File[] days = new File(dir, "intraday/" + i.symbol).listFiles();
			TreeMap<Integer, List<Bar>> map = new TreeMap<Integer, List<Bar>>();
			for (int k = 0; days != null && k < days.length; k++) {
				int date = Integer.parseInt(days[k].getName().replace(".csv", ""));
				List<Bar> s = new ArrayList<Bar>();
				for (String[] b : read(days[k])) {
					int t = Integer.parseInt(b[0]);
					s.add(new Bar(date, t / 100 * 60 + t % 100, num(b[1]), num(b[2]), num(b[3]), num(b[4]), Long.parseLong(b[5])));
				}
				map.put(date, s);
			}
			intraday.put(i.symbol, map);
		}
		for (String[] f : read(new File(dir, "futures.csv"))) {
			Info i = infos.get(f[1]);
			if (i == null) continue;
			i.group = f[0];
			String[] m = f[2].trim().split(" +");
			i.months = new int[m.length];
			for (int k = 0; k < m.length; k++) i.months[k] = Integer.parseInt(m[k]);
			i.carry = num(f[3]);
		}
		topLists.addAll(read(new File(dir, "toplists.csv")));
		splits = read(new File(dir, "splits.csv"));
		trades = read(new File(dir, "trades.csv"));
		patterns = read(new File(dir, "patterns.csv"));
	}

	/** Reads a small CSV file; '#' lines are comments. */
	static List<String[]> read(File f) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (!f.exists()) return rows;
		BufferedReader r = new BufferedReader(new FileReader(f));
		try {
			for (int n = 0; n < 100000; n++) {
				String line = r.readLine();
				if (line == null) break;
				if (line.trim().length() > 0 && !line.startsWith("#")) rows.add(line.split(",", 7));
			}
		} finally { r.close(); }
		return rows;
	}

	static double num(String s) { return Double.parseDouble(s.trim()); }

	public Info info(String symbol) { return infos.get(symbol); }

	/** Strips exchange prefixes such as US:, GB:, IX: and upper-cases the symbol. */
	static String clean(String s) {
		s = s.trim();
		for (int n = 0; n < 3 && s.length() > 3 && s.charAt(2) == ':' && Character.isLetter(s.charAt(0)); n++)
			s = s.substring(3);
		return s.startsWith("${") ? s : s.toUpperCase();
	}

	/**
	 * Resolves a symbol as the client sends it: a symbol of symbols.csv, a futures root with
	 * 1600 (continuous), 9413 (cash) or YYMM (one contract), or a spread ${formula}.
	 * @return the series, or null for an unknown symbol
	 */
	public Series resolve(String symbol) {
		String s = clean(symbol);
		if (s.startsWith("${") && s.endsWith("}")) return spread(s.substring(2, s.length() - 1));
		Info i = infos.get(s);
		Series r = new Series();
		if (i != null) {
			r.info = i; r.label = i.name; r.daily = daily.get(s); r.sessions = intraday.get(s);
			return r;
		}
		if (s.length() < 5) return null;
		String root = s.substring(0, s.length() - 4), code = s.substring(s.length() - 4);
		i = infos.get(root);
		if (i == null || !"FUT".equals(i.type) || !code.matches("\\d{4}")) return null;
		r.info = i;
		if (code.equals("1600")) {
			r.label = i.name + " Continuous"; r.daily = daily.get(root);
		} else if (code.equals("9413")) {
			r.label = i.name + " Cash";
			for (Bar b : daily.get(root)) r.daily.add(scale(b, 1 / (1 + i.carry * 1.5), 0));
		} else {
			int year = 2000 + Integer.parseInt(code.substring(0, 2)), month = Integer.parseInt(code.substring(2));
			boolean listed = false;
			for (int m : i.months) listed |= m == month;
			if (!listed) return null;
			LocalDate delivery = LocalDate.of(year, month, 1);
			LocalDate expiry = delivery.minusDays(4); // last trading day: a few days before delivery
			r.label = i.name + " " + delivery.getMonth().toString().substring(0, 3) + " " + year;
			for (Bar b : daily.get(root)) {
				LocalDate d = date(b.date);
				if (d.isAfter(expiry)) break;
				double months = (delivery.toEpochDay() - d.toEpochDay()) / 30.4;
				r.daily.add(scale(b, 1 + i.carry * months, 1 + months / 2));
			}
		}
		return r;
	}

	static Bar scale(Bar b, double f, double volumeDivisor) {
		return new Bar(b.date, b.minute, round(b.open * f), round(b.high * f), round(b.low * f), round(b.close * f),
			volumeDivisor > 0 ? (long) (b.volume / volumeDivisor) : 0);
	}

	static double round(double x) {
		double p = Math.abs(x) >= 100 ? 100 : 10000;
		return Math.round(x * p) / p;
	}

	static LocalDate date(int d) { return LocalDate.of(d / 10000, d / 100 % 100, d % 100); }

	static int ymd(LocalDate d) { return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth(); }

	/**
	 * Evaluates a spread formula as SpreadDialog builds it, "( 1.0 * GC ) - ( 2.0 * SI )": terms are
	 * numbers or symbols, operators + - * / are applied left to right, parentheses group. Series are
	 * combined on the dates all of them have.
	 */
	Series spread(String formula) {
		List<String> tokens = new ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[()+*/-]|[^\\s()+*/-]+").matcher(formula);
		while (m.find()) tokens.add(m.group());
		int[] pos = { 0 };
		Object v;
		try {
			v = expression(tokens, pos);
		} catch (RuntimeException e) { return null; }
		if (v == null || !(v instanceof TreeMap) || pos[0] != tokens.size()) return null;
		Series r = new Series();
		r.info = infos.get("$SPX") != null ? infos.get("$SPX") : infos.values().iterator().next();
		r.label = formula.replaceAll("\\s+", " ").trim();
		for (Object o : ((TreeMap<?, ?>) v).values()) {
			Bar b = (Bar) o;
			double hi = Math.max(Math.max(b.open, b.close), Math.max(b.high, b.low));
			double lo = Math.min(Math.min(b.open, b.close), Math.min(b.high, b.low));
			r.daily.add(new Bar(b.date, -1, round(b.open), round(hi), round(lo), round(b.close), 0));
		}
		return r;
	}

	private Object expression(List<String> t, int[] pos) {
		Object left = term(t, pos);
		for (int n = 0; n < 100 && pos[0] < t.size() && "+-*/".contains(t.get(pos[0])); n++) {
			char op = t.get(pos[0]++).charAt(0);
			left = combine(left, term(t, pos), op);
		}
		return left;
	}

	private Object term(List<String> t, int[] pos) {
		String s = t.get(pos[0]++);
		if (s.equals("(")) {
			Object v = expression(t, pos);
			if (!t.get(pos[0]++).equals(")")) throw new IllegalArgumentException();
			return v;
		}
		if (s.equals("-")) return combine(Double.valueOf(0), term(t, pos), '-');
		if (Character.isDigit(s.charAt(0)) || s.charAt(0) == '.') return Double.valueOf(s);
		Series x = resolve(s);
		if (x == null) throw new IllegalArgumentException(s);
		TreeMap<Integer, Bar> map = new TreeMap<Integer, Bar>();
		for (Bar b : x.daily) map.put(b.date, b);
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Object combine(Object a, Object b, char op) {
		if (a instanceof Double && b instanceof Double) return Double.valueOf(apply(((Double) a).doubleValue(), ((Double) b).doubleValue(), op));
		TreeMap<Integer, Bar> r = new TreeMap<Integer, Bar>();
		TreeMap<Integer, Bar> keys = (TreeMap<Integer, Bar>) (a instanceof TreeMap ? a : b);
		for (Bar k : keys.values()) {
			Bar x = a instanceof TreeMap ? ((TreeMap<Integer, Bar>) a).get(k.date) : null;
			Bar y = b instanceof TreeMap ? ((TreeMap<Integer, Bar>) b).get(k.date) : null;
			if ((a instanceof TreeMap && x == null) || (b instanceof TreeMap && y == null)) continue;
			double[] p = new double[4];
			for (int f = 0; f < 4; f++)
				p[f] = apply(x == null ? ((Double) a).doubleValue() : field(x, f), y == null ? ((Double) b).doubleValue() : field(y, f), op);
			r.put(k.date, new Bar(k.date, -1, p[0], p[1], p[2], p[3], 0));
		}
		return r;
	}

	static double field(Bar b, int f) { return f == 0 ? b.open : f == 1 ? b.high : f == 2 ? b.low : b.close; }

	static double apply(double x, double y, char op) {
		return op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : y == 0 ? 0 : x / y;
	}

	/**
	 * Daily window: [start, end) when start or end is given (yyyyMMdd, 0 = open), else the duration
	 * back from the last bar: ytd, Nd (bars), Nm (months), Ny (years), all.
	 */
	public static List<Bar> window(List<Bar> bars, String duration, int start, int end) {
		List<Bar> r = new ArrayList<Bar>();
		if (bars.isEmpty()) return r;
		int from = 0;
		if (start == 0 && end == 0) {
			LocalDate last = date(bars.get(bars.size() - 1).date);
			String d = duration == null ? "1y" : duration.toLowerCase();
			int n = d.matches("\\d+[dmy]") ? Integer.parseInt(d.substring(0, d.length() - 1)) : 0;
			if (d.equals("ytd")) from = last.getYear() * 10000 + 101;
			else if (d.endsWith("d") && n > 0) from = bars.get(Math.max(0, bars.size() - n)).date;
			else if (d.endsWith("m") && n > 0) from = ymd(last.minusMonths(n)) + 1;
			else if (d.endsWith("y") && n > 0) from = ymd(last.minusYears(n)) + 1;
		} else
			from = start;
		for (Bar b : bars)
			if (b.date >= from && (end == 0 || b.date < end)) r.add(b);
		return r;
	}

	/** Aggregates daily bars: frequency 1 week, 2 month, 3 quarter, 4 year; others as they are. */
	public static List<Bar> aggregate(List<Bar> bars, int frequency) {
		if (frequency < 1 || frequency > 4) return bars;
		List<Bar> r = new ArrayList<Bar>();
		int key = -1;
		Bar cur = null;
		for (Bar b : bars) {
			LocalDate d = date(b.date);
			int k = frequency == 1 ? d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
				: frequency == 2 ? d.getYear() * 100 + d.getMonthValue()
				: frequency == 3 ? d.getYear() * 10 + (d.getMonthValue() + 2) / 3 : d.getYear();
			if (cur == null || k != key) {
				cur = new Bar(b.date, -1, b.open, b.high, b.low, b.close, b.volume);
				r.add(cur);
				key = k;
			} else
				merge(cur, b);
		}
		return r;
	}

	static void merge(Bar into, Bar b) {
		into.high = Math.max(into.high, b.high);
		into.low = Math.min(into.low, b.low);
		into.close = b.close;
		into.volume += b.volume;
	}

	/** Intraday: the last days sessions (or those in [start, end)), as N-minute bars from the session open. */
	public static List<Bar> intraday(Series s, int days, int start, int end, int minutes) {
		List<Bar> r = new ArrayList<Bar>();
		if (s.sessions == null) return r;
		List<Integer> dates = new ArrayList<Integer>();
		for (int d : s.sessions.keySet())
			if ((start == 0 || d >= start) && (end == 0 || d < end)) dates.add(d);
		if (start == 0 && end == 0) dates = dates.subList(Math.max(0, dates.size() - Math.max(1, days)), dates.size());
		int open = s.info.open / 100 * 60 + s.info.open % 100, n = Math.max(1, minutes);
		for (int d : dates) {
			Bar cur = null;
			int key = Integer.MIN_VALUE;
			for (Bar b : s.sessions.get(d)) {
				int k = Math.floorDiv(b.minute - open, n);
				if (cur == null || k != key) {
					cur = new Bar(d, open + k * n, b.open, b.high, b.low, b.close, b.volume);
					r.add(cur);
					key = k;
				} else
					merge(cur, b);
			}
		}
		return r;
	}

	/** The stocks of an exchange ranked by a rule over their last two daily bars. */
	public List<Info> rank(String exchange, String rule, int max) {
		List<Info> r = new ArrayList<Info>();
		for (Info i : infos.values())
			if ("STO".equals(i.type) && i.exchange.equalsIgnoreCase(exchange) && daily.get(i.symbol).size() > 1) r.add(i);
		r.sort((a, b) -> Double.compare(score(b, rule), score(a, rule)));
		return r.subList(0, Math.min(max, r.size()));
	}

	double score(Info i, String rule) {
		List<Bar> d = daily.get(i.symbol);
		Bar last = d.get(d.size() - 1), prev = d.get(d.size() - 2);
		double change = (last.close - prev.close) / prev.close;
		return rule.equals("volume") ? last.volume : rule.equals("loss") ? -change : change;
	}

	static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	/** Parses MM/dd/yyyy into yyyyMMdd, 0 if absent or bad. */
	static int parseMdy(String s) {
		try {
			return s == null ? 0 : ymd(LocalDate.parse(s.trim(), MDY));
		} catch (RuntimeException e) { return 0; }
	}
}
