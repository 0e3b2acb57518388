package unnamed;

public final class Regression {
	double slope;
	double intercept;

	public final double valueAt(final int index) {
		return (this.slope * index) + this.intercept;
	}
}
