package unnamed;

public class DurationEntry {
  public String name;
  public String label;
  public int period;
  public int window;
  public int offset;
  public boolean reversed;
  public DurationEntry(String label, String name, int maxRange, boolean spread) {
    this(label, name, -1, maxRange, 0, false);
  }
  public DurationEntry(String label, String name, int period, int maxRange, int inc, boolean spread) {
    this.name = label;
    this.label = name;
    this.period = period;
    this.window = maxRange;
    this.offset = inc;
    this.reversed = spread;
  }
  public DurationEntry() {}
}
