package unnamed;

public final class LinearFit {
	double slope;
	double intercept;

	public final double valueAt(final int index) {
		return (this.slope * index) + this.intercept;
	}
}
