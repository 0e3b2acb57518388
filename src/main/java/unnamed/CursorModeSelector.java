package unnamed;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

final public
  class CursorModeSelector
    extends ActionCanvas {
  private Vector images = new Vector();
  int index = -1;

  public CursorModeSelector() {
    this.resize(18, 20);
  }

  public final void addImage(final Image image) {
    images.addElement(image);
  }

  public final void paint(final Graphics graphics) {
    if((index >= 0) && (index < images.size())) {
      final Image image = (Image)images.elementAt(index);
      graphics.drawImage(image, 0, 0, this);
    }
  }

  public final boolean mouseDown(final Event event, 
                                 final int x, final int y) {
    if(index >= 0) {
      index++;
      if(index >= images.size()) {
        index = 0;
      }
      repaint();
      fireAction();
    }
    return true;
  }

  public final void setIndex(final int index) {
    this.index = index;
    repaint();
  }
}
