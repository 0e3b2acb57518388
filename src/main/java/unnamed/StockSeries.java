/*
 * Holds a bar series with a display label, day open and close times, and links to a parent and a
 * base series. getBar never throws: an out-of-range index is read as the first index, and a
 * failure yields a zero-valued bar dated now. withLeadingBars copies this series behind up to
 * padding earlier bars from baseSeries. fromValues builds flat bars from a value array.
 */
package unnamed;

import java.util.Date;

/**
 * StockSeries.java
 * A TimeSeries with daily times
 */
public final class StockSeries extends BarSeries
{
    public String label;
    /**
     * 34200000 ms is 9.5 hours and 57600000 ms is 16 hours.
     */
    public int openTime = 34200000;
    public int closeTime = 57600000;
    public int lastIndex3 = -1;
    public boolean enabled = true;
    public StockSeries parent = null;
    public StockSeries next = null;
    public boolean dirty = false;
    public String symbol = null;
    public String currency = null;
    public String exchange = null;
    public StockSeries baseSeries = null;
    public int precision = 2;
    public StockSeries(String key,String name)
    {
        super(key);
        label = name;
    }
    public final Bar getBar(int index)
    {
        try {
            if (times != null) {
                // Any index outside the first to last range reads the first bar, so index -1
                // returns the first bar rather than failing.
                if (index < getFirstIndex() || index > getLastIndex())
                {
                    index = getFirstIndex();
                }
                return new Bar(new Date(times[index]), opens[index], highs[index], lows[index], closes[index],volumes[index],openInterests[index]);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Logger.logError("QD.01: " + index  + " " + indexSymbol,ex);
        } catch (Exception ex) {
            Logger.logError("QD.02: " + index + " " + indexSymbol + " " + getCount(),ex);
        }
        // Reached when times is null or an array read fails.
        return new Bar(new Date(), 0, 0, 0, 0, 0, 0);
    }
    public final StockSeries withLeadingBars(int padding)
    {
        // Without a base series or with zero padding, the series itself is returned rather than a
        // copy.
        if (baseSeries == null)
        {
            return this;
        }
        if (padding == 0)
        {
            return this;
        }

        // The copy has no baseSeries, so calling withLeadingBars on it returns it unchanged.
        StockSeries padded = new StockSeries(super.indexSymbol,label);
        padded.setFirstIndex(getFirstIndex());

        // find where this series' first time falls in the base series
        int locOfFirst = -1;
        long firstTime = times[getFirstIndex()];
        for (int i = baseSeries.getFirstIndex(); i <= baseSeries.getLastIndex(); i++) {
            // Takes the first base bar at or after this series' first time; if there is none, the
            // series is returned unpadded.
            if (baseSeries.times[i] >= firstTime) {
                locOfFirst = i;
                break;
            }
        }
        if (locOfFirst == -1) {
            return this;
        }

        // prepend up to 'padding' bars of the base series
        int from = Math.max(baseSeries.getFirstIndex(), locOfFirst - padding);
        padded.ensureCapacity(Math.max(0, locOfFirst - from) + getCount());
        for (int i = from; i < locOfFirst; i++) {
            padded.addBar(baseSeries.getBar(i));
        }
        for (int i = 0; i < getCount(); i++) {
            padded.addBar(getBar(getFirstIndex() + i));
        }

        return padded;
    }

    public final void setParent(StockSeries parent)
    {
        this.parent = parent;
    }
    // the series at the root of the parent chain
    public final StockSeries getPrimary()
    {
        // Follows parent links recursively until a series with no parent is found.
        return parent == null ? this : parent.getPrimary();
    }

    // a series of the given values (as open, high, low and close) from index start on, with the times and volumes of dates
    public static StockSeries fromValues(BarSeries dates, double[] values, int start)
    {
        StockSeries s = new StockSeries(dates.getSymbol(), "");
        s.ensureCapacity(dates.getCount() - start);
        for (int i = start; i < dates.getCount(); i++) {
            // values must have at least dates.getCount() entries, because it is read at the same
            // indexes as dates.
            double v = values[i];
            s.addBar(new Bar(new Date(dates.times[i]), v, v, v, v, dates.volumes[i], 0L));
        }
        return s;
    }

    public final String toString()
    {
        Bar last = getLastBar();
        return "id=" + id + " " + indexSymbol + " " + getCount() + " days" + " D=[" + DisplayFormat.formatDate(new Date(
                        extremes.minTime)) + " , " + DisplayFormat.formatDate(new Date(
                                                                    extremes.maxTime)) + "]" + " Y=[" + DisplayFormat.formatNumber(extremes.minPrice) + " , " + DisplayFormat.formatNumber(extremes.maxPrice) + "]" + " LD=[" + ((last != null) ? last.toString() : "null") +
               "]";
    }
}
