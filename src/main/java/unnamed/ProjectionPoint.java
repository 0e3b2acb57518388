package unnamed;

import java.awt.Color;

// a projected price point of a swing projection, with its marker colour code and colour
final class ProjectionPoint {
	PricePoint series;
	int index;
	Color color;

	ProjectionPoint(PricePoint series, int index, Color color) {
		this.series = series;
		this.index = index;
		this.color = color;
	}
}
