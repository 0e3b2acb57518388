/*
 * A background thread that delivers queued messages one at a time, polling every 50 ms. send
 * appends to a shared Vector under its lock, and run takes from the head under the same lock,
 * passing each message to deliver, which does nothing here and which subclasses may override. When
 * the static instanceCount reads zero, run drains what is left for a bounded time, then clears the
 * queue and returns.
 */
package unnamed;

import java.util.Vector;

public class MessageSender extends Thread {

	private Vector queue;
	private long idleDeadline;
	private int deliveredCount;

	/**
	 * Incremented by every constructor; run treats a value of zero as the signal to wind down.
	 */
	public static int instanceCount = 0;

	public MessageSender() {

		queue = new Vector();
		idleDeadline = 0L;
		deliveredCount = 0;
		instanceCount++;
	}

	public final void run() {

		while (true) {

			// with no senders left, keep draining a non-empty queue for at most five seconds
			if (instanceCount == 0) {

				boolean empty;

				synchronized (queue) {
					empty = queue.size() == 0;
				}

				// The deadline is set on the first pass that finds work; a deadline of 6000 means
				// the pass at 6001 drops the remainder.
				if (empty || (idleDeadline != 0L && System.currentTimeMillis() > idleDeadline)) {

					queue.removeAllElements();
					return;
				}

				if (idleDeadline == 0L) {
					idleDeadline = System.currentTimeMillis() + 5000L;
				}
			}

			try {
				QueuedMessage message = null;
				synchronized (queue) {

					if (queue.size() > 0) {

						// Counts removals, not successful deliveries, since deliver may still
						// throw.
						deliveredCount++;

						message = (QueuedMessage) queue.elementAt(0);
						queue.removeElementAt(0);
					}
				}

				if (message != null) {

					if (Logger.debug)
						Logger.log(message.to + "|" + message.subject);

					deliver(message.from, message.to, message.subject, message.body);
				}

				// The pause follows every pass, so at most about 20 messages go out per second.
				AppUtil.sleepMillis(50L);
			} catch (Exception ex) {

				// The message was already removed, so a failed delivery is logged and not retried.
				Logger.log("Error of delivering of message. " + Logger.describe(ex));
			}
		}
	}

	/** queues a message for this sender's thread to deliver */
	public final void send(String from, String to, String subject, String body) {
		synchronized (queue) {
			queue.addElement(new QueuedMessage(from, to, subject, body));
		}
	}

	protected void deliver(String from, String to, String subject, String body) {

	}
}
