package unnamed;

/**
 * Different series loading routines.
 */
public class SeriesUtil {
    
    public SeriesUtil() {
    }
    
    
    /**
     * Append values to ChartData record
     *
     * @param data ChartData record to be appended
     * @param date date longValue
     * @param value series value at probe point
     */
    public static void appendValue(DataSeries data, long date, double value) {
        int size = data.getSize() + 1;
        data.setSize(size);
        data.setLong(size, date);
        data.setDoubleAt( size, 0, value );
    }

    
    /**
     * loadSeries is shortcut where dates are taken from current series.
     */
    public static double[] loadSeries(Resolver source, BarSeries dateSeries, String symbol) {
        return loadSeriesChecked(source, dateSeries, symbol, false);
    }

    /**
     * loadSeriesChecked loads series data.
     */
    public static double[] loadSeriesChecked(Resolver source, BarSeries dateSeries, String symbol, boolean checkSymbol) {
        String duration = (String)dateSeries.getAttribute("duration");
        BarSeries series = source.resolve(symbol, duration);
        return toValues(series, dateSeries, checkSymbol);
    }
    
    /**
     * Loads by label when the series symbol has at most three characters, else by symbol.
     */
    public static double[] loadSeriesByLabel(Resolver resolver, BarSeries series, String label, String symbol) {
        final String duration = (String)series.getAttribute("duration");
        final BarSeries context;
        if (series.getSymbol().length() <= 3) {
            context = resolver.resolve(label, duration);
        } else {
            context = resolver.resolve(symbol, duration);
        }
        return toValues(context, series, false);
    }
    
    
    /**
     * Convert series to values list by searching for bars in contextSeries.
     */
    private static double[] toValues(BarSeries context, BarSeries series, boolean checkSymbol) {
        final int count = series.getCount();
        final double[] values = new double[count];
        if (context != null && context.getCount() != 0) {
            for (int i = 0; i < count; i++) {
                if (checkSymbol) {
                    values[i] = Double.MIN_VALUE;
                }
                final long date = series.getTime(i);
                if (date != 0) {
                    final int probe = context.searchTime(date);
                    if (probe != -1) {
                        values[i] = context.closes[probe];
                    }
                }
            }        

        }
        return values;
    }
    
    // Utils
    // -----------------------------------------------------------------------
    public static int parseIntOr(String str, int def) {
        try {            
            int comma = str.indexOf(',');
            if (comma != -1) {
                str = str.substring(0, comma);
            }
            def = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return def;
    }

    public static double parseDoubleOr(String str, double def) {
        try {
            return new Double(str).doubleValue();
        } catch (Exception e) {
            return def;            
        }
    }
}
