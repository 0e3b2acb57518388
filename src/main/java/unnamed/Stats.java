package unnamed;

import java.util.Date;

public final class Stats
{
	public int count;
	public double min;
	public double max;
	public double sum;

	public final void reset()
	{
		new Date();
		count = 0;
		min = 0.0D;
		max = 1.7976931348623157E+308D;
		sum = 0.0D;
	}

	public Stats()
	{
		count = 0;
		min = 0.0D;
		max = 1.7976931348623157E+308D;
		sum = 0.0D;
	}
}
