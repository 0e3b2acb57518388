/*
 * Contract for computations that write results into an output data series from bars, a key and
 * options.
 */
package unnamed;

public interface Indicator {
	public abstract Skill[] getDefinitions();

	public abstract boolean calculate(final Resolver resolver, final String key, final BarSeries bars, final DataSeries output, final String[] options);
}
