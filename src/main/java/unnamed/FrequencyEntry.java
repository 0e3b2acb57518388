package unnamed;

// a bar frequency of the period choice: label, server code and abbreviation
public class FrequencyEntry {
    public String name;
    public int code;
    public String abbreviation;

    public FrequencyEntry(String name, int code, String abbreviation) {
        this.name = name;
        this.code = code;
        this.abbreviation = abbreviation;
    }
}
