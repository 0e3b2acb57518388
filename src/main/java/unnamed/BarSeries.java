package unnamed;

// series that provides a bar for each index
public interface BarSeries extends TimeSeries {
	QuoteBar getBar(int index);
}
