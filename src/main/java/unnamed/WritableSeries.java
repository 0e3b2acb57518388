/*
 * Adds index-based setters for long and double values to the read-only series.
 */
package unnamed;

public interface WritableSeries extends TimeSeries {
	void setLong(int index, long value);
	void setDouble(int index, double value);
	void setDoubleAt(int dataIndex, int index, double value);
} // interface WritableSeries
