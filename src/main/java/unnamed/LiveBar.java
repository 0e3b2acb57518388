package unnamed;

/**
 * A class that holds a set of settings
 */
public final class LiveBar implements Cloneable {
	private long startTime = Long.MIN_VALUE;
	private int colorIndex = Integer.MIN_VALUE;
	private double scale = Double.NaN;
	private double offset = Double.NaN;
	private double upperBound = Double.NaN;
	private double lowerBound = Double.NaN;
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
	public final int getColorIndex() {
		return colorIndex;
	}

	/**
	 * Accessor Method
	 */
	public final double getScale() {
		return scale;
	}

	/**
	 * Accessor Method
	 */
	public final double getOffset() {
		return offset;
	}

	/**
	 * Accessor Method
	 */
	public final double getUpperBound() {
		return upperBound;
	}

	/**
	 * Accessor Method
	 */
	public final double getLowerBound() {
		return lowerBound;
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
	public final void setColorIndex(int colorindex) {
		if (colorindex != -1) {
			this.colorIndex = colorindex;
		} else {
			this.colorIndex = Integer.MIN_VALUE;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setScale(double scale) {
		if (scale != -1) {
			this.scale = scale;
		} else {
			this.scale = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setOffset(double offset) {
		if (offset != -1) {
			this.offset = offset;
		} else {
			this.offset = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setUpperBound(double upperbound) {
		if (upperbound != -1) {
			this.upperBound = upperbound;
		} else {
			this.upperBound = Double.NaN;
		}
	}

	/**
	 * Updates from an encoded value
	 */
	public final void setLowerBound(double lowerbound) {
		if (lowerbound != -1) {
			this.lowerBound = lowerbound;
		} else {
			this.lowerBound = Double.NaN;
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
