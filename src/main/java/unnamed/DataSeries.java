package unnamed;

/**
 * Writable extension of AbstractSeries.
 */
public abstract class DataSeries extends AbstractSeries implements WritableSeries {
	public abstract void setBounds(double min, double max);
	public abstract void refresh();
	public abstract double getDouble(int dataIndex, int index);

	public final void clear() { reset(); }

	// "size" is the index of the last value: appendValue writes at getSize() + 1
	public final int getSize() { return getLastIndex(); }

	public final void setSize(int last) { setLastIndex(last); }

	// first index holding a valid value
	public final void setStart(int first) { setFirstIndex(first); }
}
