package unnamed;

public interface Indicator {
	public abstract Skill[] getDefinitions();

	public abstract boolean calculate(final Resolver resolver, final String key, final BarSeries bars, final Output output, final String[] options);
}
