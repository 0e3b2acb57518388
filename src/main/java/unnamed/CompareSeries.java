package unnamed;

import java.awt.Color;
import java.util.Vector;

/**
 * A series compared on a chart: its indicator, parameters, label and the
 * colors assigned to it for plotting.
 */

public final class CompareSeries {

  /** Specification of compared series. */
  public IndicatorDef source;
  public String[] params;
  /** Description for text output */
  public String label;

  public ColorPalette palette;
  public CompareFilter filter;
  /** Colors assigned to series for plotting */
  public Vector colors = new Vector();
  /** Indicator visibility. Default true */
  public boolean visible = true;

  public AbstractLevelStudy option;


  public CompareSeries(IndicatorDef source, String[] params, String label) {
    this(source, params, label, true);
  }
  
  public CompareSeries(IndicatorDef source, String[] params, String label,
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
   * Takes colors from the palette according to the number of lines of the
   * indicator. DMI gets fixed colors.
   */
  public final void assignColors(boolean uniqueChart) {
    colors.removeAllElements();

    if (source != null &&
        (source.name != null && source.name.equals("DMI"))) {
      colors.addElement(Color.black);
      colors.addElement(Color.green.darker());
      colors.addElement(Color.red);
    }
    else {
      if (source == null) {
      }
      else if (source.cost == 3) {
        colors.addElement(palette.nextColor());
        colors.addElement(palette.nextColor());
      }
      else if (source.cost == 5)
        colors.addElement(palette.nextColor());
      else if (source.cost == 2) {
        Color c = palette.nextColor();
        colors.addElement(c);
        if (uniqueChart) {
          colors.addElement(c.darker());
          return;
        }
        colors.addElement(palette.nextColor());
        return;
      }
      
      colors.addElement(palette.nextColor());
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
      (source.code + " " + describeParams());
  }

  /**
   * Returns description of parameter list.
   */
  private final String describeParams() {
    if (params[0] == null)
      return "";
    if (params[1] == null)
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

}
