package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class QuoteStreamer extends QuoteRequestThread {

	private static QuoteParser parser = null;
	private StreamingConnection connection = null;
	/**
	 * Volatile, because shutdown and dispatch run on other threads.
	 */
	private volatile boolean running = true;
	private Hashtable workers = null;
	private boolean demoMode = false;

	// Static initializer block used to instantiate the Streaming Library wrapper
	// class and the Parser class singletons
	static {
		// Runs once per class load, so every streamer shares this parser.
		new StreamingLibrary();
		parser = new QuoteParser();
	}

	public QuoteStreamer(
			QuoteListener 	listener,
			Vector 					symbols,
			String 					host,
			Vector 					ports,
			Object 					key)
	throws
		StreamingException {
		this(	listener,
					symbols,
					-1,					// No limit to the number of quotes streamed for each symbol
					host,
					ports,
					key);
	}

	private QuoteStreamer(
			QuoteListener		listener,
			Vector 					symbols,
			int 						limit,
			String 					host,
			Vector 					ports,
			Object					key)
	throws
		StreamingException	{
		super(			listener,
							symbols,
							-1,				// No limit to the number of quotes streamed for each symbol
							host,
							ports,
							key);

		// Create a connection instance
		connection = new StreamingConnection(				host,
												ports);
	}

	public QuoteStreamer(
			ChartQuoteListener
											listener,
			Hashtable
												table,
			Integer
												interval,
			String
												host,
			Vector
												ports,
			Object
												key)
	throws
		StreamingException
	{
		this(
						listener,
						table,
						interval,
						-1,				// No limit to the number of quotes streamed for each symbol
						host,
						ports,
						key);
	}

	private QuoteStreamer(
			ChartQuoteListener			listener,
			Hashtable
													table,
			Integer
													interval,
			int
													limit,
			String
													host,
			Vector
													ports,
			Object
													key)
	throws
		StreamingException	{
		super(			listener,
							table,
							interval,
							-1,				// No limit to the number of quotes streamed for each symbol
							host,
							ports,
							key);

		// Create a connection instance
		connection = new StreamingConnection(host, ports);

		// Create QuoteWorkers and start them
		workers = new Hashtable(getSymbols().size() << 1);
		// Each symbol gets its own QuoteWorker, keyed by symbol and started right away. The
		// table's initial capacity is twice the symbol count.
		Enumeration s = getSymbols().elements();
		while (s.hasMoreElements()) {
			String v = (String) s.nextElement();
			Thread worker = new QuoteWorker(							this,
																			v,
																			lookup(v),
																			getInterval());
			workers.put(v, worker);
			worker.start();
		}
	}

	public final StreamingConnection getConnection() {
		return connection;
	}

	public final boolean isRunning() {
		return running;
	}

	/**
	 * Returns a flag indicating if this QuoteStreamer is using demo mode.
	 */
	public final boolean isDemoMode() {
		return demoMode;
	}

	public final void run() {
		try {
			String command = "";
			boolean
														reconnect = false;

			// Append symbol values onto command
			Enumeration s = getSymbols().elements();
			// The symbols are joined with commas. For example, A and B give
			// "authKey=<key>&quote=A,B".
			while (s.hasMoreElements()) {
				command += (String) s.nextElement();
				if (s.hasMoreElements())
					command += ",";
			}
			// If any symbol contains "DEMO", the whole request uses demo mode and sends no auth
			// key.
			if (command.indexOf("DEMO") >= 0) {

				// If this is demo mode
				demoMode = true;
				command = "demoQuote=" + command;
			} else if (hasLimit())

				// If this quote streamer is limited by ticks
				command =
					"authKey="
						+ getAuthKey()
						+ "&ticks="
						+ getLimit()
						+ "&quote="
						+ command;
			else
				command = "authKey=" + getAuthKey() + "&quote=" + command;

			boolean
												connect = true;
			// A successful reconnect resets the countdown to 300. Each failed reconnect costs one
			// step, about 3 s apart, so the loop gives up after 301 failures in a row.
			for (int			countdown = 300; countdown >= 0 && running; countdown--) {

				// If starting a new connection cycle
				if (connect)

					// Issue the command
					try {
						StreamingLibrary.writeLine(	connection.getWriter(),
																command);

						String				response;
						if ((response = StreamingLibrary.readLine(connection.getReader()))
							.startsWith("ERROR:")) {
							StringTokenizer
																		t = new StringTokenizer(	response,
																																":");
							t.nextToken();
							String
							message = t.nextToken();
							getListener().onQuoteError(message);
							return;
						} else
							reconnect =
								!QuoteParser.parse(																connection.getReader(),
																																	this,
																																	getListener(),
																																	response);
					} catch (Exception ex) {

						// A connection issue; the connection is closed below
						reconnect = true;
					} finally {
						// Closed after every cycle, so each attempt opens a new
						// StreamingConnection.
						closeConnection();
						connect = false;
					}

				// Wait and reconnect if still running and the stream ended
				if (								running
						&&		reconnect) {

					// Wait some seconds between connection attempts
					try {
						Thread.sleep(3000L);
					} catch (Exception ex) {
					}

					// Reconnect
					try {
						connection = new StreamingConnection(				getHost(),
																						getPorts());
						connect = true;
						// The loop's decrement brings this back to 300.
						countdown = 301;
					} catch (StreamingException ex) {
						connect = false;

						// Log countdown for troubleshooting
						StreamingLibrary.log(	"QuoteStreamer",
																		"Retry Countdown: "
																			+ countdown);
					}
				}
			}
		} catch (Exception ex) {

			// Log troubleshooting information
			StreamingLibrary.log(	"QuoteStreamer",
																"Data stream info: "
																	+ ex.getMessage());
		} finally {

			// Close connection and cleanup any QuoteWorker threads
			shutdown();
		}
	}

	public final void dispatch(DataRecord t) {
		if (						running
				&& workers != null) {
			QuoteWorker						worker;
			// Every tick label must match a subscribed symbol; otherwise there is no worker to
			// apply it to.
			worker = (QuoteWorker) workers.get(t.getLabel());
			worker.applyTick(t);
		}
	}

	private final void closeConnection() {
		// Sends "." before closing. Each step has its own try, so one failure does not skip the
		// rest.
		try {
			StreamingLibrary.writeLine(	connection.getWriter(),
																".");
		} catch (Exception e) {
		}
		try {
			connection.getReader()
				.close();
		} catch (Exception e) {
		}
		try {
			connection.getWriter()
				.close();
		} catch (Exception e) {
		}
		try {
			connection.getSocket()
				.close();
		} catch (Exception e) {
		}
	}

	/**
	 * <p>
	 * Shuts down the QuoteStreamer.
	 * </p>
	 */
	public final void shutdown() {
		// Cleared first, so dispatch stops routing ticks and the run loop exits. Calling this
		// again is harmless.
		running = false; // Indicates streamer is shut down
		closeConnection();

		// Stop all QuoteWorker threads
		if (workers != null) {
			Enumeration v = workers.keys();
			while (v.hasMoreElements())								((QuoteWorker) workers.get(v.nextElement()))
				.terminate();
		}
	}
}
