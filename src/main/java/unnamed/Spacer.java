package unnamed;

import java.awt.Dimension;
import java.awt.Panel;

final public
  class Spacer extends Panel {  
  public Spacer(final int width, final int height) {
    this.width = width;
    this.height = height;
  }

  private int width;
  private int height;

  public final Dimension getPreferredSize() {
    return new Dimension(width, height);
  }

  public final Dimension getMinimumSize() {
    return getPreferredSize(); 
  }

  public final Dimension getMaximumSize() {
    return getPreferredSize();
  }
}
