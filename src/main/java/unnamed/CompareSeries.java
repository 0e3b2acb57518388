package unnamed;

import java.awt.Color;
import java.util.Vector;

/**
 * A series compared on a chart: its indicator, parameters, label and the
 * colors assigned to it for plotting.
 */

public final class CompareSeries {

  /** Specification of compared series. */
  public Skill source;
  public String[] params;
  /** Description for text output */
  public String label;

  public ChartRegion region;
  public MultiValueSeries series;
  /** Colors assigned to series for plotting */
  public Vector colors = new Vector();
  /** Indicator visibility. Default true */
  public boolean visible = true;

  public AbstractLevelStudy projection;


  public CompareSeries(Skill source, String[] params, String label) {
    this(source, params, label, true);
  }
  
  public CompareSeries(Skill source, String[] params, String label,
      boolean visible) {
    this.source = source;
    this.params = params;
    this.visible = visible;
    this.label = label;
  }

  /**
   * Comparison with a single named series, without an indicator.
   */
  public CompareSeries(String primary) {
    source = null;
    // A one-element array; with no source, toString reads only params[0].
    params = new String[] { primary };
  }
  
  /**
   * Returns color at index, or black if there is none.
   */
  public final Color colorAt(int index) {
    return (index < 0 || index >= colors.size() ? Color.black :
      ((Color)colors.elementAt(index)));
  }

  /**
   * Takes colors from the region's palette according to the number of lines of the
   * indicator. DMI gets fixed colors.
   */
  public final void assignColors(boolean uniqueChart) {
    // Cleared first so repeated calls don't pile up colors; each call still advances the region's
    // palette.
    colors.removeAllElements();

    // DMI always gets these three fixed colors and takes none from the region's palette.
    if (source != null &&
        (source.name != null && source.name.equals("DMI"))) {
      colors.addElement(Color.black);
      colors.addElement(Color.green.darker());
      colors.addElement(Color.red);
    }
    else {
      // No indicator: colors stays empty, so colorAt returns black for every index.
      if (source == null) {
      }
      else if (source.plotStyle == 3) {
        colors.addElement(region.nextColor());
        colors.addElement(region.nextColor());
      }
      else if (source.plotStyle == 5)
        colors.addElement(region.nextColor());
      else if (source.plotStyle == 2) {
        // Style 2 on a unique chart shades its second line darker from one palette color;
        // otherwise it takes two palette colors.
        Color c = region.nextColor();
        colors.addElement(c);
        if (uniqueChart) {
          colors.addElement(c.darker());
          return;
        }
        colors.addElement(region.nextColor());
        return;
      }
      
      // Styles 3 and 5 fall through to here, so style 3 ends with three colors and style 5 with
      // two; other styles get one.
      colors.addElement(region.nextColor());
    }
  }

  /**
   * Returns full name of indicator including parameter.
   */
  public final String getFullName() {
    return source == null ? describeParams() :
      (source.name + describeParams());
  }

  /**
   * Returns the indicator's value for the parameters, or 0 without one.
   */
  public final int getIndex() {
    return source != null ? source.evaluate(params) : 0;
  }

  /** 
   * Returns description of series. 
   */
  public final String toString() {
    return source == null ? "Compare to "+ params[0] :
      (source.longName + " " + describeParams());
  }

  /**
   * Returns description of parameter list.
   */
  private final String describeParams() {
    // Stops at the first null parameter, e.g. {"14","3",null} gives "(14,3)".
    if (params[0] == null)
      return "";
    if (params.length < 2 || params[1] == null)
      return '(' + params[0] +')';
    else if (params[2] == null)
      return '(' + params[0] + ',' + params[1] +')';
    else
      return '(' + params[0] + ',' + params[1] +
        ',' + params[2] +')';
  }

  /**
   * Returns key containing name and parameter list.
   */
  public final String getKey() {
    // Example: name RSI, params {"14",null,null}, label "Volume" gives "RSI,14;Volume". Commas in
    // the label become ';', so only the parameters are comma-separated. calculate matches a
    // study's label against this key.
    String key = source.name;
    if (params[0] != null)
      key += "," + params[0];
    if (params[1] != null)
      key += "," + params[1];
    if (params[2] != null)
      key += "," + params[2];
    if (label != null)
      key += ";" + label.replace(',', ';');

    return key;
  }

  /**
   * Computes the study over bars into series with the first provider that
   * knows it. A study applied to "Volume" runs on the volumes; one applied to
   * another study (label = that study's key) runs on that study's first line
   * from its first valid value on. FGPC/FGPR are a SwingProjection, kept in
   * projection; the heat index takes the server's values from the bars' companion
   * series.
   */
  public final boolean calculate(Vector providers, Resolver resolver,
      BarSeries bars, Vector studies, ChartScale scale, ShapePainter painter) {
    // Reset first so a failed calculation leaves no stale series or projection.
    series = null;
    projection = null;
    if (source == null)
      return false;
    int count = bars.getCount(), start = 0;
    double[] values = null;
    String[] inputs = params;
    if ("Volume".equals(label)) {
      values = new double[count];
      for (int i = 0; i < count; i++)
        values[i] = bars.volumes[i];
    }
    // The loop stops once values is set, so the first study whose key equals this label is the
    // input.
    for (int i = 0; values == null && label != null && i < studies.size(); i++) {
      CompareSeries study = (CompareSeries)studies.elementAt(i);
      if (study != this && study.source != null && label.equals(study.getKey())) {
        // The source study is computed first if needed, and its failure fails this one too.
        if (study.series == null &&
            !study.calculate(providers, resolver, bars, studies, scale, painter))
          return false;
        values = study.series.values[0];
        if ((source.flags & 8) != 0 && params[2] == null) // a study of oscillators reads its source's range by name (IFISH)
          inputs = new String[] {params[0], params[1], study.source.name};
        // start counts the source's leading points with time Long.MIN_VALUE, so this study begins
        // at the first valid value.
        while (start < count && study.series.times[start] == Long.MIN_VALUE)
          start++;
      }
    }
    BarSeries in = values == null ? bars : StockSeries.fromValues(bars, values, start);
    int lines = Math.max(1, source.lineCount);
    // RMA draws as many lines as params[2] asks for, 1 if it is absent, and never fewer than
    // lineCount.
    if (source.name.equals("RMA"))
      lines = Math.max(lines, SeriesUtil.parseIntOr(params[2], 1));
    MultiValueSeries out = new MultiValueSeries(in.getCount(), lines);
    // Style 10 uses no provider: the projection is kept and calculate returns true.
    if (source.plotStyle == 10) {
      SwingProjection projection = new SwingProjection(this, painter);
      projection.setScale(scale);
      projection.setSeries(in, out, source.name.equals("FGPR") ?
          SwingProjection.MODE_FIXED : SwingProjection.MODE_ADAPTIVE, params);
      this.projection = projection;
    }
    else if (!Skill.calculate(providers, resolver, source.name, in, out, inputs)) {
      // When no provider knows the study, only style 7 falls back to the companion series' closes,
      // matched by bar time. Unmatched bars get time Long.MIN_VALUE.
      StockSeries heat = bars instanceof StockSeries ? ((StockSeries)bars).next : null;
      if (source.plotStyle != 7 || heat == null)
        return false;
      for (int i = 0; i < count; i++) {
        int j = heat.searchTime(bars.getTime(i));
        if (j == -1)
          out.setLong(i, Long.MIN_VALUE);
        else
          out.setDouble(i, heat.closes[j]);
      }
    }
    series = out;
    if (start > 0) {
      // back to the indexes of bars
      series = new MultiValueSeries(count, lines);
      // Example: count 100, start 20. Slots 0-19 are marked invalid, out's 80 points land at
      // 20-99, and the first and last indexes shift by 20.
      for (int i = 0; i < start; i++)
        series.times[i] = Long.MIN_VALUE;
      System.arraycopy(out.times, 0, series.times, start, count - start);
      for (int k = 0; k < lines; k++)
        System.arraycopy(out.values[k], 0, series.values[k], start, count - start);
      series.scaleIndex = out.scaleIndex;
      series.extremes = out.extremes;
      series.setFirstIndex(out.getFirstIndex() + start);
      series.setLastIndex(out.getLastIndex() + start);
    }
    return true;
  }

}
