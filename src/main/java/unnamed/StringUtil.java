package unnamed;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Static string, number and date helpers.
 */
public final class StringUtil {

	public static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/** entities the server puts into symbol labels, and the characters they stand for */
	public static final String[] replaceFrom = { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" };
	public static final String[] replaceTo = { "&", "<", ">", "\"", "'" };

	/** the scales of large values on an axis, and their suffixes */
	public static final double[] scaleFactors = { 1D, 1E1, 1E2, 1E3, 1E6, 1E9, 1E12 };
	public static final String[] suffixes = { "", "", "", "", "M", "B", "T" };

	private static int keyCount = 0;
	private static final Random random = new Random();

	private StringUtil() {
	}

	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static final boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static final String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** trims a value; an empty one is null */
	public static final String clean(String s) {
		return isBlank(s) ? null : s.trim();
	}

	/** splits at every separator, empty fields included */
	public static final String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = s.indexOf(separator); i != -1; i = s.indexOf(separator, start)) {
			parts.addElement(s.substring(start, i));
			start = i + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static final String replace(String s, String from, String to) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		for (int i = s.indexOf(from); i != -1; i = s.indexOf(from, start)) {
			result.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		return result.append(s.substring(start)).toString();
	}

	public static final boolean parseBoolean(String s, boolean def) {
		if (isBlank(s))
			return def;
		s = s.trim();
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on")
				|| s.equals("1");
	}

	public static final int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static final long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static final double parseDouble(String s, double def) {
		try {
			return Double.valueOf(s.trim()).doubleValue();
		} catch (Exception e) {
			return def;
		}
	}

	/** a colour given as #RRGGBB, 0xRRGGBB or RRGGBB */
	public static final Color parseColor(String s, Color def) {
		if (isBlank(s))
			return def;
		s = s.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		else if (s.startsWith("0x") || s.startsWith("0X"))
			s = s.substring(2);
		try {
			return new Color(Integer.parseInt(s, 16));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static final String formatDouble(double value) {
		return new DecimalFormat("#,##0.00##").format(value);
	}

	public static final String formatLong(long value) {
		return new DecimalFormat("#,##0").format(value);
	}

	public static final String formatInt(int value) {
		return String.valueOf(value);
	}

	public static final String formatVolume(long volume) {
		return formatLong(volume);
	}

	public static final String formatSeconds(double seconds) {
		return new DecimalFormat("0.000").format(seconds);
	}

	/** a line number in a report, three digits wide */
	public static final String formatIndex(int i) {
		return new DecimalFormat("000").format(i);
	}

	/** the index of the scale for values up to maxAbs */
	public static final int findScaleIndex(double maxAbs) {
		int i = 0;
		while (i + 1 < scaleFactors.length && maxAbs >= scaleFactors[i + 1] * 1000D)
			i++;
		return i;
	}

	private static final String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	public static final String formatDate(int month, int day, int year) {
		return twoDigits(month) + "/" + twoDigits(day) + "/" + year;
	}

	public static final String formatDate(Date date) {
		return formatDate(date.getMonth() + 1, date.getDate(), date.getYear() + 1900);
	}

	public static final String formatTime(Date date, String separator) {
		return twoDigits(date.getHours()) + separator + twoDigits(date.getMinutes());
	}

	public static final String formatTime(Date date) {
		return formatTime(date, ":");
	}

	public static final Date startOfDay(Date date) {
		return new Date(date.getYear(), date.getMonth(), date.getDate());
	}

	public static final Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/** whole calendar days from the first date to the second */
	public static final int daysBetween(Date first, Date second) {
		long start = startOfDay(first).getTime();
		long end = startOfDay(second).getTime();
		return (int) Math.round((end - start) / (24D * 60 * 60 * 1000));
	}

	/** Monday to Friday */
	public static final boolean isTradingDay(Date date) {
		int day = date.getDay();
		return day != 0 && day != 6;
	}

	public static final int indexOf(Date date, Vector dates) {
		for (int i = 0; i < dates.size(); i++)
			if (date.equals(dates.elementAt(i)))
				return i;
		return -1;
	}

	public static final long newSessionId() {
		return Math.abs(random.nextLong());
	}

	/** a key that keeps caches between the applet and the server from answering a request */
	public static final synchronized String cacheKey() {
		return Long.toString(System.currentTimeMillis(), 36) + (keyCount++);
	}
}
