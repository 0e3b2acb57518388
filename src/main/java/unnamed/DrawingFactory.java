/*
 * Rebuilds drawings from their comma-separated encoding and creates new ones from a tool type,
 * passing the same ShapePainter to each. A shared static list of ToolEntry items holds the types
 * offered as tools. parseDrawing decodes the type word written by Drawing.encodeType and
 * dispatches on it. createDrawing builds an Annotated from a single starting point.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible for creating Drawings.
 */
public final class DrawingFactory
{
  private final ShapePainter painter;
  /**
   * Static and returned as-is by getTools, so every factory and every caller shares, and can
   * change, one list.
   */
  private static Vector   tools = new Vector();

  /**
   * Each entry pairs a type number used by parseDrawing and createDrawing with a second number and
   * a label; types 9 and 13 are not listed.
   */
  static
  {
    tools.addElement(new ToolEntry( 0,  0, "Trendline"));
    tools.addElement(new ToolEntry( 5,  0, "Channel"));
    tools.addElement(new ToolEntry( 6,  0, "Price Level (Horiz. Line)"));
    tools.addElement(new ToolEntry( 4,  0, "Text Note"));
    tools.addElement(new ToolEntry(11,  0, "Oval"));

    tools.addElement(new ToolEntry( 2,  1, "Fibonacci Retracements"));
    tools.addElement(new ToolEntry( 3,  1, "Fibonacci Time Series"));
    tools.addElement(new ToolEntry( 7,  1, "Fibonacci Arcs"));
    tools.addElement(new ToolEntry( 8,  1, "Fibonacci Fans"));
  }


  public DrawingFactory(ShapePainter painter)
  {
    this.painter = painter;
  }

  public final static Vector getTools()
  {
    return tools;
  }

  public final Drawing parseDrawing(String encoded)
  {
    Drawing       illustration = null;
    StringTokenizer t            = new StringTokenizer(encoded, ",");

    // The first four tokens are skipped here; the full string is still handed to the constructor
    // below, which tokenizes it again itself.
    t.nextToken();
    t.nextToken();
    t.nextToken();
    t.nextToken();

    // The fifth token holds type and variant: for example, 645 (0x285) gives variant 2 and type
    // 0x85, so extend is set and type becomes 5.
    int     typeAndVariant = new Integer(t.nextToken()).intValue();
    int     variant        = (typeAndVariant >> 8) & 0xFF;
    int     type           = typeAndVariant & 0xFFFF00FF;
    boolean extend       = false;

    // Type 1 is read as an extended trendline.
    if (type == 0x0001)
    {
      type     = 0x0000;
      extend = true;
    }
    else if ((type & 0x0080) != 0)
    {
      extend = true;
      type    &= ~0x0080;
    }

    // An unlisted type leaves illustration null. Every constructor receives a null time zone, and
    // the text note receives the extend flag inverted.
    switch (type)
    {
      case 0:                        illustration = new Trendline         (variant, extend, encoded, null, painter) ; break;
      case 2:                        illustration = new FibonacciRetracements(variant, extend, encoded, null, painter) ; break;
      case 13:                       illustration = new TradeMarker(         encoded, null, painter) ; break;
      case 3:                        illustration = new FibonacciTimeSeries   (variant,           encoded, null, painter) ; break;
      case 4:                        illustration = new TextNote          (variant, !extend, encoded, null, painter) ; break;
      case 6:                        illustration = new PriceLevel (variant,           encoded, null, painter) ; break;
      case 5:                        illustration = new Channel            (variant, extend, encoded, null, painter) ; break;
      case 7:                        illustration = new FibonacciArcs     (variant,           encoded, null, painter) ; break;
      case 8:                        illustration = new FibonacciFans     (variant, extend, encoded, null, painter) ; break;
      case 9:                        illustration = new ChartPattern      (variant, extend, encoded, null, painter) ; break;
      case 11:                       illustration = new OvalShape(variant,           encoded, null, painter) ; break;
    }

    return illustration;
  }


  /**
   * Only the starting point is given; the second point and other optional parts are passed as
   * null. Types 9 and 13, and any unlisted type, give null.
   */
  public final Annotated createDrawing(int type, String text, int mode, PricePoint at)
  {
    switch (type)
    {
      case 0:                        return new Trendline         (text, 0, at, null, false, painter) ;
      case 2:                        return new FibonacciRetracements(text, 0, at, null, false, painter) ;
      case 3:                        return new FibonacciTimeSeries   (text, 0, at, null,        painter) ;
      case 4:                        return new TextNote          (text, 0, at, "", true , painter) ;
      case 6:                        return new PriceLevel (text, 0, at, null, false, painter) ;
      case 5:                        return new Channel (text, 0, at, null, null, false, painter) ;
      case 7:                        return new FibonacciArcs     (text, 0, at, null, false, painter) ;
      case 8:                        return new FibonacciFans     (text, 0, at, null, false, painter) ;
      case 11:                       return new OvalShape(text, 0, at, null, false, painter) ;
      default: return null;
    }
  }


  public final ShapePainter getPainter()
  {
    return this.painter;
  }


}
