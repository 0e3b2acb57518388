/*
 * Loads one symbol's quote history from the quote data servlet into a StockSeries and reports the
 * outcome to the request's callback. connect builds the request URL, or declines when there is no
 * session id. parse then reads a text header line, a fixed count of binary bar records, and text
 * footer lines that carry splits, live quotes, market hours and cached drawings. onComplete logs
 * timings and hands the result to the callback. The loader's fields are shared across these steps:
 * truncation dates come from the constructor, while precision counts and the live-quote flag are
 * set in parse and read at its end and in onComplete.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;

public final class QuoteLoader extends DataLoader implements AddNoteConstants {

	/**
	 * Application-wide settings, taken from the chart session; also receives the server name and
	 * override from footer lines.
	 */
	private GlobalContext settings;
	private ChartController session;
	private QuerySpec request;
	private StockSeries series;

	/**
	 * Holds the most recent text line read, whether header or footer.
	 */
	private String header;
	/**
	 * Optional client-side truncation bounds: startDate is inclusive and endDate exclusive; null
	 * means unbounded.
	 */
	private Date startDate = null, endDate = null;
	/**
	 * Set once any barsofar footer line is handled, even if it was skipped; onComplete needs it
	 * for the live-only check.
	 */
	private boolean barsofarSeen = false;
	/**
	 * recordsLoaded counts bars not beyond request.date, including bars dropped by the start/end
	 * bounds, so progress can reach 100%.
	 */
	private int recordsLoaded = 0, lastPercent = 0;
	/** Counts of prices by number of decimal places (from index 2 on); index 0 holds the total */
	private int[] precisionCounts = new int[5];
	/** durations of the header, bar and footer phases */
	private long headerTime = 0, barsTime = 0, footerTime = 0;

	/** Constructs a loader for the quote data requested by the given connection. */
	public QuoteLoader(Request connection) {
		// The connection carries the callback owner, the query spec and the target series in its
		// generic slots, which is why the casts are needed.
		this.connection = connection;
		this.source = (RequestCallback)connection.owner;
		this.request = (QuerySpec)connection.start;
		this.series = (StockSeries)connection.end;
		// request.title is a query-string fragment starting with '&'; it is appended as is, so its
		// parameters reach the server.
		url = "/servlet/QuoteDataServer?format=BINARY2&version=1" + request.title;
		session = request.chart;
		settings = session.applet;
		// extract parameters to be used for client-side truncation
		try {
			int i = request.title.indexOf("&startDate=");
			if (i >= 0) {
				// The value runs to the next '&'; if none follows, indexOf gives -1, substring
				// throws, and the catch clears both dates so no truncation happens.
				String s = request.title.substring(i + 11, request.title.indexOf("&", i + 11));
				startDate = ChartController.dateFormat.parse(s);
			}
			i = request.title.indexOf("&endDate=");
			if (i >= 0) {
				String s = request.title.substring(i + 9, request.title.indexOf("&", i + 9));
				endDate = ChartController.dateFormat.parse(s);
			}
		} catch (Exception e) { startDate = endDate = null; }
	}

	/**
	 * Runs this loader on its own thread, named after the series id.
	 */
	public final void prepare() {
		super.prepare();
		thread = new Thread(this, "QuoteLoader-" + series.id);
		thread.start();
	}

	/**
	 * Only acts while unfinished; the callback hears an error only when a reason is given.
	 */
	public final void cancel(String reason) {
		if (!isFinished()) {
			super.cancel(reason);
			Logger.info("QL.stopped id=" + series.id + " I=" + request.saved
			 + " Tc=" + (System.currentTimeMillis() - totalTime)
			 + " symbol=" + series.getSymbol() + " " + maskAuthKey(url));
			if (reason != null) {
				connection.text = reason;
				if (source != null) source.onError(connection, new Exception("QuoteLoader.stop"));
			}
		}
	}

	public final boolean connect() {
		Logger.info("Loading of " + request.symbol);
		JavaChartPanel.showProgress(session.chartPanel, "Opening connection to server ...", 0);
		// Without a session id nothing is requested: the panel is cleared and repainted, and false
		// tells the caller not to connect.
		if (GlobalContext.sessionId == null) {
			// no session: reset the panel and don't connect
			session.chartPanel.clearSymbol();
			session.quoteCache.dataChanged = false;
			session.chartPanel.requestRepaint();
			return false; //not connecting
		}
		String s = stripExchangePrefix(request.symbol);
		String symbology = settings.scope;
		// Symbols prefixed with "CI:" are rewritten and the symbology gains ".live": an index or
		// "CI:IX:XYZ" loses the prefix (giving "XYZ" or "IX:XYZ"), while another symbol such as
		// "CI:ABC" becomes "GB:ABC".
		if (s.startsWith("CI:")) {
			if (DataEngine.isIndex(s.substring(3)))
				s = s.substring(3);
			else if (s.startsWith("CI:IX:"))
				s = s.substring(3);
			else
				s = "GB:" + s.substring(3);
			symbology += ".live";
		}
		url += "&symbol=" + URLEncoder.encode(s) + "&build=" + "1.9.9" + "&authkey=" + GlobalContext.sessionId + "&symbology="+symbology + "&includeExchange=true" + "&cachekey=" + StringUtil.cacheKey();
		if (settings.hasStyles)
			url += "&heatindex=1";
		if (settings.recogniaEnabled)
			url += "&recognia=0";
		if (settings.printDocReady) {
			String id;
			if ((id = session.chartPanel.chartState.getFeaturePattern()) != null) {
				url += "&AutoChartist=0";
				url += "&AutoChartistID=" + URLEncoder.encode(id);
			} else
				url += "&AutoChartist=" + session.chartPanel.chartState.getAutoChartistMode();
		}
		if (settings.noticeShown && session.chartPanel.chartState.isShowingTrades())
			url += "&ShowTrades=" + settings.getParameterOrDefault("trade.session", "0");
		// The URL contains the session id, so it is logged only through maskAuthKey.
		Logger.debug("script=" + maskAuthKey(url));
		return true;
	}

	/** Reads the header line, the binary bars and the footer lines of the response */
	public final boolean parse() {
		JavaChartPanel.showProgress(session.chartPanel, "Loading " + request.symbol + " ...", 0);
		try {
			headerTime = System.currentTimeMillis();
			// Blank lines are skipped; a line without '|' is reported as fatal and the loop reads
			// on until a header with '|' arrives or the stream ends.
			while (true) {
				header = AppUtil.readLine(input);
				if (header == null) {
					reportError("QL.server/nullheader " + request.symbol, "3#There was an error retreiving the data for your symbol.", null);
					return false;
				}
				// empty lines before the header are skipped
				if (!header.equals("")) {
					if (header.indexOf("|") == -1) { //unexpected
						Logger.warn("error:" + header);
						reportFatal("QL.server/load.1", "3#There was an error retreiving the data for your symbol.");
						continue;
					}
					int quotes = 0;
					Tokenizer tok1 = new Tokenizer(header, '|');
					// Header fields are separated by '|': a first token of "error" leaves the
					// count at zero; otherwise the second token is ignored, the third is the
					// label, and the fourth is the bar count, e.g. "a|b|IBM|250" means label IBM
					// and 250 bars.
					if (tok1.nextToken().equals("error")) {
						Logger.debug(header);
					} else {
						tok1.nextToken();
						String s = tok1.nextToken();
						if (StringUtil.isEmpty(s)) //label may be empty
							s = series.getSymbol();
						//replace the characters listed in StringUtil.replaceFrom
						for (int i = 0; i < StringUtil.replaceFrom.length; i++)
							if (s.indexOf(StringUtil.replaceFrom[i]) != -1)
								s = StringUtil.replace(s, StringUtil.replaceFrom[i], StringUtil.replaceTo[i]);
						if (request.name != null)
							series.label = request.name; //user-specified label
						else
							series.label = s;
						quotes = StringUtil.parseInt(tok1.nextToken(), 0);
					}
					//no data
					if (quotes == 0) {
						if (request.title.indexOf("&interval") != -1)
							reportWarning("There is no intraday data for " + request.symbol + "."
							+ "\nFor a daily chart, choose a longer duration, such as \"1 year\".");
						else
							reportWarning("There is no " + " historical data for " + request.symbol + ".");
					} else { //load quotes
						Logger.debug("got quotes: " + quotes);
					}
					// The series is sized before any bars are added.
					series.setRecordCount(quotes);
					headerTime = System.currentTimeMillis() - headerTime;
					barsTime = System.currentTimeMillis();
					// Each record is int year, int month*32+day, an int minute-of-day only when
					// request.saved is set, four floats, a long volume and an int vwap; for
					// example monthDay 165 gives month 5, day 5, and minute 570 gives 09:30.
					for (int line = 0; line < quotes; line++) {
						int year = input.readInt();
						int monthDay = input.readInt(); //month * 32 + day
						int minute = request.saved ? input.readInt() : 0;
						int month = monthDay / 32;
						int day = monthDay % 32;
						// The deprecated Date constructor treats year as an offset from 1900 and
						// month as zero-based, so the raw values are passed through unchanged.
						Date date = new Date(year, month, day, minute / 60, minute % 60, 0);
						float openPrice = readPrice(input);
						float highPrice = readPrice(input);
						float lowPrice = readPrice(input);
						float closePrice = readPrice(input);
						long vol = input.readLong();
						int vwap = input.readInt();
						// bars after the requested date are skipped
						if (request.date == null || !date.after(request.date)) {
							if ((startDate == null || !date.before(startDate))
							 && (endDate == null || date.before(endDate))) {
								series.addBar(new Bar(date, openPrice, highPrice, lowPrice, closePrice, vol, vwap));
							}
							recordsLoaded++;
							int x;
							// Integer percent, refreshed only when it changes; for example 3 of
							// 250 bars gives 1%.
							if ((x = recordsLoaded * 100 / quotes) != lastPercent) {
								JavaChartPanel.showProgress(session.chartPanel, "Loading " + request.symbol + ": " + x + "%", x);
								lastPercent = x;
							}
						}
					} //for line
					barsTime = System.currentTimeMillis() - barsTime;
					//footer
					footerTime = System.currentTimeMillis();
					// Unless the request is locked, cached data for the symbol is stamped invalid
					// at the footer start time.
					if (!request.locked)
						settings.invalidateCache(request.symbol, footerTime);
					// Footer lines are handled until one starting with "response.end"; end of
					// stream is reported as fatal, but parsing still returns true.
					while (true) {
						header = AppUtil.readLine(input);
						if (header == null) {
							reportFatal("QL.server/nullfooter " + request.symbol, null);
							break;
						}
						if (!StringUtil.isEmpty(header))
							handleServerLine(header);
						if (header.startsWith("response.end"))
							break;
					}
					//infer price precision
					if (precisionCounts[0] > 0) {
						int max = 0;
						for (int i2 = 2; i2 < precisionCounts.length; i2++)
							if (precisionCounts[i2] > max && ((precisionCounts[i2] * 100) / precisionCounts[0]) > 10) {
								max = precisionCounts[i2];
								series.precision = i2;
							}
					}
					footerTime = System.currentTimeMillis() - footerTime;
					return true;
				}
			}
		} catch (Exception e) {
			// This also covers a stream that ends inside the binary bar data.
			reportError("QL.server/load.2", "3#There was an error retreiving the data for your symbol.", e);
			return false;
		}
	}

	/** Logs the load statistics and passes the result to the listener */
	public final boolean onComplete() {
		// address is reused as the summary text; the timing fields not set here come from the base
		// loader.
		settings.requestCount++;
		address = requestHandler.getType()
		+ "." + series.id
		 + ".Data[" + request.symbol + "," + request.formula + "] loaded."
		 + " T=" + totalTime
		 + " [" + connectTime + "/" + serverWaitTime + "/" + loadTime + "[" + headerTime + "/" + barsTime + "/" + footerTime + "]]"
		 + " Nrecs=" + recordsLoaded
		 + " Serv=" + settings.lastServer;
		Logger.fine(address);
		// Summaries go to the notice level when the load took over 30 seconds or the
		// quotedata.load setting is true.
		if (totalTime > 30000 || StringUtil.parseBoolean(settings.getString("quotedata.load"), false)) {
			Logger.notice(address);
		}
		if (!isFinished()) {
			// In live-only mode, a "CI:" symbol with no live quote line is reported as an error
			// instead of a result.
			if (settings.getBoolean("liveonly") && !barsofarSeen && request.symbol.startsWith("CI:")) {
				address = "No data for symbol " + request.symbol + ".";
				reportError(address + "/nolive.", address);
			} else {
				connection.text = address;
				if (source != null) source.onResult(connection);
			}
		}
		return true;
	}

	/**
	 * Dispatches a footer line on its key, the text before the first '|'; the rest is the payload.
	 */
	private final void handleServerLine(String s) {
		int id;
		Date date;
		String internal, remote;
		Tokenizer tok;
		if (StringUtil.isEmpty(s))
			return;
		Logger.info("    " + s);
		if ((id = s.indexOf('|')) == -1) //unrecognised service
			return;
		internal = s.substring(0, id);
		remote = s.substring(id + 1);
		if (internal.equals("splits")) {
			// The payload holds date,ratio pairs; the ratio is scaled by 100 and truncated, so
			// "1.5" is stored as 150.
			Tokenizer tkn = new Tokenizer(remote, ',');
			CorporateEvent splitEntry;
			while (tkn.hasMoreTokens()) {
				date = new Date(tkn.nextToken());
				int split = (int) (StringUtil.parseDouble(tkn.nextToken(), 0.0) * 100);
				splitEntry = new CorporateEvent();
				splitEntry.date = date.getTime();
				splitEntry.split = split;
				series.addEntry(splitEntry);
			}
		} else
		if (internal.startsWith("user.notes.")) {
			// user notes are not handled here
		} else
		if (internal.equals("barsofar")) {
			// do/while(false) lets the empty or error checks jump past the parsing while still
			// setting barsofarSeen.
			do {
			if (StringUtil.isEmpty(remote) || remote.equals("null") || remote.startsWith("error|"))
				break;
			//e.g. CI:POP|2004-10-13T15:00:05|0|0|0|3790.96|-0.21|0|R
			tok = new Tokenizer(remote, '|');
			// The symbol from the live line replaces the request's symbol.
			request.symbol = tok.nextToken();
			String dateString = tok.nextToken();
			String openString = tok.nextToken();
			String highString = tok.nextToken();
			String lowString = tok.nextToken();
			String lastString = tok.nextToken();
			String previousClose = tok.nextToken();
			String volumeString = tok.nextToken();
			String flag = tok.nextToken();
			try {
				int i = dateString.indexOf("T");
				s = request.symbol;
				if (s.startsWith("CI:"))
					s = s.substring("CI:".length());
				// quotes before 09:30:00 are ignored, except for indices
				if (DataEngine.isIndex(s) || StringUtil.parseInt(StringUtil.replace(dateString.substring(i + 1), ":", "").substring(0, 6), 0) >= 93000) {
					// Only the date part is kept, with '-' turned into '/' for the Date(String)
					// parser.
					date = new Date(dateString.substring(0, i).replace('-', '/'));
					double last = parsePrice(lastString);
					double diff = StringUtil.parseDouble(previousClose, 0.0);
					// Volume is forced to zero for index symbols and empty symbols.
					long vol = StringUtil.isEmpty(s = stripExchangePrefix(request.symbol))
					 || DataEngine.isIndex(s) ? 0 : (long) StringUtil.parseDouble(volumeString, 0.0);
					if (flag.equals("R"))
						series.label += " R";
					if (DataEngine.isSpecial(s))
						openString = highString = lowString = lastString;
					Bar lastBar = series.getLastBar();
					ChartPane frame = session.chartFrame;
					// A live bar is appended only if it is strictly newer than the last bar, the
					// chart frame's parameters include "&frequency=0", and it lies within the
					// truncation bounds.
					if (lastBar != null && lastBar.date.before(date) && frame != null
					 && frame.buildRequestParams().indexOf("&frequency=0") > 0
					 && (startDate == null || !date.before(startDate))
					 && (endDate == null || date.before(endDate))) {
						series.dirty = true;
						series.addBar(new Bar(date, parsePrice(openString), parsePrice(highString), parsePrice(lowString), last, vol, 0L));
					}
					series.symbol = AddNoteConstants.priceFormat.format(last);
					series.currency = AddNoteConstants.signedPriceFormat.format(diff);
					// The token named previousClose is used as the change, so the percent is taken
					// against last minus change; e.g. 3790.96 and -0.21 give about -0.0055%.
					double cum = diff / (last - diff) * 100;
					series.exchange = AddNoteConstants.signedFormat.format(cum) + "%";
				} else
					Logger.warn("barsofar ignored.");
			} catch (Exception e) { reportError("QL.livequote: " + remote + " " + series + " " + series.getLastBar(), null, e); }
			} while (false);
			barsofarSeen = true;
		} else
		if (internal.equals("markethours")) {
			//e.g. USEQ and Index|0930|1600
			tok = new Tokenizer(remote, '|');
			tok.nextToken();
			int openTime = StringUtil.parseInt(tok.nextToken(), 930);
			int closeTime = StringUtil.parseInt(tok.nextToken(), 1600);
			// HHMM becomes milliseconds after midnight: 930 gives 34,200,000 and 1600 gives
			// 57,600,000.
			series.openTime = (openTime / 100 * 60 + openTime % 100) * 60 * 1000;
			series.closeTime = (closeTime / 100 * 60 + closeTime % 100) * 60 * 1000;
		} else
		if (internal.equals("exchangeId")) {
			tok = new Tokenizer(remote, '|');
			tok.nextToken();
			series.lastIndex3 = StringUtil.parseInt(tok.nextToken(), -1);
		} else
		if (internal.equals("tcpip")) {
			settings.serverOverride = remote;
		} else
		if (internal.equals("server")) {
			settings.lastServer = remote;
		} else
		if (!request.locked && (internal.startsWith("trendline.") || internal.startsWith("trades."))) {
			// Cache keys are the text after the first '.', so "trades.X" fills cache "X"; a token
			// that fails to parse is logged and skipped, and a null drawing is dropped.
			settings.invalidateCache(request.symbol, footerTime);
			s = internal.substring(internal.indexOf('.') + 1);
			final Vector cache = settings.getCache(s);
			tok = new Tokenizer(remote, '|');
			while (tok.hasMoreTokens()) {
				remote = tok.nextToken();
				try {
				final Drawing su = session.chartPanel.chartState.getFactory().parseDrawing(remote);
				if (su != null)
					cache.addElement(su);
				} catch (Exception e) { Logger.warn("EE.03:|" + s + "|" + remote + "|" + session.chartPanel + e.getMessage()); }
			}
		} else
		if (internal.equals("heatindex")) {
			// The heat-index series is created on first use and linked to the primary series; the
			// second '|' field holds date,open,high,low,close.
			if (series.next == null) {
				series.next = new StockSeries("HeatIndex", "");
				series.next.setParent(series.getPrimary());
			}
			String[] split0 = StringUtil.split(remote, '|');
			String[] split1 = StringUtil.split(split0[1], ',');
			date = new Date(split1[0]);
			double openPrice = StringUtil.parseDouble(split1[1], 0.0);
			double highPrice = StringUtil.parseDouble(split1[2], 0.0);
			double lowPrice = StringUtil.parseDouble(split1[3], 0.0);
			double closePrice = StringUtil.parseDouble(split1[4], 0.0);
			try {
				Bar bar = new Bar(date, openPrice, highPrice, lowPrice, closePrice, 0L, 0L);
				series.next.addBar(bar);
			} catch (Exception e) { e.printStackTrace(); }
		}
	}

	/** Reads a price and counts how many decimal places it needs.
	@return the price as read */
	private final float readPrice(DataInputStream input) throws IOException {
		float price = input.readFloat();
		// Index i counts prices that become whole when multiplied by 10^i, so 12.5 falls at index
		// 2 and 12.125 at index 3; prices needing more than four places add only to the total.
		float f = price * 10;
		int i;
		for (i = 2; i < precisionCounts.length; i++) {
			f *= 10;
			if ((int) f == f) {
				precisionCounts[i]++;
				break;
			}
		}
		precisionCounts[0]++;
		return price;
	}

	/**
	 * Only the "US:" prefix is removed.
	 */
	private static String stripExchangePrefix(String s) {
		if (s.startsWith("US:"))
			return s.substring(3);
		return s;
	}

	/** Parses a price; zero or invalid values fall back to the close of the last bar */
	private final double parsePrice(String s) {
		double n;
		if ((n = StringUtil.parseDouble(s, 0.0)) == 0)
			return series.getLastBar().close;
		return n;
	}

	/** Returns the script with the value of the authkey parameter masked, for logging */
	private static String maskAuthKey(String script) {
		int start = script.indexOf("&authkey=");
		if (start < 0)
			return script;
		start += "&authkey=".length();
		int end = script.indexOf('&', start);
		// For example "a&authkey=XYZ&b=1" becomes "a&authkey=***&b=1".
		return script.substring(0, start) + "***" + (end < 0 ? "" : script.substring(end));
	}

	/**
	 * Adds transport, id and masked URL to the message before logging; messages starting with "No
	 * data for symbol ", as built in onComplete, are not logged as errors.
	 */
	protected final void reportError(String s, String display, Exception e, boolean display2) {
		super.reportError(s, display, e, display2);
		s += " transport=" + requestHandler.getType() + " id=" + series.id + " I=" + request.saved
		 + " Tc=" + (System.currentTimeMillis() - totalTime)
		 + " symbol=" + series.getSymbol() + " " + maskAuthKey(url);
		if (!s.startsWith("No data for symbol "))
			Logger.error(s, e);
		if (!isFinished() && display != null) {
			connection.text = display;
			if (source != null) source.onError(connection, e);
		}
	}

}
