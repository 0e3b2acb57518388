package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the upload servlet's mail command, /servlet/UploadServer?cmd=mail.message&from=&to=
 * &subject= with the body "*message=LENGTH\n" + text (Mail.sendMail, used by ReportSender for error
 * reports). Keeps each mail in memory for tests and logs it to stdout; sends nothing.
 */
public final class MailStub {

	/** A received mail. */
	public static final class Mail {
		public final String from, to, subject, body;

		Mail(String from, String to, String subject, String body) {
			this.from = from; this.to = to; this.subject = subject; this.body = body;
		}

		public String toString() { return "mail from " + from + " to " + to + ": " + subject + "\n" + body; }
	}

	private final List<Mail> mails = new ArrayList<Mail>();

	/** The mails received so far, oldest first. */
	public synchronized List<Mail> received() { return new ArrayList<Mail>(mails); }

	public synchronized void clear() { mails.clear(); }

	List<String> handle(StubServer.Request r) {
		List<String> out = new ArrayList<String>();
		if (!"mail.message".equals(r.get("cmd"))) {
			out.add("ERROR: unknown command " + r.get("cmd"));
			return out;
		}
		String text = new String(r.body, StandardCharsets.ISO_8859_1), body = text;
		if (text.startsWith("*message=") && text.indexOf('\n') > 0) {
			int nl = text.indexOf('\n'), len = UserConfigStub.parseInt(text.substring(9, nl));
			body = text.substring(nl + 1, Math.min(text.length(), nl + 1 + Math.max(0, len)));
		}
		String subject = r.get("subject", "");
		if (subject.matches(".*(%[0-9A-Fa-f]{2}|\\+).*")) subject = StubServer.decode(subject, true); // Mail encodes it twice
		Mail m = new Mail(r.get("from", ""), r.get("to", ""), subject, body);
		synchronized (this) { mails.add(m); }
		StubServer.log(m.toString());
		out.add("OK");
		return out;
	}
}
