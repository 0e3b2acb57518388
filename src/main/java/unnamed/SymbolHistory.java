package unnamed;

import java.util.Vector;

/**
 * The symbols a chart was asked for, the latest first.
 */
public final class SymbolHistory {
    private final Vector symbols = new Vector();

    public final synchronized void addSymbol(String symbol) {
        symbols.removeElement(symbol);
        symbols.insertElementAt(symbol, 0);
    }
}
