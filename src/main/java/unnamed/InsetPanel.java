/*
 * A panel whose only job is to report fixed insets to its layout manager.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Panel;

/**
 * InsetPanel is panel for layout purposes.
 */
public final class InsetPanel extends Panel {
    public InsetPanel(final StudySetDialog dialog) {
        insets = new Insets(5,0,5,0);
    }
          
  public InsetPanel(int top, int left, int bottom, int right)  {
    insets = new Insets(top, 5, bottom, 5);
  }

  /**
   * Overrides the AWT insets() method, which Container.getInsets() delegates to, so layouts
   * reserve this margin.
   */
  public final Insets insets() {
    return insets;
  } 

  private Insets insets;
}
