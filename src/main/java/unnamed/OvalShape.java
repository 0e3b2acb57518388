package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.TimeZone;
import java.util.Vector;

public final class OvalShape extends PriceChangeAnnotation
{
	private static Color fillColor = Color.yellow;
	private static Color lineColor = Color.blue;
	
	public OvalShape (String string, int n3, PricePoint datePricePoint2, PricePoint datePricePoint3, boolean bl3, ShapePainter chartPanel)
	{
		super ("Oval", 11, string, n3, datePricePoint2, null, false, chartPanel);
	}
	
	OvalShape(int n3, String string3, TimeZone timeZone, ShapePainter chartPanel)
	{
		super("Oval", 11, n3, false, string3, timeZone, chartPanel);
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
    
	public final void paint(Graphics graphics, int n3, Vector vector)
	{
		int n5;
		// bit 0: draw the outline as well, bit 1: skip the fill color
		boolean bl3 = (n3 & 0x1) != 0;
		boolean bl4 = (n3 & 0x2) != 0;
		
		int [] arrn = Drawing.clipSegment(scale, priceChange.first, priceChange.second, false);
		
		if (arrn == null)
			return;
		
		int n = arrn[0];
		int n2 = arrn[1];
		int n4 = arrn[2];
		
		if (!bl4)
			graphics.setColor(fillColor);
		
		getChart().drawEllipse(graphics, n, n2, n4, n5 = arrn[3], bl3, !bl4, null, this, vector);
		
		if (bl3)
		{
			graphics.setColor(lineColor);
			getChart().drawEllipse(graphics, n, n2, n4, n5, false, false, null, this, vector);
		}
	}
}
