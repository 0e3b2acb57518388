package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A class that represents a text note
 */
public final class TextNote extends Annotated {

	/**
	 * The font used to render text notes
	 */
	private static Font textFont = new Font("Helvetica", Font.PLAIN, 9);

	/**
	 * The point the text is anchored at
	 */
	private PricePoint point;

	/**
	 * The text to display at the point
	 */
	private String text;

	/**
	 * Whether or not to show an arrow
	 */
	private boolean showArrow;

	/**
	 * Whether or not the text overflows the display area
	 */
	private boolean overflowing;

	/**
	 * Parse an encoded text note
	 */
	TextNote(int variant, boolean showArrow, String str, TimeZone tz, ShapePainter painter) {
		super("Text Note", 4, variant, false, painter);
		this.showArrow = showArrow;

		StringTokenizer stringtokenizer = new StringTokenizer(str, ",");

		point = PricePoint.parse(stringtokenizer, tz);
		// Skip the tokens that toString writes between the first point and the text: a second copy
		// of the point and the type.
		stringtokenizer.nextToken();
		stringtokenizer.nextToken();
		stringtokenizer.nextToken();

		// The text was escaped by encodeText so that commas inside it do not split tokens.
		text = decodeText(stringtokenizer.nextToken());

		// If the name is in there, parse it
		if (stringtokenizer.hasMoreTokens()) {
			setName(stringtokenizer.nextToken());
		}
	}

	/**
	 * Create a new text note
	 */
	public TextNote(String name, int variant, PricePoint o, String str, boolean showArrow, ShapePainter painter) {
		super("Text Note", 4, name, variant, false, painter);
		point = o;
		text = str;
		this.showArrow = showArrow;
	}

	/**
	 * Accessor Method
	 */
	public final String getNoteText() {
		return text;
	}

	/**
	 * Accessor Method
	 */
	public final boolean isShowArrow() {
		return showArrow;
	}

	/**
	 * @return false
	 */
	public final boolean isVisible() {
		return false;
	}

	/**
	 * Sets whether to show an arrow
	 */
	public final void setShowArrow(boolean flag) {
		showArrow = flag;
	}

	/**
	 * Sets the text
	 */
	public final void setText(String str) {
		text = str;
	}

	/**
	 * Paint the note
	 */
	public final void paint(Graphics g, int flags, Vector records) {

		// Clip a zero-length segment at the point to get its screen position, or null if it is off
		// screen.
		int[] coords = Drawing.clipSegment(this.scale, this.point, this.point, false);

		if (coords == null) {
			return;
		}

		int x1 = coords[0];
		int y1 = coords[1];

		// Get the clip bounds
		Rectangle clip = g.getClipBounds();

		// Set the font and spacing
		g.setFont(textFont);
		FontMetrics fontmetrics = g.getFontMetrics();
		int textWidth = fontmetrics.stringWidth(text);
		int textHeight = fontmetrics.getHeight();

		// Adjust horizontal position of text
		int labelpos = x1;
		int labelwidth = textWidth;

		// If we're off the edge of the drawing area, put the text to the left.
		if (x1 + textHeight / 2 + textWidth > clip.x + clip.width && x1 - clip.x > textWidth + textHeight) {

			// Draw an arrow pointing to the right
			if (showArrow) {

				// Draw the arrow
				int xtp[] = {x1, x1 - textHeight / 2, x1 - textHeight / 2, x1};
				int ytp[] = {y1, y1 + textHeight / 2, y1 - textHeight / 2, y1};
				g.fillPolygon(xtp, ytp, xtp.length);

				// Adjustment to the start of the string
				labelpos = x1 - (textHeight / 2 + textWidth + 2);
				// A negative width makes the hot area extend left of x1. Example: textWidth 40 and
				// textHeight 12 give -(40+8) = -48.
				labelwidth = -(textWidth + (textHeight / 2 + 2));
			} else {
				labelpos = x1 - textWidth;
				labelwidth = -textWidth;
			}

			// Ordinary case, if we're not off the edge to the right,
			// draw text to the right
		} else {

			// Draw an arrow
			if (showArrow) {

				// Draw the arrow
				int xtp[] = {x1, x1 + textHeight / 2, x1 + textHeight / 2, x1};
				int ytp[] = {y1, y1 + textHeight / 2, y1 - textHeight / 2, y1};
				g.fillPolygon(xtp, ytp, xtp.length);

				// Adjustment to the start of the string
				labelpos = x1 + (textHeight / 2 + 2);
				labelwidth = textWidth + (textHeight / 2 + 2);
			}
		}

		// Draw the string and check to see if it overflows
		g.drawString(text, labelpos, y1 + textHeight / 2);
		// getText reads this flag to add the full text to the pop-up.
		overflowing = labelpos + textHeight / 2 + textWidth > clip.x + clip.width;

		// Underline
		boolean selected = (flags & 1) != 0;
		if (selected) {
			g.drawLine(labelpos, y1 + textHeight / 2 + 2, labelpos + textWidth, y1 + textHeight / 2 + 2);
		}

		// Record the hot area
		if (records != null) {
			// The hot area is anchored at the point, and its signed width follows the side the
			// text was drawn on.
			records.addElement(new DrawingRecord(3, x1, y1, labelwidth, textHeight, null, this));
		}
	}

	/**
	 * Text to display
	 */
	public final String getText() {

		// Description
		String str = title + "\n" + point.describe(scale);

		// If the text overflows the drawing area, add text
		if (overflowing) {
			str += "\n" + text;
		}

		return str;
	}

	/**
	 * Decode \nnn escapes into characters
	 */
	private final static String decodeText(String str) {
		String val = "";

		for (int i = 0; i < str.length(); i++) {

			// We found an escaped character, so inline it
			if (str.charAt(i) == '\\'
				&& i < str.length() - 3
				&& Character.isDigit(str.charAt(i + 1))
				&& Character.isDigit(str.charAt(i + 2))
				&& Character.isDigit(str.charAt(i + 3))) {
				val += (char)(Integer.parseInt(str.substring(i + 1, i + 4)));
				i += 3;

				// Otherwise ordinary
			} else {
				val += str.charAt(i);
			}
		}

		return val;
	}

	/**
	 * Escape commas, bars and backslashes as \nnn
	 */
	private final static String encodeText(String str) {
		String val = "";

		for (int i = 0; i < str.length(); i++) {

			char c = str.charAt(i);

			// If we're a special character
			if (c == ',' || c == '|' || c == '\\') {

				val += "\\";
				// ',' '|' and '\\' have codes 44, 124 and 92, so padding always yields the three
				// digits decodeText expects. Example: ',' becomes "\044".
				String num = "" + (int)(str.charAt(i));

				// Pad to make 3 numeric
				if (num.length() == 1) {
					val += "00" + num;
				} else if (num.length() == 2) {
					val += "0" + num;
				} else {
					val += num;
				}

				// Otherwise we're an ordinary character, so just copy
			} else {
				val += str.charAt(i);
			}
		}

		return val;
	}

	/**
	 * Encode the data point
	 */
	public final String toString() {
		return point.toString() + "," + point.toString() + "," + encodeType() + "," + encodeText(text) + "," + escapedName();
	}

	/**
	 * Encode the line type
	 */
	protected final String encodeType() {
		super.encodeType();

		// The low bits hold type, 128 means no arrow, and variant sits from bit 8 up. Example:
		// variant 2 with no arrow gives type | 128 | 512.
		int flags = type;

		if (!showArrow) {
			flags |= 128;
		}

		if (variant != 0) {
			flags |= variant << 8;
		}

		return "" + flags;
	}
}
