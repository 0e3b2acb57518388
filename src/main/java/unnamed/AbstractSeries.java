/*
 * Tracks a window of series positions from firstIndex to lastIndex and keeps count equal to the
 * number of positions in it, plus a free-form attribute table. Date lookups turn the date into
 * epoch milliseconds and binary-search the window with getTime, which subclasses supply. The
 * search only works if getTime rises across the window.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;

public abstract class AbstractSeries implements TimeSeries {
	
	protected String indexSymbol = "$INDU"; 
	public Extremes extremes = new Extremes(); // keeps extremes for this series
	private int firstIndex = 0;
	private int lastIndex = -1; // so count = 0 at start
	private int count = 0;
	private Hashtable attributes = new Hashtable();

	public final int getCount() { return count; }

	public final int getFirstIndex() { return firstIndex; }

	public final int getLastIndex() { return lastIndex; }

	public final void reset() {
		firstIndex = 0; lastIndex = -1; count = 0;
	} // reset()

	public final void setFirstIndex(int value) {
		// if last index is less than the new first index set last index to first index - 1
		firstIndex = value;
		// Example: with the window at 0..3, setting first to 5 moves last to 4, so count is 4 - 5
		// + 1 = 0.
		if (lastIndex < value) lastIndex = firstIndex - 1;
		// When the old last index is kept, the window shrinks from the front: 0..9 with first set
		// to 3 gives count 7.
		count = lastIndex - firstIndex + 1;
		//force count to 0 if last index < first index		
	} // setFirstIndex()

	public final void setLastIndex(int value) {
		// Any value below firstIndex clamps to an empty window rather than a negative count.
		if (value < firstIndex) lastIndex = firstIndex - 1; else lastIndex = value;
		count = lastIndex - firstIndex + 1;
	} // setLastIndex()

	public final String getSymbol() { return indexSymbol; }

	public final Object getAttribute(String attr) { return attributes.get(attr); }

	public final void setAttribute(String attr, Object value) { attributes.put(attr, value); }

	public final Object getProperty(String attr) { return getAttribute(attr); }

	public final void setProperty(String attr, Object value) { setAttribute(attr, value); }

	public final int size() { return getCount(); }

	public final int getBarIndex(Date date) { return indexOf(date); }

	public final int indexOf(Date date) {
		return searchTime(date.getTime());
	} // indexOf()

	public int searchTime(long time) { return binarySearch(time, getFirstIndex(), getLastIndex()); };

	public final int binarySearch(long time, int firstIndex, int lastIndex) {
		// Returns -1 at once for an empty window or a time outside the first and last times, so
		// the loop only runs on times that could be present.
		if (firstIndex > lastIndex) return -1;
		if (time < getTime(firstIndex)) return -1;
		if (time > getTime(lastIndex)) return -1;
		while (firstIndex <= lastIndex) {
			// Only an exact time match is returned; a time between two entries gives -1, not an
			// insertion point.
			int searchIndex = (firstIndex+lastIndex) / 2;
			long searchTime = getTime(searchIndex);
			if (searchTime == time) return searchIndex;
			if (searchTime < time) firstIndex = searchIndex + 1;// right
			if (searchTime > time) lastIndex = searchIndex - 1;// left
		}
		return -1;
	} // binarySearch()

} // abstract class AbstractSeries
