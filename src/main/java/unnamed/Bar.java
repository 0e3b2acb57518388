package unnamed;

import java.util.Date;

/**
 * Simple bar to keep quote information.
 */
public final class Bar {

	public Date date;
	public double open;
	public double high;
	public double low;
	public double close;
	public long volume;
	public long openInterest;
	public String symbol;
	public long sequence = -1;
	
	public double bid;
	public double ask;
	public double last;
	
	public int bidSize;
	public int askSize;
	public String exchange;

	public Bar() { }

	public Bar(Date date, double open, double high, double low, double close, long volume, long openInterest) {
		super();
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
		this.openInterest = openInterest;
	} // Bar()

	public final String toString() {
		return "D:" + date + " O:" + open + " H:" + high + " L:" + low + " C:" + close + " V:" + volume;
	}
}
