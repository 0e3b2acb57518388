/*
 * Paints a fixed-size horizontal rule as two one-pixel lines, gray over white, which gives an
 * etched separator.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

final public
  class DoubleRule extends Canvas {
  private static final Color grayColor = Color.gray;
  private static final Color whiteColor = Color.white;

  private int width;
  private int height;

  private Color firstColor = grayColor;
  private Color secondColor = whiteColor;

  public DoubleRule(final int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final void paint(final Graphics graphics) {
    graphics.setColor(firstColor);
    graphics.drawLine(0, height/2, width, height/2);
    graphics.setColor(secondColor);
    // The white line sits one pixel lower and starts at x 1; with height 4 the lines fall at y 2
    // and 3.
    graphics.drawLine(1, height/2+1, width, height/2+1);
  }

  public final Dimension getPreferredSize() {
    return new Dimension(width, height);
  }

  public final Dimension getMinimumSize() {
    // Minimum and maximum equal the preferred size, so layouts keep the rule at width by height.
    return getPreferredSize();
  }

  public final Dimension getMaximumSize() {
    return getPreferredSize();
  }
}
