package unnamed;

import java.util.Date;

// split, dividend, earnings and ccbn data for a date

public final class CorporateEvent {

	public long date;
	public int split;
	private int dividend;
	private int earnings;
	private int ccbn;

	/**
	 * Builds the copy with new instead of super.clone, so no Cloneable is needed and no
	 * CloneNotSupportedException can arise.
	 */
	public final Object clone() {
		CorporateEvent copy = new CorporateEvent();
		copy.date = date;
		copy.split = split;
		copy.dividend = dividend;
		copy.earnings = earnings;
		copy.ccbn = ccbn;
		return copy;
	} // clone()

	public final String toString() {
		return "date=" + new Date(date) + " " +
			"split=" + split +
			" div=" + dividend +
			" earn=" + earnings +
			" ccbn=" + ccbn;
	}
} // class CorporateEvent
