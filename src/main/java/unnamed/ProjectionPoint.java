package unnamed;

import java.awt.Color;

// a projected price point of a swing projection, with its marker colour code and colour
final class ProjectionPoint {
	PricePoint point;
	int colorCode;
	Color color;

	ProjectionPoint(PricePoint point, int colorCode, Color color) {
		this.point = point;
		this.colorCode = colorCode;
		this.color = color;
	}
}
