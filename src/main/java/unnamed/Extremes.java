/*
 * Public mutable fields hold running minimums and maximums of time, price, volume, gap and open
 * interest.
 */
package unnamed;

/* holds extremes for data */
public final class Extremes {
	public long minTime = Long.MAX_VALUE;
	public long maxTime = -Long.MAX_VALUE;
	public double minPrice = Double.MAX_VALUE;
	public double maxPrice = -Double.MAX_VALUE;
	public long minVolume = Long.MAX_VALUE;
	/**
	 * Starting at zero, this maximum rises only for positive volumes.
	 */
	public long maxVolume = 0L;
	public long minGap = Long.MAX_VALUE;
	public long maxGap = 0L;
	public long minOpenInterest = Long.MAX_VALUE;
	public long maxOpenInterest = 0L;
} // Extremes
