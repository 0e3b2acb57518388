package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.net.Socket;
import java.util.Vector;

public final class StreamingConnection {

	private static boolean	established	= false;
	private static long		connectAttempts	= 0L;

	private String host = null;
	private Vector ports = null;
	private Object lock = new Object();

	private int port = 0;
	private Socket socket = null;
	private BufferedReader reader = null;
	private BufferedWriter writer = null;

	public StreamingConnection(String host, Vector ports) throws StreamingException {

		// Set instance properties
		this.host = host;
		this.ports = ports;

		// Create a connection checker instance
		if (established || connectAttempts++ == 0) {
			ConnectionChecker checker = new ConnectionChecker(this);
			synchronized (lock) {
				checker.start();
				try {
					lock.wait(5000L);
				} catch (Exception e) {
				}
			}

			// If a connection was established
			if (checker.isConnected())
				established = true;
			else {

				// Ensure the connection checker is canceled and throw
				// exception indicating no connection can be established
				checker.cancel();
				throw new StreamingException("Unable to establish a streaming connection.");
			}

			// Log connection was established
			StreamingLibrary.log("Streaming", "Streaming connection established.");
		} else
			throw new StreamingException("Unable to establish a streaming connection.");
	}

	/**
	 * Returns the port that is currently being used by the streamer.
	 */
	public final int getPort() {
		return port;
	}

	/**
	 * Returns the socket that is currently in use for data streaming.
	 */
	public final Socket getSocket() {
		return socket;
	}

	/**
	 * Returns the reader that is currently in use for streaming data.
	 */
	public final BufferedReader getReader() {
		return reader;
	}

	/**
	 * Returns the writer that is currently in use for streaming data.
	 */
	public final BufferedWriter getWriter() {
		return writer;
	}

	// Accessors used by the ConnectionChecker thread

	static final Object getLock(StreamingConnection connection) {
		return connection.lock;
	}

	static final Vector getPorts(StreamingConnection connection) {
		return connection.ports;
	}

	static final int setPort(StreamingConnection connection, int port) {
		connection.port = port;
		return port;
	}

	static final Socket setSocket(StreamingConnection connection, Socket socket) {
		connection.socket = socket;
		return socket;
	}

	static final String getHost(StreamingConnection connection) {
		return connection.host;
	}

	static final int getPortValue(StreamingConnection connection) {
		return connection.port;
	}

	static final BufferedReader setReader(StreamingConnection connection, BufferedReader reader) {
		connection.reader = reader;
		return reader;
	}

	static final Socket getSocketValue(StreamingConnection connection) {
		return connection.socket;
	}

	static final BufferedWriter setWriter(StreamingConnection connection, BufferedWriter writer) {
		connection.writer = writer;
		return writer;
	}

	static final BufferedReader getReaderValue(StreamingConnection connection) {
		return connection.reader;
	}

	static final BufferedWriter getWriterValue(StreamingConnection connection) {
		return connection.writer;
	}
}
