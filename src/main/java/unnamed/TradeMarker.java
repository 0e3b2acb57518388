package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A class that represents a trade marker
 */
public final class TradeMarker extends Drawing {

	private final static DecimalFormat countFormat = new DecimalFormat("#,###");
	private final static DecimalFormat priceFormat = new DecimalFormat("0.00##");
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy HH:mm:ss");

	private static Color sellColor = Color.red;
	private static Color buyColor = Color.green;
	private static Color lineColor = Color.black;

	/**
	 * Point the marker is drawn at
	 */
	private PricePoint point;

	/**
	 * Positive for buy, negative for sell
	 */
	private double amount;

	/**
	 * Text description
	 */
	private String label;

	/**
	 * Parse a trade marker
	 */
	TradeMarker(String str, TimeZone tz, ShapePainter painter) {
		super(13, painter);
		StringTokenizer stringtokenizer = new StringTokenizer(str, ",");

		point = PricePoint.parse(stringtokenizer, tz);
		// A sell label forces a negative amount whatever sign was stored, and an amount of zero
		// counts as neither buy nor sell.
		amount = (new Double(stringtokenizer.nextToken())).doubleValue();
		label = stringtokenizer.nextToken();

		// Sell trades are stored as negative amounts
		if (label.toLowerCase().startsWith("sold") || label.toLowerCase().startsWith("sell")) {
			amount = -Math.abs(amount);
		}

		// The time is shown in the zone it was parsed in
		SimpleDateFormat format = (SimpleDateFormat)dateFormat.clone();
		if (tz != null) format.setTimeZone(tz);

		label += " "
			+ countFormat.format(Math.abs(amount))
			+ " at "
			+ priceFormat.format(point.getValue())
			+ " on "
			+ format.format(point.getDate());
	}

	/**
	 * Pop-up text
	 */
	public final String getText() {
		return label;
	}

	/**
	 * @return false
	 */
	public final boolean isVisible() {
		return false;
	}

	/**
	 * Can't select
	 * @return false
	 */
	public final boolean isSelectable() {
		return false;
	}

	/**
	 * Paint ourselves
	 */
	public final void paint(Graphics g, int flags, Vector records) {

		// Paint our self and create the hot rectangle
		int x = scale.dateToX(point.getDate());
		int y = scale.priceToY(point.getValue());

		DrawingRecord drawingrecord = null;

		// If records are collected, then create a drawing record
		if (records != null) {

			// Create a rectangle
			drawingrecord = new DrawingRecord(4, x - 5, amount > 0 ? y : y - 10, 10, 10, label, this);

			// Look for an existing trade marker record of the same direction at nearly the
			// same place; if one is found, its text is extended instead of adding a new record.
			for (int n = 0; n < records.size(); n++) {

				// Get the drawing record
				DrawingRecord match = (DrawingRecord)records.elementAt(n);

				// If the drawing record was created by a trade marker, then check to see that
				// we are both buy signals or sell signals.
				if (match.kind == 4 && match.owner instanceof TradeMarker) {

					TradeMarker tradeMarker = (TradeMarker)match.owner;

					// A zero amount never matches, so it is never merged.
					if ((tradeMarker.amount > 0 && amount > 0) || (tradeMarker.amount < 0 && amount < 0)) {

						// If these two records are so close to each other they should not show
						// their text separately, then just make this disappear.
						if (Math.abs(drawingrecord.x1 - match.x1) <= 3
							&& Math.abs(drawingrecord.y1 - match.y1) <= 3
							&& Math.abs(drawingrecord.x2 - match.x2) <= 3
							&& Math.abs(drawingrecord.y2 - match.y2) <= 3) {

							 match.text = match.text + "\n" + label;
							 return;
						}
					}
				}
			}

			// Add the drawing record
			records.addElement(drawingrecord);
		}

		// Paint the points
		int a = 6;
		int b = 4;
		int stp = 1;

		if (amount < 0) {
			a = -6;
			b = -4;
			stp = -1;
		}

		// Paint the thing filled
		g.setColor(amount < 0 ? sellColor : buyColor);
		for (int n = 0; n != a; n += stp) {
			g.drawLine(x - n, y + n, x + n, y + n);
		}
		for (int n = a; n != a + b; n += stp) {
			g.drawLine(x - 2, y + n, x + 2, y + n);
		}

		g.setColor(lineColor);

		// Over corner
		g.drawLine(x, y, x + 6, y + a);
		g.drawLine(x, y, x - 6, y + a);
		g.drawLine(x - 6, y + a, x - 2, y + a);
		g.drawLine(x + 6, y + a, x + 2, y + a);

		// Bottom
		g.drawLine(x - 2, y + a, x - 2, y + a + b);
		g.drawLine(x + 2, y + a, x + 2, y + a + b);
		g.drawLine(x - 2, y + a + b, x + 2, y + a + b);

	}
}
