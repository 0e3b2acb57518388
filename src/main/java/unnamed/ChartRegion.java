package unnamed;

import java.awt.Color;
import java.util.Vector;

/**
    Represents a graphing chart axis.
 */
public final class ChartRegion implements AddNoteConstants {

  /** Containing panel of this axis. */
  private JavaChartPanel context;

  /** The vertical offset of the axis on the chart. */
  public int offset;

  public int gridCount;

  /** The vertical axis length in pixels. */
  public int length;

  public int plotLeft;

  public int plotTop;

  public int plotRight;

  public int plotBottom;

  public int spacing;

  /** Index of the next color taken from the panel's color cycle. */
  public int paletteIndex = 0;

  public int colorIndex = 0;

  /** The minimum display value of the axis. */
  public double minValue;

  /** The maximum display value of the axis. */
  public double maxValue;

  /** The display range of the axis. */
  public double range;


  /**
   * The base for percentage change plots.
   */
  public double baseValue;
  public double minRaw;
  public double percentRange;

  public double scaleFactor;

  /** Used to format axis values. */
  public DisplayFormat format;
  public boolean percentMode;

  /** Controls the use of log scaling on the axis. */
  public boolean logScale;
  public boolean visible;
  public boolean autoScale;
  public boolean reversed;

  public Vector items;

  /** Bottom of the plot area (offset + length). */
  public int end;

  /** The title strip above the plot: its top, height, bottom, and the width of the value written in it. */
  public int top, height, bottom, width;

  /** Drawing records collected while the pane was painted, for hover tests. */
  public Vector showHover = new Vector();


  public ChartRegion(JavaChartPanel parent) {
    this.context = parent;
  } // end constructor


  private double scaleY(double y) {
    return offset + length - 1 - (plotHeight() - 2) * (y - minRaw) / percentRange;
  } // end scaleY


  /**
      Converts a data value to a pixel offset based on the scaling calculated for the axis.

      @param yValue the value to convert to a pixel coordinate.
      @return the pixel offset for the passed value.
   */
  public final int toPixel(double yValue) {
    return (int)scaleY(yValue);
  } // end toPixel


  public final int toPixelRange(double value, double min, double max) {

    return (int)(offset + length - 1 -
        (plotHeight() - 2) * (value - min) / (max - min));

  } // end toPixelRange


  /**
      Converts a data value to a pixel offset based on the scaling calculated for the axis.

      @param value the value to convert to a pixel coordinate.
      @return the pixel offset for the passed value.
   */
  public final int toPixelY(double value) {

    int pixel;

    if (percentMode) pixel = (int)scaleY((value / baseValue - 1) * 100);

    else if (logScale && minValue >= 0) {
      if (value < 0) value = minValue; // protect against logs of negative numbers
      pixel = (int)(offset + length - 1 -
          (plotHeight() - 2) *
          (Math.log(value) - Math.log(minValue)) /
          (Math.log(maxValue) - Math.log(minValue)));
    } // end else
    else pixel = (int)(offset + length - 1 -
        (plotHeight() - 2) * (value - minValue) / range);

    return pixel;

  } // end toPixelY


  /**
      Converts a value from pixel coordinates to a value in terms of the axis.

      @param pixel the pixel coordinate of the desired position.
      @return the value at the axis pixel row.
   */
  public final double toValue(int pixel) {
    if (percentMode) return baseValue * (1 +
        (minRaw + (double)(offset + length - pixel) *
        percentRange / (double)plotHeight()) / 100);
    else if (logScale && minValue >= 0) return Math.pow(Math.E,
        (double)(offset + length - pixel) / (double)plotHeight() *
            (Math.log(maxValue) - Math.log(minValue)) +
            Math.log(minValue));
    else return minValue + (double)(offset + length - pixel) * range / (double)plotHeight();
  } // end toValue


  private int plotHeight() {
    return (length - (context.zoomEnabled && (this == context.mainAxis) ? 30 : 0));
  } // end plotHeight


  public final Color nextColor() {

    Color color;

    do {
      color = context.colorCycle[paletteIndex++];
      if (paletteIndex >= context.colorCycle.length) paletteIndex = 0;
    } // end do
    while (this == context.volumeAxis && color.equals(ColorScheme.chartVolumeColor));

    return color;

  } // end nextColor


  /**
      Converts an axis value to a formatted string.

      @param value the axis value to convert to a string.
      @return the formatted string.
   */
  public final String formatValue(double value) {

    if (format != null) {
      if (format.filter != null &&
          value >= -1E300)
      {
        MultiValueSeries filter = format.filter;
        String text = (filter.scaleIndex == 0 ? StringUtil.formatDouble(value) :
            StringUtil.formatLong((long)(value * StringUtil.scaleFactors[filter.scaleIndex])));
        if (filter.scaleIndex > 3) {
          text = StringUtil.formatDouble(value) +
              StringUtil.suffixes[filter.scaleIndex];
        } // end if
        return text;
      } // end if
      else return null;
    } // end if
    else {

      if (context.mainAxis == this && context.quoteSeries != null) {
        int dFormat = context.quoteSeries.precision;
        if (dFormat >= 0 && dFormat < AddNoteConstants.decimalFormats.length) {
          return AddNoteConstants.decimalFormats[dFormat].format(value);
        } // end if
        else return AddNoteConstants.priceFormat.format(value);
      } // end if
      else return AddNoteConstants.priceFormat.format(value);

    } // end else

  } // end formatValue


} // end ChartRegion
