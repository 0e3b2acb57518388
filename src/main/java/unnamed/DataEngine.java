/*
 * Turns symbol and duration requests from the chart into query tasks and keeps track of the ones
 * still running. Each public load method calls submit with its own mix of flags. submit cancels
 * earlier tasks unless the request is locked, builds a QuerySpec and a numbered StockSeries, and
 * hands them to a streaming or plain handler. The handler's Task joins activeQueries until cancel,
 * clear or the next unlocked submit releases it. Static helpers classify symbol text by its shape.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class DataEngine implements AddNoteConstants {
	private ChartController context;
	public Hashtable cache;
	/**
	 * Set when a non-quiet submit begins; cleared on failure, cancel or clear.
	 */
	public boolean dataChanged;
	/**
	 * Tasks returned by the handlers, kept so that a later unlocked submit, cancel or clear can
	 * stop them.
	 */
	private Vector activeQueries;

	public DataEngine(ChartController controller) {
		this.context = controller;
		this.cache = new Hashtable();
		this.activeQueries = new Vector();
	}

	/**
	 * Cancels running tasks through clear, which also notifies the panel, before emptying the
	 * cache.
	 */
	public final void close() {
		Logger.log("DataEngine.destroy", 8);
		this.clear();
		this.cache.clear();
	}

	public final void loadQuote(String symbol, String duration) {
		context.chartFrame.symbolHistory.addSymbol(symbol);
		this.submit(symbol, null, duration, false, false, false, false, null);
	}

	public final void quoteAt(String symbol, String duration, Date date) {
		context.chartFrame.symbolHistory.addSymbol(symbol);
		// Same as loadQuote except that the date is passed on to spec.date.
		this.submit(symbol, null, duration, false, false, false, false, date);
	}

	public final void requestBars(String symbol, String duration) {
		// Locked, so existing tasks keep running; keepReady leaves dataReady alone, and the
		// request is sent as preloaddata instead of quotedata.
		this.submit(symbol, null, duration, true, true, false, true, null);
	}

	public final void loadSpread(String symbol, String name, String duration) {
		this.submit(symbol, name, duration, false, false, false, false, null);
	}

	public final void requestQuote(String symbol, String duration) {
		this.submit(symbol, null, duration, true, false, false, false, null);
	}

	public final void resubscribe(String symbol, String duration) {
		this.submit(symbol, null, duration, true, true, false, false, null);
	}

	public final void subscribe(String symbol, String duration, boolean unused1, boolean unused2) {
		// Quiet, so dataChanged, dataReady, the symbol field and the request count are all left
		// untouched.
		this.submit(symbol, null, duration, false, false, true, false, null);
	}

	private final void submit(String symbol, String name, String duration, boolean locked, boolean keepReady, boolean quiet, boolean preload, Date date) {
		// Empty symbols return at once, so nothing is cancelled or counted.
		if (StringUtil.isEmpty(symbol)) {
			return;
		}

		String upperSymbol = symbol.toUpperCase();

		try {
			// An unlocked request replaces whatever is pending: earlier tasks are cancelled and
			// the panel is notified before the new one starts.
			if (!locked && this.activeQueries.size() != 0) {
				this.releaseQueries(false);
			}

			if (!quiet) {
				this.dataChanged = true;
				if (!keepReady) {
					this.context.chartPanel.dataReady = false;
				}
			}

			QuerySpec spec;
			(spec = new QuerySpec()).chart = this.context;
			spec.symbol = upperSymbol;
			spec.name = name;
			spec.title = duration;
			spec.saved = this.context.chartPanel.getSavedState();
			spec.locked = locked;
			spec.formula = duration;
			spec.date = date;
			StockSeries series = new StockSeries(upperSymbol, upperSymbol);
			Object lock = idLock;
			synchronized(lock) {
				// Ids come from a static counter shared by every engine, so the lock keeps two
				// concurrent submits from taking the same number.
				series.lastIndex3 = nextQueryId++;
			}

			series.setProperty("duration", duration);
			Request query = new Request(series.lastIndex3, preload ? "preloaddata" : "quotedata", spec, series, this.context.chartPanel);
			Transformer handler;
			// Streaming is used only when the controller streams, the request is unlocked and fast
			// streaming is off; locked requests always go through DataRequest.
			if (this.context.isStreaming() && !locked && !this.context.isFastStreamingAllowed()) {
				handler = new StreamingRequest(quiet);
			} else {
				handler = new DataRequest();
			}

			Task task = handler.transform(query);
			this.activeQueries.addElement(task);
		} catch (Exception e) {
			// The symbol, duration and locked flag are logged with the failure, and dataChanged is
			// reset; the steps after the try block still run.
			Logger.logException("DE.01: " + upperSymbol + " " + duration + " " + locked, e);
			this.dataChanged = false;
		}

		// This runs even after a failure, so the request count includes attempts that threw.
		if (!quiet) {
			this.context.chartFrame.syncSymbolFieldIfStale();
			++this.context.applet.requestCount;
		}

	}

	public final void cancel(Task task) {
		// Resets dataChanged even when task is null.
		this.dataChanged = false;
		if (task != null) {
			task.cancel();
			this.activeQueries.removeElement(task);
		}

	}

	public final void clear() {
		this.releaseQueries(true);
		this.dataChanged = false;
	}

	private final void releaseQueries(boolean clearing) {
		Task task;
		int i;
		if (this.activeQueries.size() != 0) {
			for (i = 0; i < this.activeQueries.size(); ++i) {
				(task = (Task)this.activeQueries.elementAt(i)).cancel();
			}

			this.activeQueries.removeAllElements();
		}

		// The panel is notified even when no task was pending; clearing is true only when called
		// from clear.
		this.context.chartPanel.onQueriesReleased(clearing);
	}

	public static final boolean isIndex(String text) {
		return text.startsWith("$");
	}

	// Letters, then one digit, optionally followed by a single letter or by exactly three more digits.
	public static final boolean isFuturesSymbol(String text) {
		boolean result = false;
		int length = text.length();

		int pos;
		char ch;
		// Leading letters may be absent, so "5" alone passes. "ES5" and "ES5A" give true, and so
		// does "ES5123". "ES512" is false because the text runs out inside the loop, and "ES51234"
		// is false because text remains after it.
		for(pos = 0; pos < length && Character.isLetter(text.charAt(pos)); ++pos) {
			;
		}

		if (pos == length) {
			return false;
		} else {
			if (!Character.isDigit(ch = text.charAt(pos++))) {
				return false;
			} else if (pos == length) {
				return true;
			} else {
				// A letter here must be the last character; a letter followed by more text falls
				// through to the digit check and fails.
				if (Character.isLetter(ch = text.charAt(pos++)) && pos == length) {
					return true;
				} else if (!Character.isDigit(ch)) {
					return false;
				} else {
					for(int n = 0; n < 2; ++n) {
						if (pos == length) {
							return false;
						}

						if (!Character.isDigit(ch = text.charAt(pos++))) {
							return false;
						}
					}

					if (pos == length) {
						result = true;
					}

					return result;
				}
			}
		}
	}

	public static final boolean isContractSymbol(String text) {
		return text.endsWith("9413");
	}

	public static final boolean isSpecial(String text) {
		int length;
		if ((length = text.length()) != 5) {
			return false;
		} else {
			for(int i = 0; i < length; ++i) {
				if (!Character.isLetter(text.charAt(i))) {
					return false;
				}
			}

			// The case is folded before the fifth letter is checked, so "abcdx" gives true.
			if (text.toUpperCase().charAt(4) == 'X') {
				return true;
			} else {
				return false;
			}
		}
	}

	public static final boolean isOptionSymbol(String text) {
		return text.startsWith(".");
	}

	/**
	 * Starts at zero and only grows; it is read and incremented under idLock.
	 */
	private static int nextQueryId = 0;
	private static final Object idLock = new Object();
}
