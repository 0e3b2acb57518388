package unnamed;

/**
 * Writable extension of AbstractSeries.
 */
public abstract class AbstractWritableSeries extends AbstractSeries implements WritableSeries {
	public abstract void setBounds(double scale, double offset);
	public abstract void refresh();
	public abstract double getDouble(int dataIndex, int index);
}
