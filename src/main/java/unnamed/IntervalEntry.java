package unnamed;

public class IntervalEntry {
    public String label;
    public int minutes;
    
    public IntervalEntry(String label, int minutes) {
        this.label = label;
        this.minutes = minutes;
    }
}
