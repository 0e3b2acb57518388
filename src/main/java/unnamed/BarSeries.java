/*
 * Stores bars as parallel arrays that share one position index, and corporate events in a table
 * keyed by date. addBar appends at lastIndex + 1 and grows every array together. getDouble and
 * getTime read by position, and findBarByTime binary-searches the times array. computeRanges
 * widens the inherited extremes over the current window.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;

public abstract class BarSeries extends AbstractSeries implements BarProvider {

	public long[] times;
	public double[] opens;
	public double[] highs;
	public double[] lows;
	public double[] closes;
	public long[] volumes;
	public long[] openInterests;
	public int id = -1;

	private LongKeyHashtable entries = null;

	public BarSeries(String symbol) {
		this.indexSymbol = symbol;
		this.entries = new LongKeyHashtable();
	}

	/**
	 * Field codes 0 to 5 select open, high, low, close, volume and open interest. An unknown field
	 * or an index outside 0..count-1 yields 0.0. Volume and open interest are long values widened
	 * to double.
	 */
	public final double getDouble(int index, int field) {

		double value = 0.0D;

		if (isValidIndex(index)) {

			switch (field) {
			case 0:

				value = opens[index];
				break;

			case 1:

				value = highs[index];
				break;

			case 2:

				value = lows[index];
				break;

			case 3:

				value = closes[index];
				break;

			case 4:

				value = volumes[index];
				break;

			case 5:

				value = openInterests[index];
				break;
			}
		}

		return value;
	}

	public final long getTime(int index) {

		long time = 0L;

		if (isValidIndex(index))
			time = times[index];

		return time;
	}

	/**
	 * Reads slot count - 1, which is the last bar while the window starts at 0; an empty series
	 * gives 0.
	 */
	public final long getLastTime() {

		long time = 0L;

		if (getCount() > 0)
			time = times[getCount() - 1];

		return time;
	}

	public final void addBar(Bar bar) {

		// Example: on a new series lastIndex is -1 and times is null, so newLastIndex is 0 and
		// ensureCapacity(1) makes every array 51 long.
		int newLastIndex = getLastIndex() + 1;

		if (times == null || newLastIndex >= times.length)
			ensureCapacity(newLastIndex + 1);

		// The window is extended before the writes so count already includes the new slot. Bars
		// must arrive in ascending time order for the searches to work.
		setLastIndex(newLastIndex);

		times[newLastIndex] = bar.date.getTime();
		opens[newLastIndex] = bar.open;
		highs[newLastIndex] = bar.high;
		lows[newLastIndex] = bar.low;
		closes[newLastIndex] = bar.close;
		volumes[newLastIndex] = bar.volume;
		openInterests[newLastIndex] = bar.openInterest;
	}

	public final Bar findBar(Date date) {
		return findBarByTime(date.getTime());
	}

	public final Bar getBar(Date date) {
		return findBar(date);
	}

	public final Bar findBarByTime(long time) {

		if (getCount() == 0)
			return null;

		// The range checks stop the search early for times outside the stored bars.
		if (time < times[getFirstIndex()])
			return null;

		if (time > times[getLastIndex()])
			return null;

		// binary search over the sorted bar times
		int low = getFirstIndex();
		int high = getLastIndex();

		while (low <= high) {

			int mid = (low + high) / 2;
			long current = times[mid];

			if (current == time) {
				return getBar(mid);
			} else if (current < time) {
				low = mid + 1;
			}

			if (current > time) {
				high = mid - 1;
			}
		}

		return null;
	}

	public final Bar getLastBar() {
		return getBar(getLastIndex());
	}

	public final void computeRanges() {

		long time;

		// Extremes are only widened here, never reset, so a second run after more bars extends the
		// earlier values.
		for (int i = getFirstIndex(); i <= getLastIndex(); ++i) {

			if ((time = getTime(i)) < extremes.minTime)
				extremes.minTime = time;

			if (time > extremes.maxTime)
				extremes.maxTime = time;

			if (lows[i] < extremes.minPrice)
				extremes.minPrice = lows[i];

			if (highs[i] > extremes.maxPrice)
				extremes.maxPrice = highs[i];

			if (volumes[i] < extremes.minVolume)
				extremes.minVolume = volumes[i];

			if (volumes[i] > extremes.maxVolume)
				extremes.maxVolume = volumes[i];

			if (openInterests[i] > extremes.maxOpenInterest)
				extremes.maxOpenInterest = openInterests[i];

			if (openInterests[i] < extremes.minOpenInterest)
				extremes.minOpenInterest = openInterests[i];
		}
	}

	/**
	 * All seven arrays are grown to the same capacity, so every position index stays valid in each
	 * of them.
	 */
	public final void ensureCapacity(int capacity) {

		times = grow(times, capacity);
		opens = grow(opens, capacity);
		highs = grow(highs, capacity);
		lows = grow(lows, capacity);
		closes = grow(closes, capacity);
		volumes = grow(volumes, capacity);
		openInterests = grow(openInterests, capacity);
	}

	// new arrays get 50 spare slots beyond the requested capacity
	private long[] grow(long[] aarray, int capacity) {

		if (aarray == null) {

			// Example: capacity 10 gives an array of 60.
			aarray = new long[capacity + 50];

		} else if (capacity > aarray.length) {

			long[] abArray = aarray;
			aarray = new long[capacity + 50];

			// Only the first count elements are copied into the new array.
			if (getCount() != 0) {
				System.arraycopy(abArray, 0, aarray, 0, getCount());
			}
		}

		return aarray;
	}

	private double[] grow(double[] aarray, int capacity) {

		if (aarray == null) {

			aarray = new double[capacity + 50];

		} else if (capacity > aarray.length) {

			double[] abArray = aarray;
			aarray = new double[capacity + 50];

			if (getCount() != 0) {
				System.arraycopy(abArray, 0, aarray, 0, getCount());
			}
		}

		return aarray;
	}

	/**
	 * Valid positions are 0 to count - 1.
	 */
	private boolean isValidIndex(int index) {

		if (index < 0)
			return false;

		if (index >= getCount())
			return false;

		return true;
	}

	public final int getEntryCount() {
		return entries.size();
	}

	public final Enumeration getEntries() {
		return entries.elements();
	}

	public final Enumeration getSplitEvents() {
		return getEntries();
	}

	/**
	 * Preallocates storage without changing the window or count.
	 */
	public final void setRecordCount(int capacity) {
		ensureCapacity(capacity);
	}

	public final void addEntry(CorporateEvent entry) {
		// Events are keyed by their date in epoch milliseconds.
		entries.putLong(entry.date, entry);
	}
}
