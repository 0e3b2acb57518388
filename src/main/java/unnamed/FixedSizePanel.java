/*
 * AWT panel that reports a fixed 200 by 200 preferred size.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Panel;

public final class FixedSizePanel extends Panel
{

  /**
   * The ContractPanel argument is not stored or used.
   */
  public FixedSizePanel(ContractPanel contractpanel)
  {
  }


  public final Dimension getPreferredSize()
  {
    return new Dimension(200, 200);
  }
}
