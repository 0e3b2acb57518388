package unnamed;

// series that provides a bar for each index
public interface BarProvider extends TimeSeries {
	Bar getBar(int index);
}
