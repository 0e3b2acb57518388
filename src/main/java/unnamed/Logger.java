package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * The applet's log: prints to the Java console when debugging is on, keeps the
 * recent lines for error reports and counts the warnings and errors.
 */
public final class Logger {

	public static boolean debug = false;
	public static int level = 0;
	public static final Object lock = new Object();
	public static int errorCount = 0;
	public static int warningCount = 0;

	/** recent log lines, warnings and errors, and alerts, for ErrorReporter */
	public static final Vector messages = new Vector();
	public static final Vector history = new Vector();
	public static final Vector events = new Vector();

	private static final int MAX_LINES = 200;

	private Logger() {
	}

	public static final void open() {
		synchronized (lock) {
			errorCount = 0;
			warningCount = 0;
			messages.removeAllElements();
			history.removeAllElements();
			events.removeAllElements();
		}
	}

	private static final void keep(Vector buffer, String line) {
		synchronized (buffer) {
			buffer.addElement(line);
			if (buffer.size() > MAX_LINES)
				buffer.removeElementAt(0);
		}
	}

	public static final void log(String msg) {
		keep(messages, msg);
		if (debug)
			System.out.println(msg);
	}

	/** logs when the debug level is at least n */
	public static final void log(String msg, int n) {
		if (n <= level)
			log(msg);
	}

	public static final void log(String msg, Throwable e) {
		log(msg + " " + describe(e));
	}

	public static final void print(String msg) {
		keep(messages, msg);
		System.out.println(msg);
	}

	public static final void debug(String msg) {
		if (debug)
			log(msg);
	}

	public static final void info(String msg) {
		log(msg);
	}

	public static final void notice(String msg) {
		log(msg, 1);
	}

	public static final void fine(String msg) {
		log(msg, 2);
	}

	public static final void trace(String msg) {
		log(msg, 3);
	}

	public static final void alert(String msg) {
		keep(events, msg);
		log(msg);
	}

	public static final void summary(String msg) {
		keep(history, msg);
		print(msg);
	}

	public static final void warn(String msg) {
		warningCount++;
		keep(history, "WARN " + msg);
		log(msg);
	}

	/** logs an exception without reporting it */
	public static final void logException(String msg, Throwable e) {
		keep(history, msg + " " + describe(e));
		log(msg + " " + describe(e));
		if (debug && e != null)
			e.printStackTrace();
	}

	public static final void logError(String msg, Throwable e) {
		errorCount++;
		logException(msg, e);
	}

	public static final void error(String msg, Throwable e) {
		error(msg, e, null);
	}

	/** logs an error and hands a report on to ErrorReporter */
	public static final void error(String msg, Throwable e, String details) {
		errorCount++;
		keep(history, "ERROR " + msg + " " + describe(e));
		print(msg + " " + describe(e));
		ErrorReporter.report(msg, e instanceof Exception ? (Exception) e : null, details, true);
	}

	public static final String describe(Throwable e) {
		return e == null ? "" : e.toString();
	}

	public static final String stackTrace(Throwable e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static final String getLogText() {
		StringBuffer text = new StringBuffer();
		synchronized (messages) {
			for (int i = 0; i < messages.size(); i++)
				text.append(messages.elementAt(i)).append("\r\n");
		}
		return text.toString();
	}
}
