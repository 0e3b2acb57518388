/*
 * Mutable holder joining a start and end price point with a color and two ratios; the constructor
 * stores each argument unchanged, and the fields stay writable within the package.
 */
package unnamed;

import java.awt.Color;

final class SwingSegment {
	PricePoint start;
	PricePoint end;
	Color color;
	double changedRatio;
	double retracedRatio;

	SwingSegment(final PricePoint start, final PricePoint end, final Color color, final double changedRatio, final double retracedRatio) {
		this.start = start;
		this.end = end;
		this.color = color;
		this.changedRatio = changedRatio;
		this.retracedRatio = retracedRatio;
	}
}
