package unnamed;

import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A class that implements a channel of two parallel lines
 */
public final class Channel extends Annotated {

	/**
	 * The formatter used to format height data
	 */
	private static DecimalFormat heightFormat = new DecimalFormat("0.##;-0.##");

	/**
	 * The pair of points the channel encloses
	 */
	private PriceChange pointPair;

	/**
	 * The end point of the channel
	 */
	private PricePoint endPoint;

	/**
	 * Our height
	 */
	private double height;

	/**
	 * Create a new channel
	 */
	public Channel(
		String label,
		int variant,
		PricePoint pt0,
		PricePoint pt1,
		PricePoint pt2,
		boolean extend,
		ShapePainter painter) {

		// The encoded type code is 5, and the end point starts out null when built from two
		// points.
		super("Channel", 5, label, variant, extend, painter);

		this.pointPair = new PriceChange(pt0, pt1);
		this.endPoint = pt2;
	}

	/**
	 * Parse an encoded channel
	 */
	Channel(int variant, boolean extend, String str, TimeZone tz, ShapePainter painter) {

		super("Channel", 5, variant, extend, painter);

		StringTokenizer stringtokenizer = new StringTokenizer(str, ",");

		pointPair = PriceChange.parse(stringtokenizer, tz);
		// Skip the type token that toString writes between the point pair and the end point.
		stringtokenizer.nextToken();
		endPoint = PricePoint.parse(stringtokenizer, tz);

		// If the name is in there, parse it
		if (stringtokenizer.hasMoreTokens()) {
			setName(stringtokenizer.nextToken());
		}
	}

	/**
	 * Sets the next missing point
	 */
	public final void setAnchor(PricePoint point) {
		if (!isComplete()) {
			// Points are filled in order: first the second point of the pair, then the end point.
			if (pointPair.second == null) {
				this.pointPair.second = point;
			} else {
				this.endPoint = point;
			}
		}
	}

	/**
	 * Pop-up text: name, change and height
	 */
	public final String getText() {
		// The height is the value from the last paint that had a third point in range.
		return "" + title + "\n" + pointPair.describeRange(scale, extend) +
			   "\nHeight: " + scale.formatPrice(height);
	}

	/**
	 * Accessor Method
	 */
	public final PricePoint getAnchor() {
		if (endPoint == null) {
			// While the channel is still a two-point line, the second point is the anchor.
			return pointPair.second;
		} else {
			return endPoint;
		}
	}

	/**
	 * Nothing to do
	 */
	public final void finishEditing() {}

	/**
	 * Checks that we have enough endPoints
	 */
	public final boolean isComplete() {
		if (pointPair.first == null || pointPair.second == null || endPoint == null) {
			return false;

		} else {
			return true;
		}
	}

	/**
	 * Paint the channel
	 */
	public final void paint(Graphics g, int flags, Vector records) {

		int[] coords = Drawing.clipSegment(this.scale, pointPair.first, pointPair.second, extend);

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

		// Flag
		boolean selected = (flags & 1) != 0;

		// If we have only two points, draw just a segment
		if (endPoint == null) {

			subtitle = pointPair.describeChange();
			this.getPainter().drawLine(g, x1, y1, x2, y2, selected, null, this, records);

			// Otherwise draw the sides of the channel
		} else {

			// Clip to get the coordinates of the point
			coords = Drawing.clipSegment(this.scale, endPoint, pointPair.first, false);
			// If the segment to the first point cannot be clipped, retry against the second point.
			if (coords == null) {
				coords = Drawing.clipSegment(this.scale, endPoint, pointPair.second, false);
			}

			// If we're in range display the third point's "height".
			if (coords != null) {

				// Calculate a time-adjusted y2
				int x3 = coords[0];
				int y3 = coords[1];
				// Find the base line's y at x3 by linear interpolation; x2 != x1 is guaranteed
				// above. Example: (0,100)-(100,50) at x3=40 gives 40*-50/100 = -20, so v=80.
				int v = (x3 - x1) * (y2 - y1) / (x2 - x1);
				v = y1 + v;

				// Height
				int dv = y3 - v;

				// Since y3 - dv equals v, this is the price distance between the third point and
				// the base line at x3.
				height = Math.abs(
							endPoint.getValue() - this.scale.yToPrice(y3 - dv));

				subtitle = "Height,$=" + this.scale.formatPrice(endPoint.getValue() - this.scale.yToPrice(y3 - dv)) +
						   " Height,%=" + heightFormat.format(100.0 * (endPoint.getValue() - this.scale.yToPrice(y3 - dv)) / this.scale.yToPrice(y3 - dv));

				// Show the connecting line to the third point
				if ((flags & 2) != 0) {
					this.getPainter().drawLine(g, x3, y3, x3, v, null, this, records);
				}

				// If the third point lies outside the segment, both sides are stretched to reach
				// x3, and the parallel side is offset by dv.
				if (x3 < x1) {
					this.getPainter().drawLine(g, x3, v, x2, y2, selected, null, this, records);
					this.getPainter().drawLine(g, x3, y3, x2, y2 + dv, selected, null, this, records);

				} else if (x3 > x2) {
					this.getPainter().drawLine(g, x1, y1, x3, v, selected, null, this, records);
					this.getPainter().drawLine(g, x1, y1 + dv, x3, y3, selected, null, this, records);

				} else {
					this.getPainter().drawLine(g, x1, y1, x2, y2, selected, null, this, records);
					this.getPainter().drawLine(g, x1, y1 + dv, x2, y2 + dv, selected, null, this, records);
				}
			}
		}
	}

	/**
	 * Encode the data point
	 */
	public final String toString() {
		// The field order must match the parsing constructor: pair, type, end point, name.
		return pointPair.toString() + "," + encodeType() + "," + endPoint.toString() + "," + escapedName();
	}
}
