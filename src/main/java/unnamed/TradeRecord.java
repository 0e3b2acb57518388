package unnamed;

/**
 * A class that represents a Trade Record
 */
public class TradeRecord extends DataRecord {

	/**
	 * NaN and MIN_VALUE mean "not set". The setters map an input of -1 to these same markers.
	 */
	private double bid = Double.NaN;
	private double ask = Double.NaN;
	private int quantity = Integer.MIN_VALUE;
	private int lots = Integer.MIN_VALUE;
	private long prevVolume = Long.MIN_VALUE;
	private long lastTrade = Long.MIN_VALUE;
	private int code = Integer.MIN_VALUE;

	/**
	 * Accessor Method
	 */
	public final double getBid() {
		return bid;
	}

	/**
	 * Accessor Method
	 */
	public final int getQuantity() {
		return quantity;
	}

	/**
	 * Accessor Method
	 */
	public final double getAsk() {
		return ask;
	}

	/**
	 * Accessor Method
	 */
	public final int getLots() {
		return lots;
	}

	/**
	 * Accessor Method
	 */
	public final long getLastTrade() {
		return lastTrade;
	}

	/**
	 * Updates the last trade time
	 */
	public final void setLastTrade(String time) {
		lastTrade = Long.parseLong(time);
		// A -1 from the source means no value, so it is stored as the same sentinel as the initial
		// state.
		if (lastTrade == -1) {
			lastTrade = Long.MIN_VALUE;
		}
	}

	/**
	 * Updates the last trade time
	 */
	public final void setLastTrade(long time) {
		if (time != -1) {
			this.lastTrade = time;
		} else {
			this.lastTrade = Long.MIN_VALUE;
		}
	}

	/**
	 * Updates the code
	 */
	public final void setCode(String code) {
		this.code = Integer.parseInt(code);
		if (this.code == -1) {
			this.code = Integer.MIN_VALUE;
		}
	}

	/**
	 * Updates the previous volume
	 */
	public final void setPrevVolume(String volume) {
		prevVolume = Long.parseLong(volume);
		if (prevVolume == -1) {
			prevVolume = Long.MIN_VALUE;
		}
	}

	/**
	 * Updates the bid
	 */
	public final void setBid(String str) {
		// A non-numeric string throws NumberFormatException, and the field is left unchanged.
		bid = Double.valueOf(str).doubleValue();
		if (bid == -1) {
			bid = Double.NaN;
		}
	}

	/**
	 * Updates the ask
	 */
	public final void setAsk(String str) {
		ask = Double.valueOf(str).doubleValue();
		if (ask == -1) {
			ask = Double.NaN;
		}
	}

	/**
	 * Updates the quantity
	 */
	public final void setQuantity(String str) {
		quantity = Integer.parseInt(str);
		if (quantity == -1) {
			quantity = Integer.MIN_VALUE;
		}
	}

	/**
	 * Updates the lots
	 */
	public final void setLots(String str) {
		lots = Integer.parseInt(str);
		if (lots == -1) {
			lots = Integer.MIN_VALUE;
		}
	}
}
