package unnamed;

/**
 * A bar built from the streamed quotes of one symbol
 */
public final class LiveBar implements Cloneable {
	private long startTime = Long.MIN_VALUE;
	private int exchange = Integer.MIN_VALUE;
	private double open = Double.NaN;
	private double high = Double.NaN;
	private double low = Double.NaN;
	private double close = Double.NaN;
	private long endTime = Long.MIN_VALUE;

	/**
	 * Accessor Method
	 */
	public final long getStartTime() {
		return startTime;
	}

	/**
	 * Accessor Method
	 */
	public final int getExchange() {
		return exchange;
	}

	/**
	 * Accessor Method
	 */
	public final double getOpen() {
		return open;
	}

	/**
	 * Accessor Method
	 */
	public final double getHigh() {
		return high;
	}

	/**
	 * Accessor Method
	 */
	public final double getLow() {
		return low;
	}

	/**
	 * Accessor Method
	 */
	public final double getClose() {
		return close;
	}

	/**
	 * Accessor Method
	 */
	public final long getEndTime() {
		return endTime;
	}

	/**
	 * Clone the object
	 */
	public final Object clone() {
		try {
			return super.clone();
		} catch (Exception ex) {}
		return null;
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setStartTime(long starttime) {
		if (starttime != -1) {
			this.startTime = starttime;
		} else {
			this.startTime = Long.MIN_VALUE;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setExchange(int exchange) {
		if (exchange != -1) {
			this.exchange = exchange;
		} else {
			this.exchange = Integer.MIN_VALUE;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setOpen(double open) {
		if (open != -1) {
			this.open = open;
		} else {
			this.open = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setHigh(double high) {
		if (high != -1) {
			this.high = high;
		} else {
			this.high = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setLow(double low) {
		if (low != -1) {
			this.low = low;
		} else {
			this.low = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setClose(double close) {
		if (close != -1) {
			this.close = close;
		} else {
			this.close = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setEndTime(long endtime) {
		if (endtime != -1) {
			this.endTime = endtime;
		} else {
			this.endTime = Long.MIN_VALUE;
		}
	}
}
