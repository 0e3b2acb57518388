package unnamed;

/** Represents a labeled range within a chart. */
public final class LabeledRange {

  public String label;
  public int start, end;

  /**
   * Used to construct labels.
   *
   * @param label the text label of the range.
   * @param start the starting indexof the range.
   * @param end the ending index of the range.
   */
  public LabeledRange(JavaChartPanel panel, String label, int start, int end) {
    this.label = label;
    this.start = start;
    this.end = end;
  } // end constructor

} // end LabeledRange
