/*
 * Converts between chart pixels and data values by delegating dates and bar indexes to the
 * BarWindow and prices to the ChartRegion. Both public fields are read on every call, so replacing
 * either one changes all later conversions, and the plot's pixel bounds come from the same two
 * objects.
 */
package unnamed;

import java.util.Date;

public class ChartScale {
    public int dateToX(Date date) {
        return (int) timeAxis.positionOf(date);
    }

    public int priceToY(double price) {
        return priceAxis.toPixelY(price);
    }

    public int[] getRange(Date startDate, Date endDate, boolean exactTime) {
        double[] bounds = timeAxis.getPositions(startDate, endDate, exactTime, true);
        // A null from the time axis means the dates have no position, and it is passed on as null.
        // Otherwise each position is rounded to the nearest pixel by adding 0.5 and truncating, so
        // 12.6 becomes 13 when the position is not negative.
        if (bounds == null)
            return null;

        return new int[]{(int)(bounds[0] + 0.5), (int)(bounds[1] + 0.5)};
    }

    public double yToPrice(int pixelY) {
        return priceAxis.toValue(pixelY);
    }

    public Date xToDate(int x) {
        int idx = timeAxis.xToIndex(x);
        // A result of -1 means no bar lies at that x, so no date is returned.
        if (idx == -1)
            return null;

        return timeAxis.dateAt(idx);
    }

    public int dateToIndex(Date date) {
        return timeAxis.indexOf(date, true);
    }

    public Date dateAt(int index) {
        // An index at or past the count of stored dates returns null instead of reaching the axis.
        if (index >= timeAxis.dateList.getCount())
            return null;

        return timeAxis.dateAt(index);
    }

    public int getBarWidth() {
        return timeAxis.chart.barWidth;
    }

    public String formatPrice(double price) {
        return priceAxis.formatValue(price);
    }

    public int getOffset() {
        return 0;
    }

    public int getTopY() {
        return priceAxis.offset;
    }

    public int getRightX() {
        return timeAxis.rightEdge;
    }

    public int getBottomY() {
        return priceAxis.end;
    }

    public Date getCurrentDate() {
        return timeAxis.chart.lastBarDate();
    }

    public ChartScale(BarWindow timeAxis, ChartRegion priceAxis) {
        this.timeAxis = timeAxis;
        this.priceAxis = priceAxis;
    }

    public BarWindow timeAxis;
    public ChartRegion priceAxis;
}
