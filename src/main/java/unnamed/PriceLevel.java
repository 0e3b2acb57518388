/*
 * Horizontal price line, drawn at the screen height of its second point from the left end to the
 * chart's right edge and labelled with that point's formatted price; getText shows the title and
 * the same price.
 */
package unnamed;

import java.awt.Graphics;
import java.util.TimeZone;
import java.util.Vector;

public final class PriceLevel extends PriceChangeAnnotation
{
  public PriceLevel(String aText, int aVariant, PricePoint p1, PricePoint p2, boolean extend, ShapePainter painter)
  {
    super("Price Level (Horiz. Line)",6, aText, aVariant, p1, null, false, painter);
  }

  public PriceLevel(int aVariant, String aText, TimeZone t, ShapePainter painter)
  {
    super("Price Level (Horiz. Line)",6, aVariant, true, aText, t, painter);
  }

  /**
   * Keeps the first point's date but gives it the second point's price, so the two points are
   * level.
   */
  public final void resetPoints()
  {
    priceChange.first = new PricePoint(priceChange.first.getDate(), priceChange.second.getValue());
  }

  public final void paint(Graphics g, int flags, Vector backLine)
  {
    PricePoint[] endpoints = new PricePoint[]
      {
        priceChange.first,
        priceChange.second
      };

    // points[3] is the y of priceChange.second, because clipSegment returns points in the order
    // they were passed.
    int[] points = clipSegment(this.scale, endpoints[0], endpoints[1], extend);

    if (points != null)
    {
      int leftX     = points[0];
      int rightX    = points[2];
      int leftTopY  = points[3];

      // A zero-width segment draws nothing.
      if (leftX == rightX)
      {
        return;
      }

      boolean selected = ((flags & 1) != 0) ;
      String  text   = scale.formatPrice(priceChange.second.getValue());
      getPainter().drawLine(g, Math.min(leftX,rightX), leftTopY, this.scale.getRightX(), leftTopY, selected, text, this, backLine);
    }
  }

  public final String getText()
  {
    return new StringBuffer().append(title).append("\n").append(scale.formatPrice(priceChange.second.getValue())).toString();
  }
}
