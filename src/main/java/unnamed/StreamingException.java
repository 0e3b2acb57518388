/*
 * Checked exception holding only a message, passed straight to Exception.
 */
package unnamed;

public final class StreamingException extends Exception {
	public StreamingException(String x) {
		super(x);
	}
}
