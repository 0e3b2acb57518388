package unnamed;

public final class Stats
{
	public int count;
	public double min;
	public double max;
	public double sum;

	public final void reset()
	{
		count = 0;
		min = 0.0D;
		max = Double.MAX_VALUE;
		sum = 0.0D;
	}

	public Stats()
	{
		count = 0;
		min = 0.0D;
		max = Double.MAX_VALUE;
		sum = 0.0D;
	}
}
