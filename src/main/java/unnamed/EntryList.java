/*
 * Holds a public vector of entries and a public long total.
 */
package unnamed;

import java.util.Vector;

public final class EntryList {
    /**
     * Starts with room for 10 elements and grows by 10 each time it fills.
     */
    public Vector entries = new Vector(10, 10);
    public long total = 0L;

    public EntryList(GlobalContext ctx) {

    }
}
