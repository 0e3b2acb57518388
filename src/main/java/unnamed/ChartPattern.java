/*
 * Draws a detected chart pattern read from a comma-separated encoding: two boundary lines, a
 * pattern name, start and end dates, a predicted low and high point, and bullish and breakout
 * flags. The constructor reads these tokens in a fixed order, and getText turns them into a
 * description. getPatternBit maps a name to a one-bit mask by its position in PATTERN_NAMES. paint
 * clips both lines with Drawing.clipSegment, trims them to the pattern's dates and, when selected,
 * outlines the predicted price range as a rectangle.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public final class ChartPattern extends PatternBase
{
  /**
   * PATTERN_NAMES has 16 slots, so every bit that getPatternBit returns falls inside PATTERN_BITS
   * (0xFFFF); the two high-bit masks lie outside it.
   */
  public static int PATTERN_BITS  = 0x0000FFFF;
  public static int LONG_TERM_BIT = 0x80000000;
  public static int SHORT_TERM_BIT = 0x40000000;


  /**
   * A slot's index is its bit position in getPatternBit; null slots are never matched, so their
   * bits are never produced.
   */
  public static final String[] PATTERN_NAMES =
  {
    "Ascending Triangle",
    "Channel Down",
    "Channel Up",
    "Descending Triangle",
    "Falling Wedge",
    null,

    "Head and Shoulders",
    "Inverse Head and Shoulders",
    "Rectangle",
    null,

    "Rising Wedge",
    null,
    "Triangle",
    null,

    "Triple Bottom",
    "Triple Top",
  };


  private static Color downColor  = Color.red;
  private static Color upColor    = Color.green;

  /**
   * Start and end dates of the pattern; paint moves the line ends to the centre of these dates'
   * bars when the scale gives them a position.
   */
  private Date     date1;

  private Date     date2;
  private PriceChange line1;
  private PriceChange line2;

  /**
   * Corners of the predicted range; when either is null, getText reports no breakout and paint
   * draws no rectangle.
   */
  private PricePoint      predictedLow;
  private PricePoint      predictedHigh;

  private String   patternName;
  private boolean  hidden;
  private boolean  bullish;
  private boolean  breakout;


  /**
   * Tokens must arrive in this order: line1, one ignored token, the name, line2, the two dates,
   * predicted low and high, then the bullish and breakout flags. A flag is true only when its
   * token is exactly 1.
   */
  ChartPattern(int variant, boolean extend, String anEncoded, TimeZone t, ShapePainter painter)
  {
    super(9, variant, extend, painter);
    StringTokenizer st = new StringTokenizer(anEncoded, ",");

    line1        = PriceChange.parse(st,t);
    st.nextToken();

    patternName = st.nextToken();

    line2        = PriceChange.parse(st,t);

    date1       = ZonedDate.parseDate(st, t);
    date2       = ZonedDate.parseDate(st, t);

    this.predictedLow  = PricePoint.parse(st,t);
    this.predictedHigh = PricePoint.parse(st,t);

    bullish  = st.nextToken().equals("1");
    breakout = st.nextToken().equals("1");
  }

  public final String getText()
  {
    StringBuffer text = new StringBuffer()
      .append(patternName).append(". ")
      .append(bullish ? "Bullish Pattern" : "Bearish Pattern").append("\n");

    if ( (predictedLow == null) || (predictedHigh == null) )
    {
      text.append("Prediction: No breakout yet");
    }
    else
    {
      text.append("Predicted Price Range: ").append(predictedLow.formatValue(scale)).append("...").append(predictedHigh.formatValue(scale))
        .append("\nPrediction Period: ")
        .append("\nFrom: ").append(predictedLow.formatDate())
        .append("\nTo: ").append(predictedHigh.formatDate());
    }

    return text.toString();
  }

  public final String getPatternName()
  {
    return this.patternName;
  }

  /**
   * Linear search by exact name; the first match at index i gives 1 << i. For example, Channel Up
   * at index 2 gives 4, and Triple Top at index 15 gives 0x8000. An unknown name gives 0, not -1.
   */
  public final static int getPatternBit(String patternName)
  {

    int patternBit = -1;

    for (int i = 0; i  < ChartPattern.PATTERN_NAMES.length; i++)
    {
      if ( (ChartPattern.PATTERN_NAMES[i] != null) && patternName.equals(ChartPattern.PATTERN_NAMES[i]) )
      {
        patternBit = i;

        break;
      }
    }

    if (patternBit != -1)
    {
      return (1 << patternBit);
    }
    else
    {
      return 0;
    }
  }

  public final int getPatternMask()
  {
    return ChartPattern.getPatternBit(this.getPatternName());
  }

  public final boolean isBreakout()
  {
    return this.breakout;
  }

  public final boolean isNotBreakout()
  {
    return !this.breakout;
  }

  public final void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  public final void paint(Graphics g, int flags, Vector backLine)
  {
    // A hidden pattern draws nothing and adds nothing to backLine.
    if (hidden)
    {
      return;
    }

    int line1LeftX, line1LeftY, line1RightX, line1RightY;
    int line2LeftX, line2LeftY, line2RightX, line2RightY;
    int[ ] points;
    PricePoint endpoints[] = new PricePoint[] { line1.first, line1.second };

    // first line
    if ( (points = Drawing.clipSegment(scale, endpoints[0], endpoints[1], extend)) == null)
    {
      return;
    }

    line1LeftX  = points[0];
    line1LeftY  = points[1];
    line1RightX = points[2];
    line1RightY = points[3];

    // A null from clipSegment means there is nothing to draw; a zero-width first line also ends
    // painting, before the second line is clipped.
    if (line1LeftX == line1RightX)
    {
      return;
    }

    // second line
    endpoints = new PricePoint[] { line2.first, line2.second };

    if ( (points = Drawing.clipSegment(scale, endpoints[0], endpoints[1], extend)) == null)
    {
      return;
    }

    line2LeftX  = points[0];
    line2LeftY  = points[1];
    line2RightX = points[2];
    line2RightY = points[3];

    int start1X = line1LeftX, start1Y = line1LeftY, end1X = line1RightX, end1Y = line1RightY;
    int start2X = line2LeftX, start2Y = line2LeftY, end2X = line2RightX, end2Y = line2RightY;

    // move the start of both lines to the first date
    if (date1 != null)
    {
      // A result of -1 leaves the clipped starts unchanged; otherwise both lines start at the
      // centre of date1's bar.
      int dx = this.scale.dateToX(date1);

      if (dx != -1)
      {
        int halfBarWidth = (scale.getBarWidth() / 2);

        start1X = start2X = dx + halfBarWidth;

        if (line1LeftX != line1RightX)
        {
          // Linear interpolation from the right end: with left (0,100), right (100,50) and start1X
          // 40, the factor is -50 / -100 = 0.5, so start1Y = 50 + 60 * 0.5 = 80.
          start1Y = line1RightY + (int)(Math.abs(start1X - line1RightX) * ((double)(line1RightY-line1LeftY) / (double)(line1LeftX - line1RightX)));
        }

        if (line2LeftX != line2RightX)
        {
          start2Y = line2RightY + (int)(Math.abs(start1X - line2RightX) * ((double)(line2RightY-line2LeftY) / (double)(line2LeftX - line2RightX)));
        }
      }
    }

    // move the end of both lines to the second date
    if (date2 != null)
    {
      // This check on line2 gates the whole date2 shift, and the same test guards the division for
      // line2 below.
      if (line2LeftX != line2RightX)
      {
        int dx = this.scale.dateToX(date2);

        if (dx != -1)
        {
          int halfBarWidth = (scale.getBarWidth() / 2);

          end1X = end2X = dx + halfBarWidth;

          if (line1LeftX != line1RightX)
          {
            // Same interpolation, measured from the left end: with left (0,100), right (100,50)
            // and end1X 60, end1Y = 100 + 60 * (-0.5) = 70.
            end1Y = line1LeftY + (int)(Math.abs(end1X - line1LeftX) * ((double)(line1RightY-line1LeftY) / (double)(line1RightX - line1LeftX)));
          }

          if (line2LeftX != line2RightX)
          {
            end2Y = line2LeftY + (int)(Math.abs(end2X - line2LeftX) * ((double)(line2RightY-line2LeftY) / (double)(line2RightX - line2LeftX)));
          }
        }
      }
    }

    // Bit 0 of flags marks selection; it is passed to both boundary lines and gates the
    // predicted-range rectangle.
    boolean selected = (flags & 1) != 0;
    getPainter().drawLine(g, start1X, start1Y, end1X, end1Y, selected, patternName, this, backLine);
    getPainter().drawLine(g, start2X, start2Y, end2X, end2Y, selected, patternName, this, backLine);

    if (selected && (predictedLow != null) && (predictedHigh != null))
    {
      endpoints = new PricePoint[] { predictedLow, predictedHigh };

      // The range is clipped without extension, so the rectangle spans exactly from the low
      // point's date to the high point's date.
      if ( (points = Drawing.clipSegment(scale, endpoints[0], endpoints[1], false)) == null)
      {
        return;
      }

      int px0 = points[0];
      int py0 = points[1];
      int px1 = points[2];
      int py1 = points[3];

      // The colour is set on the Graphics before the four edges are drawn: green for bullish, red
      // for bearish.
      g.setColor(bullish ? upColor : downColor);

      getPainter().drawLine(g, px0, py0, px1, py0, true, null, this, backLine);
      getPainter().drawLine(g, px1, py0, px1, py1, true, null, this, backLine);
      getPainter().drawLine(g, px1, py1, px0, py1, true, null, this, backLine);
      getPainter().drawLine(g, px0, py1, px0, py0, true, null, this, backLine);

      // The record stores the rectangle as one entry of type 5, with corners px0, py1 and px1,
      // py0.
      if (backLine != null)
      {
        backLine.addElement(new DrawingRecord(5, px0, py1, px1, py0, null, this));
      }
    }
  }
}
