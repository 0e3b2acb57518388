package unnamed;

public class IntervalEntry {
    public String label;
    public int minutes;
    
    public IntervalEntry(String label, int index) {
        this.label = label;
        this.minutes = index;
    }
}
