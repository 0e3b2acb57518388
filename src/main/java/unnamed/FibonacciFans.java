/*
 * Draws a Fibonacci fan. The anchor segment is clipped to the visible area and drawn, then one ray
 * per configured level runs from the segment's first end to the chart's right edge. Level
 * percentages, show flags and styles are read from row 2 of the inherited tables. Bit 0 of flags
 * marks the shape as selected.
 */
package unnamed;

import java.awt.Graphics;
import java.util.TimeZone;
import java.util.Vector;

/**
  * Represents Fibonacci Fans shape
  *
  */


public final class FibonacciFans
        extends FibonacciDefaults {
    public FibonacciFans(String name, int variant, PricePoint p1, PricePoint p2, boolean isEndExtending, ShapePainter manager) {
        super("Fibonacci Fans", 8, name, variant, p1, null, false, manager);
    }

    FibonacciFans(int version, boolean isEndExtending, String instanceID, TimeZone tz, ShapePainter manager) {
        super("Fibonacci Fans", 8, version, isEndExtending, instanceID, tz, manager);
    }

    public final void paint(Graphics g, int flags, Vector extLines) {
        int[] data = clipSegment(scale, priceChange.getEarliest(), priceChange.getLatest(), extend);
        if (data == null)
            return;
        int x1 = data[0];
        int y1 = data[1];
        int x2 = data[2];
        int y2 = data[3];

        // A vertical segment has no horizontal run, and the slope division used for each ray would
        // divide by zero.
        if (x1 == x2)
            return;

        final boolean selected = (flags & 1) != 0;

        getPainter().drawLine(g, x1, y1, x2, y2, null, this, extLines);

        final int pointIdx = 2;

        double lowPrice = scale.yToPrice(y1);
        double highPrice = scale.yToPrice(y2);
        double diff = highPrice - lowPrice;

        for (int i = 0; i < levelValues[pointIdx].length; i++) {
            // Level prices are measured down from the second end. With ends at 100 and 150 and a
            // level of 38.2, the price is 150 - 50 * 0.382 = 130.9.
            double curValue = highPrice - (diff * levelValues[pointIdx][i] / 100.);
            int curY = scale.priceToY(curValue);
            int diffY = curY - y1;

            // y of the fan line through this level at the chart's right edge
            int edgeY = y1 + (int)((diffY * (scale.getRightX() - x1)) / (x2 - x1));

            // A level that is hidden or has no style is skipped, after its ray position has
            // already been worked out.
            if (!showFlags[pointIdx][i] || (styleValues[pointIdx][i] == STYLE_UNSET))
                continue;

            String notice = "Level: " + levelValues[pointIdx][i] + "%";

            // Plain and bold levels share one call, whose emphasis flag is set for bold or when
            // the shape is selected. Dotted levels use the overload without that flag, and any
            // other style draws nothing.
            if (styleValues[pointIdx][i] == 0 || styleValues[pointIdx][i] == STYLE_BOLD) {
                getPainter().drawLine(g, x1, y1, scale.getRightX(), edgeY, styleValues[pointIdx][i] == STYLE_BOLD || selected, notice, this, extLines);
            } else if (styleValues[pointIdx][i] == STYLE_DOTTED) {
                getPainter().drawLine(g, x1, y1, scale.getRightX(), edgeY, notice, this, extLines);
            }
        }
    }
}
