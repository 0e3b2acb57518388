package unnamed;

import java.util.Date;

/**
 * StockSeries.java
 * A TimeSeries with daily times
 */
public final class StockSeries extends TimeSeries
{
    public String label;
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
        return new Bar(new Date(), 0, 0, 0, 0, 0, 0);
    }
    public final TimeSeries isValidIndex(int padding)
    {
        if (baseSeries == null)
        {
            return this;
        }
        if (padding == 0)
        {
            return this;
        }

        TimeSeries ppr = new StockSeries(super.indexSymbol,label);
        ppr.setFirstIndex(getFirstIndex());

        // find where this series' first time falls in the base series
        int locOfFirst = -1;
        long l0 = times[getFirstIndex()];
        for (int i = baseSeries.getFirstIndex(); i <= baseSeries.getLastIndex(); i++) {
            if (baseSeries.times[i] >= l0) {
                locOfFirst = i;
                break;
            }
        }
        if (locOfFirst == -1) {
            return this;
        }

        // prepend up to 'padding' bars of the base series
        int from = Math.max(baseSeries.getFirstIndex(), locOfFirst - padding);
        ppr.ensureCapacity(Math.max(0, locOfFirst - from) + getCount());
        for (int i = from; i < locOfFirst; i++) {
            ppr.addBar(baseSeries.getBar(baseSeries.getFirstIndex() + i));
        }
        for (int i = 0; i < getCount(); i++) {
            ppr.addBar(getBar(getFirstIndex() + i));
        }

        return ppr;
    }

    public final String toString()
    {
        Bar last = getLastBar();
        return "id=" + lastIndex2 + " " + indexSymbol + " " + getCount() + " days" + " D=[" + DisplayFormat.formatDate(new Date(
                        extremes.minX)) + " , " + DisplayFormat.formatDate(new Date(
                                                                    extremes.maxX)) + "]" + " Y=[" + DisplayFormat.formatNumber(extremes.minY) + " , " + DisplayFormat.formatNumber(extremes.maxY) + "]" + " LD=[" + ((last != null) ? last.toString() : "null") +
               "]";
    }
}
