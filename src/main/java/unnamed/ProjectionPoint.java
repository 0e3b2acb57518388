package unnamed;

import java.awt.Color;

// a projected price point of a swing projection, with its marker shape (0 oval, 1 diamond) and colour
final class ProjectionPoint {
	PricePoint point;
	int shape;
	Color color;

	ProjectionPoint(PricePoint point, int shape, Color color) {
		this.point = point;
		this.shape = shape;
		this.color = color;
	}
}
