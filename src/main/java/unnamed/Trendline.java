/*
 * Straight line between two price points, optionally extended to the chart's right edge. Its paint
 * also sets subtitle to the price change and the line's on-screen angle.
 */
package unnamed;

import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.TimeZone;
import java.util.Vector;

public final class Trendline extends PriceChangeAnnotation
{
  private static final DecimalFormat angleFormat = new DecimalFormat("0.0");

  public Trendline(String aText, int aVariant, PricePoint p1, PricePoint p2, boolean extend, ShapePainter painter)
  {
    super("Trendline",0, aText, aVariant, p1, p2, extend, painter);
  }

  Trendline(int aVariant, boolean extend, String aText, TimeZone t, ShapePainter painter)
  {
    super("Trendline", 0, aVariant, extend, aText, t, painter);
  }


  public final void paint(Graphics g, int flags, Vector backLine)
  {
    PricePoint[] endpoints = new PricePoint[]
      {
        priceChange.first,
        priceChange.second
      };

    int[] points = clipSegment(this.scale, endpoints[0], endpoints[1], extend);

    if (points != null)
    {
      int leftX     = points[0];
      int leftTopY  = points[1];
      int rightX    = points[2];
      int rightBotY = points[3];

      // Screen y grows downward, so the y difference is negated: left (0,100) to right (100,0)
      // gives atan2(100,100), which is 45 degrees after conversion.
      double angle = Math.atan2(leftTopY - rightBotY, rightX - leftX);
      angle = angle * 180.0 / Math.PI;

      // subtitle is refreshed only when clipSegment returns points, so it reflects the last
      // successful paint.
      subtitle = priceChange.describeChange() + " angle=" + angleFormat.format(angle);

      // A segment that collapses to a single pixel is not drawn.
      if ((leftX != rightX) || (leftTopY != rightBotY))
      {
        getPainter().drawLine(g, leftX, leftTopY, rightX, rightBotY, (flags & 1) != 0, null, this, backLine);
      }
    }
  }
}
