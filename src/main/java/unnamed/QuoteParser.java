/*
 * Splits a pipe-separated symbol map into two tables keyed by symbol, starts a QuoteFeedReader
 * with them, then hands it each input line until end of stream or an empty line, and finally shuts
 * the reader down. It returns false after an empty line or an exception, true at end of stream or
 * when the reader reports failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class QuoteParser {

	public static final boolean parse(BufferedReader in, QuoteStreamer streamer, QuoteListener listener, String symbolMap) {

		boolean result = true;
		QuoteFeedReader feedReader = null;

		try {

			// Read as label|symbol|type triples: "A|X|0|B|Y|1" maps X to A as primary and Y to B
			// as secondary; a token count not divisible by three throws and yields false.
			StringTokenizer st = new StringTokenizer(symbolMap, "|");
			Hashtable primarySymbols = new Hashtable(3);
			Hashtable secondarySymbols = new Hashtable(3);

			while (st.hasMoreTokens()) {

				String label = st.nextToken(), symbol = st.nextToken();
				int type = Integer.parseInt(st.nextToken());

				if (type == 0) {

					primarySymbols.put(symbol, label);
				} else {

					secondarySymbols.put(symbol, label);
				}
			}

			feedReader = new QuoteFeedReader(listener, streamer, primarySymbols, secondarySymbols);
			feedReader.start();

			String line = StreamingLibrary.readLine(in);

			while (line != null && !line.equals("")) {

				feedReader.enqueue(line);
				line = StreamingLibrary.readLine(in);
			}

			// an empty line ends the feed normally
			if (line != null && line.equals("")) {
				result = false;
			}

		} catch (Exception ex) {

			result = false;
			StreamingLibrary.log("QuoteParser", "Exception while parsing: " + ex.getMessage());

		} finally {

			// feedReader is still null if the map failed to parse; the resulting exception is
			// swallowed here.
			try {
				feedReader.shutdown();
			} catch (Exception ignored) {

			}

			// A failed reader overrides any earlier false result.
			if (feedReader != null && feedReader.isFailed()) {
				result = true;
			}
		}

		return result;
	}
}
