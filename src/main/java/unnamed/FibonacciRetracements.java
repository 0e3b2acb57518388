/*
 * Draws Fibonacci retracement levels as horizontal lines from the clipped segment's left end to
 * the chart's right edge, with optional percent labels. Bit 0 of flags marks the shape as selected
 * and bit 1 turns labels off. The label font is set only when labels are drawn and is restored at
 * the end. Levels come from row 0 of the inherited tables.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.TimeZone;
import java.util.Vector;

/**
  * Represents Fibonacci Retracements shape
  *
  */


public final class FibonacciRetracements
        extends FibonacciDefaults {
    public FibonacciRetracements(String name, int variant, PricePoint p1, PricePoint p2, boolean isEndExtending, ShapePainter manager) {
        super("Fibonacci Retracements", 2, name, variant, p1, null, false, manager);
    }

    FibonacciRetracements(int version, boolean isEndExtending, String instanceID, TimeZone tz, ShapePainter manager) {
        super("Fibonacci Retracements", 2, version, isEndExtending, instanceID, tz, manager);
    }

    public final void paint(Graphics g, int flags, Vector extLines) {
        PricePoint pt1 = priceChange.first;
        PricePoint pt2 = priceChange.second;

        int[] data = clipSegment(scale, priceChange.getEarliest(), priceChange.getLatest(), extend);
        if (data == null)
            return;
        int x1 = data[0];
        int y1 = data[1];
        int x2 = data[2];
        int y2 = data[3];

        if (x1 == x2)
            return;

        final boolean selected = (flags & 1) != 0;
        final boolean noLabels = (flags & 2) != 0;

        getPainter().drawLine(g, x1, y1, x2, y2, null, this, extLines);

        // Level prices run from the second point toward the first. With a first point of 100, a
        // second of 150 and a level of 61.8, the price is 150 + (-50 * 0.618) = 119.1.
        double lowPrice = pt1.getValue();
        double highPrice = pt2.getValue();
        double diff = lowPrice - highPrice;

        Font prevFont = g.getFont();
        FontMetrics fm = null;

        if (!noLabels) {
            g.setFont(labelFont);
            fm = g.getFontMetrics();
        }

        int lastDiff = 0;
        for (int i = 0; i < levelValues[0].length; i++) {
            double curValue = highPrice + (diff * levelValues[0][i] / 100.);
            int curY = scale.priceToY(curValue);
            // A level whose y is on or beyond the plot's top or bottom bound is skipped entirely,
            // and lastDiff is not updated for it.
            if (curY <= scale.getTopY() || curY >= scale.getBottomY())
                continue;

            int diffY = curY - y2;

            if (showFlags[0][i]) {
                String notice = "Retracement Level: " + String.valueOf(levelValues[0][i]) + "%";
                if (styleValues[0][i] == 0 || styleValues[0][i] == STYLE_BOLD) {
                    getPainter().drawLine(g, x1, curY, scale.getRightX(), curY, styleValues[0][i] == STYLE_BOLD || selected, notice, this, extLines);
                } else if (styleValues[0][i] == STYLE_DOTTED) {
                    // Dotted levels are drawn one pixel lower than solid ones.
                    getPainter().drawLine(g, x1, curY + 1, scale.getRightX(), curY + 1, notice, this, extLines);
                }
            }
            // fm is set only when labels are on, so the height check must stay behind the noLabels
            // test. A label is drawn for the first level, and for a later level only when its
            // offset differs from the previous level's offset by more than one text line, which
            // keeps labels from overlapping.
            if (!noLabels && showFlags[0][i]) {
                // Reduce number of tick labels for performance
                if (i == 0 || Math.abs(lastDiff - diffY) > fm.getHeight()) {

                    g.drawString(String.valueOf(levelValues[0][i]) + "%", x1 + 5, curY);
                }
            }
            // Updated for every level that passed the bounds check, shown or not, so spacing is
            // measured against the previous level in range.
            lastDiff = diffY;
        }

        // Restores the caller's font only when it was changed above.
        if (!noLabels)
            g.setFont(prevFont);
    }
}
