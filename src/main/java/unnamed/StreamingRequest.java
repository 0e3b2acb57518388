package unnamed;

import java.net.URLEncoder;

/**
 * Polling mode of the live chart ("Standard Streaming"): unless quiet, the
 * history is loaded first; then every streaming interval the "streamdata"
 * lines for the symbol are requested and handed on to the request's owner.
 */
final class StreamingRequest extends StreamTask {
	private Throwable error = null;

	public StreamingRequest(boolean quiet) {
		super(quiet);
	}

	public final void run() {
		while (!stopped) {
			String url = "/servlet/QuoteDataServer?format=STREAM&version=1" + connection.title
			 + "&symbol=" + URLEncoder.encode(connection.symbol) + "&authkey=" + GlobalContext.clientVersion;
			next = new DataRequest().transform(new Request(0, "streamdata", url, null, session));
			try {
				if (!next.waitFor(RequestConfig.DEFAULT.getCurrent()))
					Logger.warn("SR.timeout " + connection.symbol);
				error = next.getError();
				Thread.sleep(Math.max(1000, connection.chart.applet.refreshMillis));
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public final Throwable getError() {
		return error;
	}
}
