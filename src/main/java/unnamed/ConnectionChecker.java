package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Tries each port of the connection in list order and stops at the first whose server replies with
 * the expected greeting. The waiting thread is notified once the loop ends, whether or not a port
 * answered.
 */
final class ConnectionChecker extends Thread {

	private final StreamingConnection		connection;
	private boolean connected = true, cancelled = false;

	public ConnectionChecker(StreamingConnection x) {
		connection = x;

		// Set flags
		connected = false;
		cancelled = false;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void run() {
		int portIndex;

		// Wait until the connecting thread is waiting on the lock
		synchronized (StreamingConnection.getLock(connection)) {
			portIndex = 0;
		}

		// Attempt connection to each port specified
		for (; portIndex < StreamingConnection.getPorts(connection)
																		.size(); portIndex++)
			try {

				// Retrieve the port specified in the list
				StreamingConnection.setPort(connection,

												Integer.parseInt(
													(String) StreamingConnection.getPorts(connection)
																							.elementAt(portIndex)));

				// Connect to the specified host and port
				StreamingConnection.setSocket(connection,

													new Socket(	StreamingConnection.getHost(connection),

																			StreamingConnection.getPortValue(connection)));

				// Set BufferedReader and BufferedWriter objects
				StreamingConnection.setReader(connection,

												new BufferedReader(
													new InputStreamReader(
														StreamingConnection	.getSocketValue(connection)
																		.getInputStream())));
				StreamingConnection.setWriter(connection,

												new BufferedWriter(
													new OutputStreamWriter(
														StreamingConnection	.getSocketValue(connection)
																		.getOutputStream())));

				String						response;
				// Test response from server
				if (((response = StreamingLibrary.readLine(StreamingConnection.getReaderValue(connection))).equals(
						"HiLo:Prophet"))) {
					// cancelled is only checked after a matching greeting, so ports before that
					// are still tried. A match after cancel closes the socket instead of keeping
					// it.
					if (cancelled) {

						// Indicate to server that no more data will be sent
						closeConnection();

						break;
					}

					// Indicate that a connection was established
					connected = true;

					break;
				} else {

					// Log troubleshooting information
					StreamingLibrary.log(	"Streaming",
														"Incorrect response from server: "
															+ response
															+ ". Streaming not available on port "
															+ StreamingConnection.getPortValue(connection)
															+ ".");

					// Indicate to server that no more data will be sent
					closeConnection();
				}
			} catch (Exception e) {
				// Any failure in this attempt, including a port string that is not a number, lands
				// here and the loop moves on to the next port.
				closeConnection();

				// Log information for troubleshooting
				StreamingLibrary.log(	"Streaming",
													"Port "
														+ StreamingConnection.getPortValue(connection)
														+ " on host "
														+ StreamingConnection.getHost(connection)
														+ " is not accessible from this client. Possible firewall issue or intermittent network outage?");
			}

		// Notify the lock so the waiting thread can continue
		synchronized (								StreamingConnection.getLock(connection)) {
			// Runs whether or not a port succeeded, so the woken thread must call isConnected() to
			// learn the outcome.
			StreamingConnection.getLock(connection)
				.notify();
		}
	}

	public final void cancel() {
		cancelled = true; // Set cancelled flag to true
	}

	/**
	 * Sends "." so the server knows no more data follows, then closes reader, writer and socket.
	 * Each step has its own try so one failure does not skip the rest.
	 */
	private final void closeConnection() {
		try {
			StreamingLibrary.writeLine(	StreamingConnection.getWriterValue(connection),
																".");
		} catch (Exception e) {
		}
		try {
			StreamingConnection.getReaderValue(connection)
				.close();
		} catch (Exception e) {
		}
		try {
			StreamingConnection.getWriterValue(connection)
				.close();
		} catch (Exception e) {
		}
		try {
			StreamingConnection.getSocketValue(connection)
				.close();
		} catch (Exception e) {
		}
	}
}
