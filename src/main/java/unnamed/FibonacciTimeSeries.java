package unnamed;

import java.awt.Graphics;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A class that paints a Fibonacci time series
 */
public final class FibonacciTimeSeries extends PriceChangeAnnotation {

	/**
	 * Create a new series from its start point
	 */
	public FibonacciTimeSeries(
		String label,
		int variant,
		PricePoint start,
		PricePoint end,
		ShapePainter painter) {

		// The end point is ignored; the series is anchored only at the start point.
		super("Fibonacci Time Series", 3, label, variant,
			start, null, true, painter);

	}

	/**
	 * Create from an encoded string
	 */
	FibonacciTimeSeries(int variant, String encoded, TimeZone tz, ShapePainter painter) {
		super("Fibonacci Time Series", 3, variant, true, encoded, tz, painter);
	}

	/**
	 * Paint the curve
	 */
	public final void paint(Graphics g, int flags, Vector records) {

		// Clip the segment so it fits in the bounds
		int[] coords = Drawing.clipSegment(
						   this.scale,
						   priceChange.getEarliest(),
						   priceChange.getLatest(),
						   this.extend);

		if (coords == null) {
			return;
		}

		int x1 = coords[0];
		int y1 = coords[1];
		int x2 = coords[2];
		int y2 = coords[3];

		// If we have no width, don't bother painting
		if (x1 == x2) {
			return;
		}

		// Flag indicating we're selected
		boolean selected = (flags & 1) != 0;

		// Paint the segment
		this.getPainter().drawLine(g, x1, y1, x2, y2, null, this, records);

		// Paint into future
		Date date1 = priceChange.getEarliest().getDate();

		// Paint the Fibonacci lines
		int index1 = this.scale.dateToIndex(date1);

		// If the first date is out of range, no Fibonacci
		// lines to draw
		if (index1 == -1) {
			return;

			// Otherwise draw them
		} else {

			// The sums run 1, 1, 2, 3, 5, 8, ..., so the first two lines both fall one index after
			// the start.
			int last = 0;
			int next = 1;

			// Loop until we're off the edge, or we're out of range
			for (; true; ) {

				// Compute the next number
				int su = last + next;
				String label = "Fibonacci Number: " + su;
				next = last;
				last = su;

				// Get the index of the destination date
				int index2 = index1 + su;

				// If our index is negative, we're done
				if (index2 < 0) {
					// index1 is not -1 here, so a negative index means su has grown past the int
					// range.
					return;
				}

				// Get the date at that index
				Date date2 = this.scale.dateAt(index2);

				// No date, done
				if (date2 == null) {
					return;
				}

				// Get the range
				coords = this.scale.getRange(date1, date2, this.extend);

				// Out of range
				if (coords == null) {
					return;
				}

				// We're off the edge
				if (coords[1] > this.scale.getRightX()) {
					// Stop at the first line past the right edge of the window.
					break;
				}

				// The top and bottom of the window
				int y3 = this.scale.getTopY();
				int y4 = this.scale.getBottomY();

				// Draw this segment, labelled by number
				this.getPainter().drawLine(g,
										 coords[1], y3, coords[1], y4,
										 selected, label, this, records);
			}
		}
	}
}
