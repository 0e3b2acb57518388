package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StreamingLibrary {

	static {

		// Log version information when the class is loaded
		log(						"Streaming",												"----------------------------------------");
		log(						"Streaming",
															"Loading Streaming Library: " + getVersion());
		log(						"Streaming",												"----------------------------------------");
	}

	/**
	 * <p>
	 * Retrieves the Streaming Library version number.
	 * </p>
	 * 
	 * @return	A String representing the version number of the Streaming Library.
	 */
	public static final String getVersion() { return "v3.1.1008"; }
	
	/**
	 * <p>
	 * Logs messages to the system console ('stdout').
	 * </p>
	 * 
	 * @param	category			The category of the message.
	 * 
	 * @param	x							The String message to be logged.
	 */
	public static final void log(String category, String x) {
		DateFormat d = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		System.out.println(	category
																		+ " <"
																		+ d.format(new Date())
																		+ ">: "
																		+ x);
	}
	
	/**
	 * <p>
	 * Reads a line from a BufferedReader.
	 * </p>
	 * 
	 * @param	r							The BufferedReader instance to read from.
	 * 
	 * @return	A String which is the read line, or null if no line end was found within 8192 characters.
	 * 
	 * @throws IOException
	 */
	public static final String 
	readLine(
			BufferedReader r)
	throws
		IOException	{
		
		// Setup string buffer
		StringBuffer		b = new StringBuffer(128);
		
		// Read characters from BufferedReader until an EOL is encountered, an EOF is encountered, or 8192 characters are read
		for (int x = 0; x < 8192; x++) {
			
			// Read next character
			int 		n = r.read();
			
			// If the character is an EOL or an EOF
			if (n == '\n' || n == -1)
				return b.toString().trim();
			else b.append((char) n);
		}
		
		return null;
	}
	
	/**
	 * <p>
	 * Writes a line to a BufferedWriter. The method also appends a line feed character ('\n').
	 * </p>
	 * 
	 * @param	w							The BufferedWriter to write to.
	 * 
	 * @param	x							The String to write to the BufferedWriter.
	 * 
	 * @throws IOException
	 */
	public static final void 
	writeLine(
			BufferedWriter w,
			String x)
	throws
		IOException {
		
		char[]		contents;
		
		// Write String value to BufferedWriter
		w.write((contents = x.toCharArray()),
												0,
												contents.length);
		w.write('\n');

		// Flush the BufferedWriter
		w.flush();
	}
	
	/**
	 * <p>
	 * Sends a single request to the specified host and port.
	 * </p>
	 * 
	 * @param				request				The request line to send.
	 * @param				host					The host to connect to.
	 * @param				port					The port to connect to.
	 * 
	 * @return	Returns a String which is the result of sending a request to the specified host and port, or null on failure.
	 */
	public static final String 				sendRequest(
			String request,
			String host,
			int port) {
		String															s = null;
		BufferedReader											r = null;
		BufferedWriter											w = null;
		Socket 															k = null;

		try {

			// Setup a connection
			k = new Socket(host, port);
			r = new BufferedReader(new InputStreamReader(k.getInputStream()));
			w = new BufferedWriter(new OutputStreamWriter(k.getOutputStream()));

			// Skip the server greeting
			readLine(r);
			writeLine(w, request);

			// Get response
			s = readLine(r);
		} catch (Exception e) {

		} finally {

			// Close connection
			try {
				writeLine(	w, ".");
			} catch (Exception c) {}
			try {
				r.close();
			} catch (Exception c) {}
			try {
				w.close();
			} catch (Exception c) {}
			try {
				k.close();
			} catch (Exception c) {}
		}

		return s;
	}
	

}
