package unnamed;

import java.util.Date;

public class ChartScale {
    public int timeToIndex(Date date) {
        return timeAxis.positionOf(date);
    }

    public int priceToY(double price) {
        return priceAxis.toPixelY(price);
    }

    public int[] getRange(Date startDate, Date endDate, boolean exactTime) {
        double[] bounds = timeAxis.getBounds(startDate, endDate, exactTime, true);
        if (bounds == null)
            return null;

        return new int[]{(int)(bounds[0] + 0.5), (int)(bounds[1] + 0.5)};
    }

    public double indexToPrice(int pixelY) {
        return priceAxis.toValue(pixelY);
    }

    public Date indexToDate(int x) {
        int idx = timeAxis.indexAtX(x);
        if (idx == -1)
            return null;

        return timeAxis.dateAt(idx);
    }

    public int dateToIndex(Date date) {
        return timeAxis.indexOf(date, true);
    }

    public Date dateAt(int index) {
        if (index >= timeAxis.dates.getCount())
            return null;

        return timeAxis.dateAt(index);
    }

    public int getBarCount() {
        return timeAxis.series.barCount;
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

    public int getLeftX() {
        return timeAxis.leftX;
    }

    public int getBottomY() {
        return priceAxis.bottomY;
    }

    public Date getCurrentDate() {
        return timeAxis.series.getCurrentDate();
    }

    public ChartScale(TimeAxis timeAxis, PriceAxis priceAxis) {
        this.timeAxis = timeAxis;
        this.priceAxis = priceAxis;
    }

    public TimeAxis timeAxis;
    public PriceAxis priceAxis;
}
