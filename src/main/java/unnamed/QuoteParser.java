package unnamed;

import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class QuoteParser {

	public static final boolean parse(BufferedReader in, QuoteStreamer aggregator, QuoteListener listener, String prefixes) {

		boolean result = true;
		QuoteFeedReader feedReader = null;

		try {

			StringTokenizer st = new StringTokenizer(prefixes, "|");
			Hashtable bidPrefixes = new Hashtable(3);
			Hashtable lastPrefixes = new Hashtable(3);

			while (st.hasMoreTokens()) {

				String prefix = st.nextToken(), symbol = st.nextToken();
				int type = Integer.parseInt(st.nextToken());

				if (type == 0) {

					bidPrefixes.put(symbol, prefix);
				} else {

					lastPrefixes.put(symbol, prefix);
				}
			}

			feedReader = new QuoteFeedReader(listener, aggregator, bidPrefixes, lastPrefixes);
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

			try {
				feedReader.shutdown();
			} catch (Exception ignored) {

			}

			if (feedReader != null && feedReader.isFailed()) {
				result = true;
			}
		}

		return result;
	}
}
