/*
 * Runs a background thread that turns pipe-delimited tagged strings into cached per-symbol records
 * and hands each result to a store and a listener. Producers call enqueue, and run drains the
 * queue in arrival order, sharing the queue's monitor for wait and notify. A first message whose
 * leading field carries a type tag builds a record with one of the parse methods and caches it in
 * recordsByKey under its label. Later messages whose leading field resolves through the symbol
 * tables to a cached label are applied by applyFields. Error, unknown-symbol and
 * unsupported-stream messages set the failed flag and clear running, and shutdown stops the thread
 * once the queue is empty.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

final class QuoteFeedReader extends Thread
{
    /**
     * Keeps the run loop alive. It is cleared by shutdown and by each error path, and the loop
     * still drains whatever is queued after it becomes false.
     */
    private volatile boolean running = true;
    /**
     * Set only by the ERROR:, UNK: and UNS: paths in run, and read through isFailed.
     */
    private boolean failed = false;
    /**
     * Pending tagged strings in arrival order. The 500 is only an initial capacity, not a limit,
     * and this object's monitor is the one used for wait and notify between the producer side and
     * run.
     */
    private Vector queue = new Vector(500);
    
    /**
     * Receives each new or updated record as a clone, plus the error, unknown-symbol and
     * unsupported-stream callbacks.
     */
    private QuoteListener listener = null;
    /**
     * Receives the cached record instance itself through dispatch, not a clone.
     */
    private QuoteStreamer store = null;
    /**
     * Maps a feed symbol to the label used as the cache key. resolveSymbol and the parse methods
     * consult this table first.
     */
    private Hashtable primarySymbols = null;
    /**
     * Fallback symbol-to-label table, tried only when the primary table has no entry. A record
     * labelled from here is created with its enabled flag false.
     */
    private Hashtable secondarySymbols = null;
    /**
     * Live records keyed by label. Only the run thread reads or writes this table, and the
     * capacity of 3 is just a starting size that grows as needed.
     */
    private Hashtable recordsByKey = null;

    /**
     * Constructor
     */
    public QuoteFeedReader(QuoteListener listener,
			   QuoteStreamer store,
    			   Hashtable primarySymbols,
    			   Hashtable secondarySymbols)
    {
	this.listener = listener;
	this.store = store;
	this.primarySymbols = primarySymbols;
	this.secondarySymbols = secondarySymbols;

	this.recordsByKey = new Hashtable(3);
    }

    /**
     * Check whether the feed failed to process more quotes.
     * 
     * @return The value of the failed flag.
     */
    public final boolean isFailed()
    {
	return failed;
    }

    /**
     * Queue up a tagged string for processing.
     * 
     * @param taggedString The value to queue up.
     */
    public final void enqueue(String taggedString)
    {
	// Holds the queue's monitor so that the add and the size test cannot interleave with the
	// consumer's empty check and wait.
	synchronized(queue) {
	    queue.addElement(taggedString);
	    // Notifies only on the empty-to-one transition, because run waits only while the queue is
	    // empty. For example, if three strings arrive while run is waiting, the first wakes it and
	    // the other two are taken on the following loop passes without any wait.
	    if (queue.size() == 1) {
		queue.notify();
	    }
	}
    }

    /**
     * Returns the primary table's value for the symbol, else the secondary table's value, else
     * null. Both tables must be non-null.
     */
    private final String resolveSymbol(String symbol)
    {
	String result = (String)primarySymbols.get(symbol);
	if (result == null) {
	    result = (String)secondarySymbols.get(symbol);
	}
	return result;
    }

    /**
     * Input loop of this thread.
     */
    public final void run()
    {
        String taggedString = null;

        // The loop exits only when running is false and the queue is empty, so strings queued
        // before a shutdown or an error message are still processed.
        while (running || queue.size() > 0) {
            taggedString = null;
            synchronized(queue) {
                // Waits only while running with nothing queued. Any exception from wait is
                // swallowed and the loop simply re-checks both conditions.
                if (running && queue.size() == 0) {
                    try {
                        queue.wait();
                    } catch (Exception ex) {}
                }
            }

            // Takes the head of the queue, so strings are handled in enqueue order. If the removal
            // throws, taggedString stays null and this pass does nothing.
            if (queue.size() > 0) {
                try {
                    taggedString = (String)queue.firstElement();
                    queue.removeElementAt(0);
                } catch (Exception ex) {}
            }

            // do work here...
            if (taggedString != null) {
		// An error message reports its second colon-separated token. For example,
		// "ERROR:timeout:x" passes "timeout" to onQuoteError, and any text after the next colon is
		// dropped.
		if (taggedString.startsWith("ERROR:")) {
		    failed = true;
		    running = false;
		    StringTokenizer st = new StringTokenizer(taggedString, ":");
		    // Skip the tag.
		    st.nextToken();
		    listener.onQuoteError(st.nextToken());
		    // Skips record handling for this string; the loop keeps draining the queue because it
		    // only exits once the queue is empty.
		    continue; // while (running || queue.size() > 0) ...;
		}
		// The first pipe field selects the record. For example, "XYZ|v12.5|t1700" gives the symbol
		// "XYZ", and the remaining fields are left for applyFields.
		StringTokenizer st = new StringTokenizer(taggedString, "|");
		String symbol = st.nextToken();
		// The whole first field is looked up, so a field carrying a type tag such as "STO:XYZ"
		// finds a cached record only if the tables hold that exact string.
		String id = resolveSymbol(symbol);
		DataRecord record = null;
		if (id != null) {
		    record = (DataRecord)recordsByKey.get(id);
		}
		if (record != null) {
		    // The receive time is stamped before the kind switch, so it changes even when
		    // applyFields reports no update or the kind matches no case.
		    record.setReceivedTime(System.currentTimeMillis());
		    // Kinds 1 to 8 and 13 to 15 each cast the record to their own types, and any other
		    // kind is ignored after the timestamp. In every case the store gets the cached record
		    // and the listener gets the result of clone, but only when applyFields returns true.
		    switch (record.getKind()) {
		    case 1:
			if (applyFields(taggedString, record, listener)) {
			    Double.isNaN(((Stopwatch)record).getDoubleValue());
			    ((Stopwatch)record).update();
			    store.dispatch(record);
			    listener.onUpdate((BarRecord)record.clone());
			}
			break;
		    case 2:
			if (applyFields(taggedString, record, listener)) {
			    Double.isNaN(((IndexQuote)record).getDoubleValue());
			    store.dispatch(record);
			    listener.onUpdate((IndexQuote)record.clone());
			}
			break;
		    case 3:
			if (applyFields(taggedString, record, listener)) {
			    Double.isNaN(((FutureQuote)record).getDoubleValue());
			    ((FutureQuote)record).tick();
			    store.dispatch(record);
			    listener.onUpdate((FutureRecord)record.clone());
			}
			break;
		    case 4:
			if (applyFields(taggedString, record, listener)) {
			    store.dispatch(record);
			    listener.onUpdate((FundRecord)record.clone());
			}
			break;
		    case 5:
			if (applyFields(taggedString, record, listener)) {
			    store.dispatch(record);
			    listener.onUpdate((MoneyMarketRecord)record.clone());
			}
			break;
		    case 6:
			if (applyFields(taggedString, record, listener)) {
			    Double.isNaN(((BondQuote)record).getDoubleValue());
			    ((BondQuote)record).tick();
			    store.dispatch(record);
			    listener.onUpdate((BondQuote)record.clone());
			}
			break;
		    case 7:
			if (applyFields(taggedString, record, listener)) {
			    Double.isNaN(((SpreadQuote)record).getDoubleValue());
			    ((SpreadQuote)record).tick();
			    store.dispatch(record);
			    listener.onUpdate((TradeRecord)record.clone());
			}
			break;
		    case 8:
			if (applyFields(taggedString, record, listener)) {
			    store.dispatch(record);
			    listener.onUpdate((FxRecord)record.clone());
			}
			break;
		    // Kinds 13, 14 and 15 are the values run assigns to SO:, FO: and IO: option records,
		    // so all three share this branch.
		    case 13:
		    case 14:
		    case 15:
			if (applyFields(taggedString, record, listener)) {
			    Double.isNaN(((OptionQuote)record).getDoubleValue());
			    ((OptionQuote)record).updateElapsed();
			    OptionRecord option = (OptionRecord)record;
			    // Formats the expiry as month and year and the strike with two decimals after a
			    // dollar sign; for example, a strike of 42.5 becomes "$42.50". Any exception is
			    // swallowed so that dispatch still happens.
			    try {
				SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
				String date = formatter.format(new Date(option.getExpiry()));
				NumberFormat sp_format = new DecimalFormat("#######0.00");
				String sp = "$"+sp_format.format(option.getStrikePrice());
				String type = "Call Option";
				if (option.isPut()) {
				    type = "Put Option";
				}
				String label = option.getName()+" "+date+" "+sp+" "+type;
			    } catch (Exception ex) {}
			    store.dispatch(record);
			    listener.onUpdate((OptionQuote)record.clone());
			}
			break;
		    default:
			break;
		    }
		} else if (symbol.startsWith("UNK:")) {
		    failed = true;
		    running = false;
		    StringTokenizer st2 = new StringTokenizer(symbol, ":");
		    // Skip the tag.
		    st2.nextToken();
		    symbol = st2.nextToken();
		    id = resolveSymbol(symbol);
		    if (id != null) {
			listener.onUnrecognizedSymbol(id);
		    } else {
			listener.onUnrecognizedSymbol(symbol);
		    }
		} else if (symbol.startsWith("UNS:")) {
		    failed = true;
		    running = false;
		    StringTokenizer st2 = new StringTokenizer(symbol, ":");
		    // Skip the tag.
		    st2.nextToken();
		    symbol = st2.nextToken();
		    id = resolveSymbol(symbol);
		    if (id != null) {
			listener.onStreamUnsupported(id);
		    } else {
			listener.onStreamUnsupported(symbol);
		    }
		} else {
		    // A first field with none of these tags, and no cached record, is dropped silently.
		    // Each branch parses the whole line, dispatches the new record, caches it by label and
		    // passes a clone to the listener; a later first message with the same label replaces
		    // the cached record.
		    DataRecord quote = null;
		    // First message for a symbol: build the record from its leading tag.
		    if (symbol.startsWith("STO:")) {
			quote = parseStockRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((BarRecord)quote.clone());
		    } else if (symbol.startsWith("IDX:")) {
			quote = parseIndexRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((IndexQuote)quote.clone());
		    } else if (symbol.startsWith("FUT:")) {
			quote = parseFutureRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((FutureRecord)quote.clone());
		    } else if (symbol.startsWith("SO:")) {
			// parseOptionRecord serves all three option tags, so the kind is set here: 13 for SO:,
			// 15 for IO: and 14 for FO:. These numbers must stay in line with the option cases in
			// run and applyFields.
			quote = parseOptionRecord(taggedString, primarySymbols, secondarySymbols);
			((OptionQuote)quote).setKind(13);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((OptionQuote)quote.clone());
		    } else if (symbol.startsWith("IO:")) {
			quote = parseOptionRecord(taggedString, primarySymbols, secondarySymbols);
			((OptionQuote)quote).setKind(15);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((OptionQuote)quote.clone());
		    } else if (symbol.startsWith("FO:")) {
			quote = parseOptionRecord(taggedString, primarySymbols, secondarySymbols);
			((OptionQuote)quote).setKind(14);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((OptionQuote)quote.clone());
		    } else if (symbol.startsWith("SPD:")) {
			quote = parseSpreadRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((TradeRecord)quote.clone());
		    } else if (symbol.startsWith("BND:")) {
			quote = parseBondRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((BondQuote)quote.clone());
		    } else if (symbol.startsWith("FX:")) {
			quote = parseFxRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((FxRecord)quote.clone());
		    } else if (symbol.startsWith("MM:")) {
			quote = parseMoneyMarketRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((MoneyMarketRecord)quote.clone());
		    } else if (symbol.startsWith("MF:")) {
			quote = parseFundRecord(taggedString, primarySymbols, secondarySymbols);
			store.dispatch(quote);
			recordsByKey.put(quote.getLabel(), quote);
			listener.onUpdate((FundRecord)quote.clone());
		    }
		}
            }
        }
    }

    /**
     * Stop the reader once the queue has drained.
     */
    public final void shutdown()
    {
	// Meant to be called from a thread other than the reader, since it blocks while the queue
	// drains. This first notify wakes a reader that is waiting so it re-checks the queue.
	synchronized(queue) {
	    queue.notify();
	}

	// Polls every 100 ms until the queue is empty or the thread has ended.
	while (isAlive() && queue.size() > 0) {
	    try {
		Thread.sleep(100L);
	    } catch (Exception ex) {}
	}

        // Cleared only after the drain, so the reader goes back to waiting on an empty queue until
        // the notify below.
        running = false;
	
	synchronized(queue) {
	    // Wakes a wait that began before running was cleared; the loop then sees running false and
	    // an empty queue and ends.
	    queue.notify();
	}
    }

    /**
     * Applies an update line to an existing record. The first pipe token (the symbol) is skipped,
     * and in each later token the first character picks the field and the rest is its text. The
     * result reflects only the last token: true for any letter except 's', and false when there
     * are no tokens after the symbol. For example, "XYZ|v12.5|t1700" calls setDoubleValue("12.5")
     * and setLongE("1700000") and returns true.
     */
    private static final boolean applyFields(
	String line, DataRecord record, QuoteListener listener)
    {
	// Verifies whether any fields were applied.
	boolean retValue = false;

	StringTokenizer st = new StringTokenizer(line, "|");
	// Skip the header.
	st.nextToken();
	while (st.hasMoreTokens()) {
	    retValue = true;
	    // StringTokenizer never returns empty tokens, so token[0] always exists.
	    char[] token = st.nextToken().toCharArray();
	    switch (token[0]) {
	    // Parses five colon-separated values: strike, id, up, expiration and days. For example,
	    // "s42.5:7:1:1700000000:30" gives a strike of 42.5 and an expiration of 1700000000000,
	    // because "000" is appended. The token sets the result to false.
	    case 's': {
		retValue = false;
		String values = new String(token, 1, token.length-1);
		StringTokenizer opST = new StringTokenizer(values, ":");
		double strike = Double.valueOf(opST.nextToken()).doubleValue();
		long id = Long.parseLong(opST.nextToken());
		int up = Integer.parseInt(opST.nextToken());
		long expiration = Long.parseLong(opST.nextToken()+"000");
		int days = Integer.parseInt(opST.nextToken());
		new StreamOptions(expiration, strike, id, up, days,
				  record.isEnabled());
		break;
	    }
	    // The single letters v, o, h, l and c go to the same setters as the V, O, H, L and C keys
	    // in the parse methods: value, A, B, C and D.
	    case 'v':
		record.setDoubleValue(
		    new String(token, 1, token.length-1));
		break;
	    case 'o':
		record.setDoubleA(
		    new String(token, 1, token.length-1));
		break;
	    case 'h':
		record.setDoubleB(
		    new String(token, 1, token.length-1));
		break;
	    case 'l':
		record.setDoubleC(
		    new String(token, 1, token.length-1));
		break;
	    case 'c':
		// The kind-specific sample call runs before setDoubleD, so it runs while the record still
		// holds the previous D value. Kinds 4, 5 and 8 skip sampling and only store the new value.
		switch (record.getKind()) {
		case 1:
		    ((Stopwatch)record).sample();
		    break;
		case 2:
		    ((IndexQuote)record).samplePrice();
		    break;
		case 3:
		    ((FutureQuote)record).sampleValue();
		    break;
		case 6:
		    ((BondQuote)record).sampleValue();
		    break;
		case 7:
		    ((SpreadQuote)record).sampleValue();
		    break;
		case 13:
		case 14:
		case 15:
		    ((OptionQuote)record).sampleValue();
		    break;
		default:
		    break;
		}
		record.setDoubleD(
		    new String(token, 1, token.length-1));
		break;
	    // Only kind 1 uses this letter; for every other kind the token is ignored, although it
	    // still makes the result true.
	    case 'V':
		switch (record.getKind()) {
		case 1:
		    ((Stopwatch)record).setTradeTime(
			new String(token, 1, token.length-1));
		    break;
		default:
		    break;
		}
		break;
	    // The ask applies to kinds 1, 3, 6, 7, 8 and 13 to 15, and kinds 2, 4 and 5 ignore it; the
	    // bid case below covers the same kinds.
	    case 'a':
		switch (record.getKind()) {
		case 1:
		    ((BarRecord)record).setAsk(
			new String(token, 1, token.length-1));
		    break;
		case 3:
		    ((FutureRecord)record).setAsk(
			new String(token, 1, token.length-1));
		    break;
		case 6:
		    ((BondRecord)record).setAsk(
			new String(token, 1, token.length-1));
		    break;
		case 7:
		    ((TradeRecord)record).setAsk(
			new String(token, 1, token.length-1));
		    break;
		case 8:
		    ((FxRecord)record).setAsk(
			new String(token, 1, token.length-1));
		    break;
		case 13:
		case 14:
		case 15:
		    ((OptionRecord)record).setAsk(
			new String(token, 1, token.length-1));
		    break;
		default:
		    break;
		}
		break;
	    // Appending "000" scales the value by 1000; for example, t1700 stores "1700000".
	    case 't':
		record.setLongE(
		    new String(token, 1, token.length-1)+"000");
		break;
	    case 'b':
		switch (record.getKind()) {
		case 1:
		    ((BarRecord)record).setBid(
			new String(token, 1, token.length-1));
		    break;
		case 3:
		    ((FutureRecord)record).setBid(
			new String(token, 1, token.length-1));
		    break;
		case 6:
		    ((BondRecord)record).setBid(
			new String(token, 1, token.length-1));
		    break;
		case 7:
		    ((TradeRecord)record).setBid(
			new String(token, 1, token.length-1));
		    break;
		case 8:
		    ((FxRecord)record).setBid(
			new String(token, 1, token.length-1));
		    break;
		case 13:
		case 14:
		case 15:
		    ((OptionRecord)record).setBid(
			new String(token, 1, token.length-1));
		    break;
		default:
		    break;
		}
		break;
	    // The meaning depends on the kind: bid size for kinds 1, 3 and 6, quantity for kinds 7 and
	    // 13 to 15, and nothing for the others. The A case below follows the same pattern with ask
	    // size, lots and lot size.
	    case 'B':
		switch (record.getKind()) {
		case 1:
		    ((BarRecord)record).setBidSize(
			new String(token, 1, token.length-1));
		    break;
		case 3:
		    ((FutureRecord)record).setBidSize(
			new String(token, 1, token.length-1));
		    break;
		case 6:
		    ((BondRecord)record).setBidSize(
			new String(token, 1, token.length-1));
		    break;
		case 7:
		    ((TradeRecord)record).setQuantity(
			new String(token, 1, token.length-1));
		    break;
		case 13:
		case 14:
		case 15:
		    ((OptionRecord)record).setQuantity(
			new String(token, 1, token.length-1));
		    break;
		default:
		    break;
		}
		break;
	    case 'A':
		switch (record.getKind()) {
		case 1:
		    ((BarRecord)record).setAskSize(
			new String(token, 1, token.length-1));
		    break;
		case 3:
		    ((FutureRecord)record).setAskSize(
			new String(token, 1, token.length-1));
		    break;
		case 6:
		    ((BondRecord)record).setAskSize(
			new String(token, 1, token.length-1));
		    break;
		case 7:
		    ((TradeRecord)record).setLots(
			new String(token, 1, token.length-1));
		    break;
		case 13:
		case 14:
		case 15:
		    ((OptionRecord)record).setLotSize(
			new String(token, 1, token.length-1));
		    break;
		default:
		    break;
		}
		break;
	    // Trades for kinds 1, 3 and 6, a code for kind 7 and flags for the option kinds.
	    case 'n':
		switch (record.getKind()) {
		case 1:
		    ((BarRecord)record).setTrades(
			new String(token, 1, token.length-1));
		    break;
		case 3:
		    ((FutureRecord)record).setTrades(
			new String(token, 1, token.length-1));
		    break;
		case 6:
		    ((BondRecord)record).setTrades(
			new String(token, 1, token.length-1));
		    break;
		case 7:
		    ((TradeRecord)record).setCode(
			new String(token, 1, token.length-1));
		    break;
		case 13:
		case 14:
		case 15:
		    ((OptionRecord)record).setFlags(
			new String(token, 1, token.length-1));
		    break;
		default:
		    break;
		}
		break;
	    // Unknown letters change no field but still make the result true.
	    default:
		break;
	    }
	}
	return retValue;
    }

    /**
     * Builds a kind-1 record from a first message. Every pipe field is split on ':' into a key and
     * an optional value, and only the first two parts are kept, so "STO:XYZ" gives the key "STO"
     * and the value "XYZ". Unknown keys are skipped, and every parse method below uses this same
     * loop.
     */
    private static final Stopwatch parseStockRecord(String line,
					 Hashtable primaryTable,
					 Hashtable secondaryTable)
    {
	Stopwatch quote = new Stopwatch();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		// The tagged field sets the label from the primary table with enabled true, otherwise from
		// the secondary table with enabled false.
		if (key.equals("STO")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			quote.setEnabled(false);
		    } else {
			quote.setEnabled(true);
		    }
		    quote.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    quote.setIntValue(data);
		} else if (key.equals("C")) {
		    quote.setDoubleD(data);
		} else if (key.equals("O")) {
		    quote.setDoubleA(data);
		} else if (key.equals("H")) {
		    quote.setDoubleB(data);
		} else if (key.equals("L")) {
		    quote.setDoubleC(data);
		} else if (key.equals("V")) {
		    quote.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    quote.setDoubleE(data);
		} else if (key.equals("LU")) {
		    // Like "LT" below, the value is scaled by 1000 by appending "000"; for example, "1700"
		    // becomes "1700000".
		    quote.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    quote.setLongE(data+"000");
		} else if (key.equals("PV")) {
		    quote.setVolume(data);
		} else if (key.equals("TV")) {
		    quote.setLastTrade(data);
		} else if (key.equals("AV")) {
		    quote.setTradeTime(data);
		} else if (key.equals("NT")) {
		    quote.setTrades(data);
		} else if (key.equals("R")) {
		    Boolean.valueOf(data).booleanValue();
		} else if (key.equals("B")) {
		    quote.setBid(data);
		} else if (key.equals("BS")) {
		    quote.setBidSize(data);
		} else if (key.equals("A")) {
		    quote.setAsk(data);
		} else if (key.equals("AS")) {
		    quote.setAskSize(data);
		} else if (key.equals("TD")) {
		    int dir = 0;
		    if (data.equals("U")) {
			dir = 0;
		    } else if (data.equals("D")) {
			dir = 0;
		    }
		}
	    }
	}
	return quote;
    }

    /**
     * Builds an index record. It uses the common keys plus "PV" for the previous volume, with no
     * bid, ask or trade fields.
     */
    private static final IndexQuote parseIndexRecord(
	String line, Hashtable primaryTable, Hashtable secondaryTable)
    {
	IndexQuote quote = new IndexQuote();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("IDX")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			quote.setEnabled(false);
		    } else {
			quote.setEnabled(true);
		    }
		    quote.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    quote.setIntValue(data);
		} else if (key.equals("C")) {
		    quote.setDoubleD(data);
		} else if (key.equals("O")) {
		    quote.setDoubleA(data);
		} else if (key.equals("H")) {
		    quote.setDoubleB(data);
		} else if (key.equals("L")) {
		    quote.setDoubleC(data);
		} else if (key.equals("V")) {
		    quote.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    quote.setDoubleE(data);
		} else if (key.equals("LU")) {
		    quote.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    quote.setLongE(data+"000");
		} else if (key.equals("PV")) {
		    quote.setPrevVolume(data);
		} else if (key.equals("TD")) {
		    int dir = 0;
		    if (data.equals("U")) {
			dir = 0;
		    } else if (data.equals("D")) {
			dir = 0;
		    }
		}
	    }
	}
	return quote;
    }

    /**
     * Builds a future record. It adds "OI" and "POI" for open interest and "SET" and "PSET" for
     * settlement to the stock-style keys.
     */
    private static final FutureQuote parseFutureRecord(
	String line, Hashtable primaryTable, Hashtable secondaryTable)
    {
	FutureQuote quote = new FutureQuote();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("FUT")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			quote.setEnabled(false);
		    } else {
			quote.setEnabled(true);
		    }
		    quote.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    quote.setIntValue(data);
		} else if (key.equals("C")) {
		    quote.setDoubleD(data);
		} else if (key.equals("O")) {
		    quote.setDoubleA(data);
		} else if (key.equals("H")) {
		    quote.setDoubleB(data);
		} else if (key.equals("L")) {
		    quote.setDoubleC(data);
		} else if (key.equals("V")) {
		    quote.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    quote.setDoubleE(data);
		} else if (key.equals("LU")) {
		    quote.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    quote.setLongE(data+"000");
		} else if (key.equals("PV")) {
		    quote.setVolume(data);
		} else if (key.equals("TV")) {
		    quote.setLastTrade(data);
		} else if (key.equals("NT")) {
		    quote.setTrades(data);
		} else if (key.equals("B")) {
		    quote.setBid(data);
		} else if (key.equals("BS")) {
		    quote.setBidSize(data);
		} else if (key.equals("A")) {
		    quote.setAsk(data);
		} else if (key.equals("AS")) {
		    quote.setAskSize(data);
		} else if (key.equals("OI")) {
		    quote.setOpenInterest(data);
		} else if (key.equals("POI")) {
		    quote.setPrevOpenInterest(data);
		} else if (key.equals("SET")) {
		    quote.setSettlement(data);
		} else if (key.equals("PSET")) {
		    quote.setPrevSettlement(data);
		} else if (key.equals("TD")) {
		    int dir = 0;
		    if (data.equals("U")) {
			dir = 0;
		    } else if (data.equals("D")) {
			dir = 0;
		    }
		}
	    }
	}
	return quote;
    }

    /**
     * Builds the record for all three option tags. Several keys differ from the stock mapping: TV
     * is the open time, NT the flags, BS the quantity, AS the lot size and OI the stage. ED, the
     * expiry, is scaled by 1000 and is later formatted as a Date in run. The kind is left for run
     * to set.
     */
    private static final OptionQuote parseOptionRecord(String line,
					    Hashtable primaryTable,
					    Hashtable secondaryTable)
    {
	OptionQuote quote = new OptionQuote();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("SO") ||
		    key.equals("IO") ||
		    key.equals("FO")) {

		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			quote.setEnabled(false);
		    } else {
			quote.setEnabled(true);
		    }
		    quote.setLabel(preferredSym);
		} else if (key.equals("N")) {
		} else if (key.equals("E")) {
		    quote.setIntValue(data);
		} else if (key.equals("C")) {
		    quote.setDoubleD(data);
		} else if (key.equals("O")) {
		    quote.setDoubleA(data);
		} else if (key.equals("H")) {
		    quote.setDoubleB(data);
		} else if (key.equals("L")) {
		    quote.setDoubleC(data);
		} else if (key.equals("V")) {
		    quote.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    quote.setDoubleE(data);
		} else if (key.equals("LU")) {
		    quote.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    quote.setLongE(data+"000");
		} else if (key.equals("PV")) {
		    quote.setPrevVolume(data);
		} else if (key.equals("TV")) {
		    quote.setOpenTime(data);
		} else if (key.equals("NT")) {
		    quote.setFlags(data);
		} else if (key.equals("B")) {
		    quote.setBid(data);
		} else if (key.equals("BS")) {
		    quote.setQuantity(data);
		} else if (key.equals("A")) {
		    quote.setAsk(data);
		} else if (key.equals("AS")) {
		    quote.setLotSize(data);
		} else if (key.equals("OI")) {
		    quote.setStage(data);
		} else if (key.equals("PS")) {
		    quote.applyLine(data);
		} else if (key.equals("US")) {
		    quote.setName(data);
		} else if (key.equals("T")) {
		    quote.setOptionType(data);
		} else if (key.equals("SP")) {
		    quote.setStrikePrice(data);
		} else if (key.equals("ED")) {
		    quote.setExpiry(data+"000");
		} else if (key.equals("TD")) {
		    int dir = 0;
		    if (data.equals("U")) {
			dir = 0;
		    } else if (data.equals("D")) {
			dir = 0;
		    }
		}
	    }
	}
	return quote;
    }

    /**
     * Builds a spread record. NT maps to a code, BS to a quantity and AS to lots, matching what
     * applyFields does for kind 7.
     */
    private static final SpreadQuote parseSpreadRecord(String line,
					    Hashtable primaryTable,
					    Hashtable secondaryTable)
    {
	SpreadQuote quote = new SpreadQuote();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("SPD")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			quote.setEnabled(false);
		    } else {
			quote.setEnabled(true);
		    }
		    quote.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    quote.setIntValue(data);
		} else if (key.equals("C")) {
		    quote.setDoubleD(data);
		} else if (key.equals("O")) {
		    quote.setDoubleA(data);
		} else if (key.equals("H")) {
		    quote.setDoubleB(data);
		} else if (key.equals("L")) {
		    quote.setDoubleC(data);
		} else if (key.equals("V")) {
		    quote.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    quote.setDoubleE(data);
		} else if (key.equals("LU")) {
		    quote.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    quote.setLongE(data+"000");
		} else if (key.equals("PV")) {
		    quote.setPrevVolume(data);
		} else if (key.equals("TV")) {
		    quote.setLastTrade(data);
		} else if (key.equals("NT")) {
		    quote.setCode(data);
		} else if (key.equals("B")) {
		    quote.setBid(data);
		} else if (key.equals("BS")) {
		    quote.setQuantity(data);
		} else if (key.equals("A")) {
		    quote.setAsk(data);
		} else if (key.equals("AS")) {
		    quote.setLots(data);
		} else if (key.equals("TD")) {
		    int dir = 0;
		    if (data.equals("U")) {
			dir = 0;
		    } else if (data.equals("D")) {
			dir = 0;
		    }
		}
	    }
	}
	return quote;
    }

    /**
     * Builds a bond record. It adds "NB" for the nominal bid, "CP" for the coupon rate and "Y" for
     * the yield, and "MD" for the maturity, which is scaled by 1000.
     */
    private static final BondQuote parseBondRecord(String line,
					Hashtable primaryTable,
					Hashtable secondaryTable)
    {
	BondQuote quote = new BondQuote();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("BND")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			quote.setEnabled(false);
		    } else {
			quote.setEnabled(true);
		    }
		    quote.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    quote.setIntValue(data);
		} else if (key.equals("C")) {
		    quote.setDoubleD(data);
		} else if (key.equals("O")) {
		    quote.setDoubleA(data);
		} else if (key.equals("H")) {
		    quote.setDoubleB(data);
		} else if (key.equals("L")) {
		    quote.setDoubleC(data);
		} else if (key.equals("V")) {
		    quote.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    quote.setDoubleE(data);
		} else if (key.equals("LU")) {
		    quote.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    quote.setLongE(data+"000");
		} else if (key.equals("PV")) {
		    quote.setVolume(data);
		} else if (key.equals("TV")) {
		    quote.setLastTrade(data);
		} else if (key.equals("NT")) {
		    quote.setTrades(data);
		} else if (key.equals("B")) {
		    quote.setBid(data);
		} else if (key.equals("BS")) {
		    quote.setBidSize(data);
		} else if (key.equals("A")) {
		    quote.setAsk(data);
		} else if (key.equals("AS")) {
		    quote.setAskSize(data);
		} else if (key.equals("NB")) {
		    quote.setNominalBid(data);
		} else if (key.equals("CP")) {
		    quote.setCouponRate(data);
		} else if (key.equals("Y")) {
		    quote.setYield(data);
		} else if (key.equals("MD")) {
		    quote.setMaturity(data+"000");
		} else if (key.equals("TD")) {
		    int dir = 0;
		    if (data.equals("U")) {
			dir = 0;
		    } else if (data.equals("D")) {
			dir = 0;
		    }
		}
	    }
	}
	return quote;
    }

    /**
     * Builds an FX record. It has bid and ask but no sizes or trades, QC maps to a quantity and QF
     * to a stage, and there is no TD key.
     */
    private static final FxRecord parseFxRecord(String line,
					    Hashtable primaryTable,
					    Hashtable secondaryTable)
    {
	FxRecord record = new FxRecord();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("FX")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			record.setEnabled(false);
		    } else {
			record.setEnabled(true);
		    }
		    record.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    record.setIntValue(data);
		} else if (key.equals("C")) {
		    record.setDoubleD(data);
		} else if (key.equals("O")) {
		    record.setDoubleA(data);
		} else if (key.equals("H")) {
		    record.setDoubleB(data);
		} else if (key.equals("L")) {
		    record.setDoubleC(data);
		} else if (key.equals("V")) {
		    record.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    record.setDoubleE(data);
		} else if (key.equals("LU")) {
		    record.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    record.setLongE(data+"000");
		} else if (key.equals("B")) {
		    record.setBid(data);
		} else if (key.equals("A")) {
		    record.setAsk(data);
		} else if (key.equals("QC")) {
		    record.setQuantity(data);
		} else if (key.equals("QF")) {
		    record.setStage(data);
		}
	    }
	}
	return record;
    }

    /**
     * Builds a money market record. It uses the common keys plus the "_7DY", "AY", "AM" and "NA"
     * yield and asset fields.
     */
    private static final MoneyMarketRecord parseMoneyMarketRecord(
	String line, Hashtable primaryTable, Hashtable secondaryTable)
    {
	MoneyMarketRecord record = new MoneyMarketRecord();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("MM")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			record.setEnabled(false);
		    } else {
			record.setEnabled(true);
		    }
		    record.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    record.setIntValue(data);
		} else if (key.equals("C")) {
		    record.setDoubleD(data);
		} else if (key.equals("O")) {
		    record.setDoubleA(data);
		} else if (key.equals("H")) {
		    record.setDoubleB(data);
		} else if (key.equals("L")) {
		    record.setDoubleC(data);
		} else if (key.equals("V")) {
		    record.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    record.setDoubleE(data);
		} else if (key.equals("LU")) {
		    record.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    record.setLongE(data+"000");
		}else if (key.equals("_7DY")) {
		    record.setSevenDayYield(data);
		} else if (key.equals("AY")) {
		    record.setAnnualizedYield(data);
		} else if (key.equals("AM")) {
		    record.setAverageMaturity(data);
		} else if (key.equals("NA")) {
		    record.setNetAssets(data);
		}
	    }
	}
	return record;
    }


    /**
     * Builds a fund record. It uses the common keys plus "NAV" and "OF" for the offer, and "ROC",
     * "UD", "CGS", "CGM" and "CGL" for the distribution and gain fields.
     */
    private static final FundRecord parseFundRecord(String line,
					Hashtable primaryTable,
					Hashtable secondaryTable)
    {
	FundRecord record = new FundRecord();
	StringTokenizer st = new StringTokenizer(line, "|");
	while (st.hasMoreTokens()) {
	    String value = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(value, ":");
	    String key = null;
	    String data = null;
	    int count = st2.countTokens();
	    if (count > 0) {
		key = st2.nextToken();
		if (count > 1) {
		    data = st2.nextToken();
		}
		if (key.equals("MF")) {
		    // Look the label up in the primary table first, then in
		    // the secondary one.
		    String preferredSym = (String)primaryTable.get(data);
		    if (preferredSym == null) {
			data = (String)secondaryTable.get(data);
			preferredSym = data;
			record.setEnabled(false);
		    } else {
			record.setEnabled(true);
		    }
		    record.setLabel(preferredSym);
		} else if (key.equals("N")) {
		    // The name is not used.
		} else if (key.equals("E")) {
		    record.setIntValue(data);
		} else if (key.equals("C")) {
		    record.setDoubleD(data);
		} else if (key.equals("O")) {
		    record.setDoubleA(data);
		} else if (key.equals("H")) {
		    record.setDoubleB(data);
		} else if (key.equals("L")) {
		    record.setDoubleC(data);
		} else if (key.equals("V")) {
		    record.setDoubleValue(data);
		} else if (key.equals("PC")) {
		    record.setDoubleE(data);
		} else if (key.equals("LU")) {
		    record.setLongD(data+"000");
		} else if (key.equals("LT")) {
		    record.setLongE(data+"000");
		} else if (key.equals("NAV")) {
		    record.setNav(data);
		} else if (key.equals("OF")) {
		    record.setOffer(data);
		} else if (key.equals("ROC")) {
		    record.setReturnOfCapital(data);
		} else if (key.equals("UD")) {
		    record.setUnallocatedDistributions(data);
		} else if (key.equals("CGS")) {
		    record.setShortTermGains(data);
		} else if (key.equals("CGM")) {
		    record.setMidTermGains(data);
		} else if (key.equals("CGL")) {
		    record.setLongTermGains(data);
		}
	    }
	}
	return record;
    }

}
