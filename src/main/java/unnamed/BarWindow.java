/*
 * Maps chart bars and dates to horizontal pixel positions for a movable window over the sorted
 * date array in dateList. The visible window is held as inclusive first and last indices, which
 * scroll, shift and setRange move. Every x value comes from rawX, which spreads the visible bars
 * evenly over the chart's bar area width. Dates are found with a binary search (findIndex) or a
 * linear scan (indexOf), and both rely on the dates being in ascending order. getPositions
 * combines positionOf with pixelSpan to place a date span that may reach past either end of the
 * window.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class BarWindow {
	/**
	 * Inclusive bounds into dateList.dates, so equal values mean one visible bar.
	 */
	private int firstIndex = 0;
	private int lastIndex = 0;
	public int plotLeft, rightEdge;
	/** Right edge and width of the bar area, as the tooltip reads them. */
	public int right, width;
	public int plotOffset;
	public DateIndex dateList = new DateIndex();
	public JavaChartPanel chart;
	/**
	 * Shared by positionOf and dateToX so that repeated failures are logged at most once every 60
	 * seconds.
	 */
	private long lastErrorLogTime = 0;
	
	public BarWindow(JavaChartPanel chart) {
		this.chart = chart;
	}
	
	public final Date firstDate() {
		return dateList.dates[firstIndex];
	}
	
	public final Date lastDate() {
		return dateList.dates[lastIndex];
	}
	
	public final int getStartIndex() {
		return firstIndex;
	}
	
	public final int getEndIndex() {
		return lastIndex;
	}
	
	public final int visibleCount() {
		return lastIndex-firstIndex+1;
	}
	
	/**
	 * Moves both bounds by the same amount, keeping visibleCount unchanged; callers must keep both
	 * inside the date array because the accessors index it directly.
	 */
	public final void scroll(int offset) {
		firstIndex += offset;
		lastIndex += offset;
	}
	
	public final void shiftFirst(int offset) {
		firstIndex += offset;
	}
	
	public final void shiftLast(int offset) {
		lastIndex += offset;
	}
	
	public final void resetFirst(int index) {
		firstIndex = 0;
	}
	
	public final void setLast(int index) {
		lastIndex = index;
	}
	
	/**
	 * Picks the first date not before start and the first date not before end, each capped at the
	 * last effective index. For dates on days 1,2,3,4 with start=2 and end=3, this gives
	 * firstIndex=1 and lastIndex=2.
	 */
	public final void setRange(Date start, Date end) {
		firstIndex = 0;
		while (firstIndex < dateList.getEffectiveCount()-1
		&& dateList.dates[firstIndex].getTime() < start.getTime())
			firstIndex++;
		lastIndex = firstIndex;
		while (lastIndex < dateList.getEffectiveCount()-1
		&& dateList.dates[lastIndex].getTime() < end.getTime())
			lastIndex++;
	}
	
	/**
	 * Each bar spans x(i) to x(i)+barWidth, and the last visible bar stretches to rightEdge; a
	 * pixel on a shared edge goes to the lower index, and pixels outside every bar give -1.
	 */
	public final int xToIndex(int x) {
		int lastX1;
		int lastX2;
		for (int i = firstIndex; i <= lastIndex; i++) {
			lastX1 = x(i);
			lastX2 = i < lastIndex ? lastX1 + chart.barWidth : rightEdge;
			if (lastX1 <= x && x <= lastX2) return i;
		}
		return -1;
	}
	
	// x offset of a bar, spreading the visible bars over the bar area
	private double rawX(int dateIndex) {
		int x1 = 0;
		int w = chart.getBarAreaWidth();
		int barCount = visibleCount();
		// Math.max guards against a zero count. Example: width 600 with 10 visible bars puts
		// firstIndex+3 at 180.
		return x1+(double)w*(dateIndex-firstIndex)/Math.max(barCount,1);
	}
	
	public final int x(int i) {
		return (int) rawX(i);
	}
	
	public final Date dateAt(int i) {
		return dateList.dates[i];
	}
	
	/**
	 * Returns the exact match, or the earlier neighbour when the date falls strictly between two
	 * entries. Dates before the first entry, after the last entry, or when the list is empty give
	 * -1; includeExt widens the scan from the effective count to the full count.
	 */
	public final int indexOf(java.util.Date date, boolean includeExt) {
		if (dateList == null) return -1;
		Date lastDate1 = null;
		Date date1;
		int count = 0;
		count = includeExt ? dateList.getCount() : dateList.getEffectiveCount();
		for (int i = 0; i < count; i++) {
			date1 = dateList.dates[i];
			if (date.equals(date1)) return i;
			if (lastDate1 != null
			&& date.after(lastDate1)
			&& date.before(date1))
				return i-1;
			lastDate1 = date1;
		}
		return -1;
	}
	
	/**
	 * Binary search that returns the exact index or the lower neighbour of the target, and -1 when
	 * the target is outside the first and last effective dates.
	 */
	private int findIndex(Date d) {
		if (dateList == null || dateList.getEffectiveCount() <= 0) return -1;
		int i1 = 0;
		int i2 = dateList.getEffectiveCount()-1;
		long target = d.getTime();
		long v;
		v = dateList.dates[0].getTime();
		if (target > dateList.dates[i2].getTime()
		|| target < v) return -1;
		// Example: dates 10,20,30,40 with target 25 gives i=1, which holds 20, and i+1 holds 30 >
		// 25, so the search stops with i1=1, i2=2 and returns 1.
		while (i2-i1 > 1) {
			int i = (i1+i2)/2;
			v = dateList.dates[i].getTime();
			if (v == target) {
				return i;
			} else if (v < target) {
				v = dateList.dates[i+1].getTime();
				if (v <= target) {
					i1 = i+1;
					if (i1 == i2) i1--;
				} else {
					i1 = i;
					i2 = i+1;
					break;
				}
			} else if (v > target) {
				v = dateList.dates[i-1].getTime();
				if (v < target) {
					i1 = i-1;
					i2 = i;
					break;
				} else {
					i2 = i-1;
					if (i1 == i2) i2++;
				}
			}
		}
		v = dateList.dates[i1].getTime();
		if (v == target) return i1;
		v = dateList.dates[i2].getTime();
		if (v == target) return i2;
		return i1;
	}
	
	/**
	 * Returns the centre of the matching bar for an exact date; otherwise it returns the fraction
	 * of the way to the next date, measured in session minutes or in days. Dates after the last
	 * effective date land at the centre of the last bar.
	 */
	public final double positionOf(java.util.Date d) {
		Date lastDate = dateList.dates[dateList.getEffectiveCount()-1]; // from the end
		if (d.after(lastDate)) { // align to the end
			return rawX(dateList.getEffectiveCount()-1)+chart.barWidth/2;
		}
		if (d.before(dateList.dates[0])) return -1; // before the beginning
		int index = findIndex(d);
		if (index == -1) return -1;
		
		double offsetRatio;
		try {
			Date startDate, endDate;
			startDate = dateList.dates[index];
			if (startDate.equals(d)) {
				offsetRatio = 0.5;
			} else {
				if (index < dateList.getCount()-1) {
					endDate = dateList.dates[index+1];
				} else {
					// Past the final entry there is no next date, so one day after the start
					// stands in as the interval end.
					endDate = new Date(startDate.getTime()+86400000L);
				}
				// A time other than midnight switches to minute-based interpolation even on
				// non-intraday charts.
				boolean specificTime = !d.equals(StringUtil.startOfDay(d));
				if (chart.isIntraday() || specificTime) {
					long time1 = intradayMinutes(startDate, endDate);
					if (time1 > 0) {
						long time2 = intradayMinutes(startDate, d);
						offsetRatio = (double)time2/(double)time1;
					} else {
						offsetRatio = 0.5;
					}
				} else {
					long time1 = StringUtil.daysBetween(startDate, endDate);
					if (time1 > 0) {
						long time2 = StringUtil.daysBetween(startDate, d);
						offsetRatio = (double)time2/(double)time1;
					} else {
						offsetRatio = 0.5;
					}
				}
			}
			int pos = (int) rawX(index);
			// Example: a bar at 200 with barWidth 10 and a ratio of 0.5 gives 205.
			return pos+offsetRatio*chart.barWidth;
		} catch (Exception e) {
			if (System.currentTimeMillis()-lastErrorLogTime > 60000) {
				Logger.error("XV.999: "+index+" | "+toString(), e);
				lastErrorLogTime = System.currentTimeMillis();
			}
			return -1;
		}
	}
	
	/**
	 * Gives the left edge of the bar, not its centre as positionOf does; a date after the last
	 * entry gets the left edge of the last bar.
	 */
	public final int dateToX(java.util.Date d) {
		Date lastDate = dateList.dates[dateList.getEffectiveCount()-1]; // from the end
		if (d.after(lastDate)) { // align to the end
			return (int)rawX(dateList.getEffectiveCount()-1);
		}
		if (d.before(dateList.dates[0])) return -1; // before the beginning
		int index = findIndex(d);
		if (index == -1) return -1;
		try {
			return x(index);
		} catch (Exception e) {
			if (System.currentTimeMillis()-lastErrorLogTime > 60000) {
				Logger.error("XV.999: "+index+" | "+toString(), e);
				lastErrorLogTime = System.currentTimeMillis();
			}
			return -1;
		}
	}
	
	public final String toString() {
		String s = 0+" "+rightEdge+" "+plotOffset+"|"+firstIndex+" "+lastIndex+" "+visibleCount()+"|"+dateList.dates.length;
		for (int i = 0; i < Math.min(dateList.dates.length, 100); i++)
			s += "#"+dateList.dates[i];
		return s;
	}
	
	/**
	 * Counts minutes inside the daily session from startMinutes to endMinutes. Example: a session
	 * of 540..1020, days=3, start at 16:00 and end at 10:00 gives 480+60+60 = 600.
	 */
	private int intradayMinutes(Date startDate, Date endDate) {
		int days = StringUtil.daysBetween(startDate, endDate);
		if (days <= 0) return 0;
		boolean atBegin1 = startDate.equals(StringUtil.startOfDay(startDate));
		boolean atBegin2 = endDate.equals(StringUtil.startOfDay(endDate));
		// When both dates fall at midnight, the end moves back 1 ms so that its minute-of-day
		// reads late in the day and is then clamped to endMinutes.
		if (atBegin1 && atBegin2) endDate = new Date(endDate.getTime()-1L);
		int minutes = (days <= 2) ? 0 : (days-2)*(dateList.endMinutes-dateList.startMinutes);
		int start;
		int end;
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		start = cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
		start = Math.max(dateList.startMinutes, start);
		cal.setTime(endDate);
		end = cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
		end = Math.min(dateList.endMinutes, end);
		if (days > 1) {
			minutes += Math.max(0, dateList.endMinutes-start);
			minutes += Math.max(0, end-dateList.startMinutes);
		} else {
			minutes += end-start;
		}
		return minutes;
	}
	
	/**
	 * Converts a date span to pixels as (bars-1)*gapWidth. Example: 30 days with range code 1
	 * gives ceil(30/5)=6 bars, which is 5*gapWidth.
	 */
	private int pixelSpan(Date startDate, Date endDate) {
		int barSize;
		if (chart.isIntraday()) {
			barSize = intradayMinutes(startDate, endDate)/chart.getRangeSize();
		} else {
			int days = StringUtil.daysBetween(startDate, endDate);
			if (days > 0) {
				// number of bars, counted in trading days per bar
				switch (chart.getRangeSize()) {
					case 0:
						barSize = days;
						break;
					case 1:
						barSize = (int)Math.ceil(days/5.0);
						break;
					case 2:
						barSize = (int)Math.ceil(days/21.0);
						break;
					case 3:
						barSize = (int)Math.ceil(days/63.0);
						break;
					case 4:
						barSize = (int)Math.ceil(days/252.0);
						break;
					default:
						barSize = 0;
				}
			} else {
				barSize = 0;
			}
		}
		if (barSize == 0) return 0;
		return (int)((barSize-1)*chart.gapWidth);
	}
	
	/**
	 * Returns {start, end} pixel offsets, or null when the span lies wholly after the window, or
	 * wholly before it unless extend1 is set. Starts before the window get negative offsets, and
	 * ends past it are extrapolated with pixelSpan.
	 */
	public final double[] getPositions(Date startDate, Date endDate, boolean extend1, boolean extend2) {
		if (lastIndex >= 0
		&& lastIndex < dateList.getCount()) {
			Date startDate1, endDate1;
			startDate1 = dateList.dates[firstIndex];
			endDate1 = dateList.dates[lastIndex];
			if (startDate.after(endDate1)) return null;
			if (!extend1 && endDate.before(startDate1)) return null;
			double startPixelOffset = startDate.before(startDate1) ? -pixelSpan(startDate, startDate1) : positionOf(startDate);
			double endPixelOffset;
			if (endDate.after(endDate1)) {
				endPixelOffset = (startDate.before(startDate1)) ? pixelSpan(startDate1, endDate) : (startPixelOffset+pixelSpan(startDate, endDate));
			} else {
				endPixelOffset = endDate.before(startDate1) ? -pixelSpan(endDate, startDate1) : positionOf(endDate);
			}
			// -1 is the failure value that positionOf returns.
			if (startPixelOffset == -1 || endPixelOffset == -1) return null;
			return new double[] {startPixelOffset, endPixelOffset};
		}
		return null;
	}
}
