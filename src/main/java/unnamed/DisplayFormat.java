package unnamed;

import java.util.Date;

// how an axis shows its values: a study axis formats through its output's scale
public final class DisplayFormat {
	public MultiValueSeries filter;
	public String pattern;

	public static final String formatDate(Date date) { return StringUtil.formatDate(date); }

	public static final String formatNumber(double value) { return StringUtil.formatDouble(value); }
}
