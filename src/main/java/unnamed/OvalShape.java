/*
 * Draws an oval annotation inside the box given by its two price points, filled and optionally
 * outlined depending on the paint flags. It reports itself as hidden, not visible and not
 * selectable.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.TimeZone;
import java.util.Vector;

public final class OvalShape extends PriceChangeAnnotation
{
	/**
	 * Static, so every oval shares these colors.
	 */
	private static Color fillColor = Color.yellow;
	private static Color lineColor = Color.blue;
	
	public OvalShape (String name, int variant, PricePoint first, PricePoint second, boolean extended, ShapePainter painter)
	{
		super ("Oval", 11, name, variant, first, null, false, painter);
	}
	
	OvalShape(int variant, String encoded, TimeZone timeZone, ShapePainter painter)
	{
		super("Oval", 11, variant, false, encoded, timeZone, painter);
	}
	
	public final boolean isHidden()
	{
		return true;
	}
	
	public final boolean isVisible()
	{
		return false;
	}
	
	public final boolean isSelectable()
	{
		return false;
	}
    
	public final void paint(Graphics graphics, int flags, Vector records)
	{
		// bit 0: draw the outline as well, bit 1: skip the fill color
		boolean outline = (flags & 0x1) != 0;
		boolean noFill = (flags & 0x2) != 0;
		
		// A null result means there is no box to draw, so nothing is painted.
		int [] points = Drawing.clipSegment(scale, priceChange.first, priceChange.second, false);
		
		if (points == null)
			return;
		
		int x1 = points[0];
		int y1 = points[1];
		int x2 = points[2];
		int y2 = points[3];
		
		// With noFill set, the graphics color stays as the caller left it.
		if (!noFill)
			graphics.setColor(fillColor);
		
		getPainter().drawEllipse(graphics, x1, y1, x2, y2, outline, !noFill, null, this, records);
		
		// With flags 3, there is no fill, and the outline is drawn once more in lineColor.
		if (outline)
		{
			graphics.setColor(lineColor);
			getPainter().drawEllipse(graphics, x1, y1, x2, y2, false, false, null, this, records);
		}
	}
}
