package unnamed;

/**
 * An index of the comparison dialog's index list: its symbol and the title shown for it.
 */
public final class IndexEntry {
    public String symbol;
    public String name;

    public IndexEntry(String symbol, String name) {
        this.symbol = symbol;
        this.name = name;
    }
}
