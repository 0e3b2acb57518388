package unnamed;

import java.util.Date;

public final class MultiValueSeries extends DataSeries
{
	public long[] times;
	public double[][] values;
	public int scaleIndex = 0;
	
	public MultiValueSeries(int count, int lineCount)
	{
		times = new long[count];
		// Each line holds count entries, and times[i] is the time for values[k][i] on every line
		// k.
		values = new double[lineCount][count];
		
		// The whole array starts in range. For a count of 0, the last index is -1 and the loops
		// below run no times.
		setLastIndex(count - 1);
	}
	
	public final long getTime(int index)
	{
		return times[index];
	}
	
	public final void setLong(int index, long value)
	{
		times[index] = value;
	}
	
	public final double getValue(int index)
	{
		return values[0][index];
	}
	
	public final double getDouble(int index, int line)
	{
		return values[line][index];
	}
	
	public final void setDouble(int index, double value)
	{
		values[0][index] = value;
	}
	
	public final void setDoubleAt(int index, int series, double value)
	{
		values[series][index] = value;
	}
	
	/**
	 * Divides the stored values in place, so a second call divides them again. Call it once after
	 * filling the values.
	 */
	public final void refresh()
	{
		double maxAbs = 0.0;
		int indexN = getFirstIndex();
		
		//Find max absolute
		for (; indexN <= getLastIndex(); indexN++)
		{
			// Scans every line. maxAbs starts at 0, so an empty range passes 0.0 to
			// findScaleIndex.
			for (int seriesN = 0; seriesN < values.length; seriesN++)
				maxAbs = Math.max(maxAbs, Math.abs(getDouble(indexN, seriesN)));
		}
		
		//Set scale
		scaleIndex = StringUtil.findScaleIndex(maxAbs);
		
		// If the chosen factor were 1000, a stored 2500.0 would become 2.5, and scaleIndex records
		// which factor was used.
		double scale = StringUtil.scaleFactors[scaleIndex];
		
		//Update values
		for (indexN = getFirstIndex(); indexN <= getLastIndex(); indexN++)
			for (int seriesN = 0; seriesN < values.length; seriesN++)
				setDoubleAt(indexN, seriesN, getDouble(indexN, seriesN) / scale);
		
	}
	
	public final void setBounds(double min, double max)
	{
		extremes.minPrice = min;
		extremes.maxPrice = max;
	}
	
	/**
	 * Assumes ascending times: earlier times are skipped and the loop stops at the first time
	 * after date2. minPrice and maxPrice are never reset here, so setBounds should seed them
	 * first. If no time falls in the window, the time extremes are left unchanged.
	 */
	public final void computeRange(Date date, Date date2)
	{
		boolean first = true;
		int indexN = getFirstIndex();
		
		for (; indexN <= getLastIndex(); indexN++)
		{
			long lValue = times[indexN];
			if (lValue < date.getTime())
				continue;
			
			if (lValue > date2.getTime())
				break;
			
			if (first)
			{
				first = false;
				extremes.minTime = lValue;
				extremes.maxTime = lValue;
			}
			else
			{
				if (lValue < extremes.minTime)
					extremes.minTime = lValue;
				
				if (lValue > extremes.maxTime)
					extremes.maxTime = lValue;
			}
			
			// skip placeholder values
			for (int seriesN = 0; seriesN < values.length; seriesN++)
			{
				double dValue = getDouble(indexN, seriesN);
				// Double.MIN_VALUE is the smallest positive double, not the most negative one, so
				// only these exact three values are excluded.
				if (dValue == Double.MIN_VALUE
					|| dValue == -Double.MAX_VALUE
					|| dValue == Double.MAX_VALUE)
					continue;
				
				extremes.minPrice = Math.min(extremes.minPrice, dValue);
				extremes.maxPrice = Math.max(extremes.maxPrice, dValue);
			}
		}
	}
	
	/**
	 * A binary search over the current index range, so it relies on times being in ascending
	 * order.
	 */
	public final int searchTime(long aLong)
	{
		return binarySearch(aLong, getFirstIndex(), getLastIndex());
	}
    
}
