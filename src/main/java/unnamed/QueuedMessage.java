package unnamed;

/**
 * A message waiting in a MessageSender's queue.
 */
final class QueuedMessage {
    final String from;
    final String to;
    final String subject;
    final String body;

    QueuedMessage(String from, String to, String subject, String body) {
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.body = body;
    }
}
