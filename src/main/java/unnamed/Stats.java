package unnamed;

public final class Stats
{
	public int count;
	public double sum;
	public double min;
	public double max;

	public final void reset()
	{
		count = 0;
		sum = 0.0D;
		min = Double.MAX_VALUE;
		max = 0.0D;
	}

	public Stats()
	{
		count = 0;
		sum = 0.0D;
		min = Double.MAX_VALUE;
		max = 0.0D;
	}
}
