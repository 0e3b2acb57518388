/*
 * Publishes one indicator definition, keyed RG_HI, and on calculate copies each bar's time into
 * the result series, starting at the period read from the first option; it returns false for every
 * key.
 */
package unnamed;

public final class HeatIndexIndicator implements Indicator {
	private static Skill[] INDICATOR_DEFINITIONS = {
		new Skill("RG_HI", "Heat Index", 0, "0", 7, 0, null)
	};

	public final boolean calculate(final Resolver resolver, final String indicatorKey, final BarSeries bars, final DataSeries result, final String[] options) {
		int count = bars.getCount();
		int period = SeriesUtil.parseIntOr(options[0], 0);
		SeriesUtil.parseIntOr(options[1], 0);
		SeriesUtil.parseIntOr(options[2], 0);
		// Bars before index period are left untouched, so a period of 3 fills the result from the
		// fourth bar on.
		for (int i = period; i < count; i++) {
			result.setLong(i, bars.getTime(i));
		}
		if (indicatorKey.equals("RG_HI")) {
			return false;
		} else {
			return false;
		}
	}

	public final Skill[] getDefinitions() {
		return INDICATOR_DEFINITIONS;
	}
}
