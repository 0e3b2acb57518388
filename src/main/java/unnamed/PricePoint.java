/*
 * Holds a date paired with a price value. It writes the pair as "date,price" text, and parse reads
 * that form back from a tokenizer. Both constructors and copyFrom reuse the same Date object
 * rather than copying it. copyFrom mutates the point in place.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public final class PricePoint {
    public PricePoint(Date date, double value) {
        this.date = date;
        this.value = value;
    }

    public PricePoint(PricePoint pt) {
        this.date = pt.date;
        this.value = pt.value;
    }

    public final Date getDate() {
        return date;
    }

    public final double getValue() {
        return value;
    }

    public final long getTime() {
        return date.getTime();
    }

    private boolean hasTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.HOUR counts 0 to 11, so noon also gives HOUR 0. Only AM_PM 0 together with
        // all-zero fields marks true midnight, which is printed as a date without a time.
        return !(cal.get(Calendar.HOUR) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) == 0 && cal.get(Calendar.AM_PM) == 0);
    }

    public final String toString() {
        String dateStr = hasTime() ? dateTimeFormat.format(date) : dateFormat.format(date);
        // The default locale may use a comma as the decimal mark. Swapping it for a dot keeps the
        // comma free as the field separator, so 12.5 becomes "12.50" and 3.14159 becomes "3.1416".
        return dateStr + "," + priceFormat.format(value).replace(',', '.');
    }

    public final String formatDate() {
        return hasTime() ? dateTimeFormat.format(date) : dateFormat.format(date);
    }

    public final String formatValue(ChartScale scale) {
        return scale.formatPrice(value);
    }

    public final String describe(ChartScale scale) {
        return "at " + formatValue(scale) + " on " + formatDate();
    }

    public final void copyFrom(PricePoint pt) {
        this.date = pt.date;
        this.value = pt.value;
    }

    /**
     * The value token is always consumed, even when the date fails to parse. An empty or "null"
     * value returns null, and non-numeric text throws NumberFormatException.
     */
    public static final PricePoint parse(StringTokenizer rdr, TimeZone tz) {
        Date date = ZonedDate.parseDate(rdr, tz);
        String valueStr = rdr.nextToken();
        if (date == null || valueStr.length() == 0 || valueStr.equalsIgnoreCase("null"))
            return null;

        double value = new Double(valueStr).doubleValue();
        return new PricePoint(date, value);
    }
    /**
     * These shared formatters use the JVM's default time zone and locale.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("M/d/yyyy HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00##");
    private Date date;
    private double value;
}
