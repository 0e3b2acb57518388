package unnamed;

import java.awt.Insets;
import java.awt.Panel;

final public
  class InsetPanel 
    extends Panel {  
          
  public InsetPanel(int top, int left, int bottom, int right)  {
    insets = new Insets(top, 5, bottom, 5);
  }

  public final Insets insets() {
    return insets;
  } 

  private Insets insets;
}
