package unnamed;

/**
 * A class that represents a Trade Record
 */
public class TradeRecord extends DataRecord {

	private double price = Double.NaN;
	private double stopPrice = Double.NaN;
	private int quantity = Integer.MIN_VALUE;
	private int lots = Integer.MIN_VALUE;
	private long prevVolume = Long.MIN_VALUE;
	private long lastTrade = Long.MIN_VALUE;
	private int code = Integer.MIN_VALUE;

	/**
	 * Accessor Method
	 */
	public final double getPrice() {
		return price;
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
	public final double getStopPrice() {
		return stopPrice;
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
	 * Updates the price
	 */
	public final void setPrice(String str) {
		price = Double.valueOf(str).doubleValue();
		if (price == -1) {
			price = Double.NaN;
		}
	}

	/**
	 * Updates the stop price
	 */
	public final void setStopPrice(String str) {
		stopPrice = Double.valueOf(str).doubleValue();
		if (stopPrice == -1) {
			stopPrice = Double.NaN;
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
