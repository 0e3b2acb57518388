package unnamed;

public class DurationEntry {
  public String name;
  public String label;
  public int period;
  public int frequencyIndex;
  public int firstInterval;
  public boolean intraday;
  public DurationEntry(String name, String label, int frequencyIndex, boolean intraday) {
    this(name, label, -1, frequencyIndex, 0, false);
  }
  public DurationEntry(String name, String label, int period, int frequencyIndex, int firstInterval, boolean intraday) {
    this.name = name;
    this.label = label;
    this.period = period;
    this.frequencyIndex = frequencyIndex;
    this.firstInterval = firstInterval;
    this.intraday = intraday;
  }
  public DurationEntry() {}
}
