package unnamed;

import java.awt.Frame;

public final class ChartDialog extends BaseDialog {
  private ControlPanel panel;

  /** Constructor for a dialog box to display a chart panel. */
  public ChartDialog(Frame frame, ChartController controller, ControlPanel controlPanel, String title) {
    super(frame, title, false, true);

    panel = controlPanel;
    contentPanel.add(panel);
    panel.show();
    
    okButton.setLabel("Get Chart");
    cancelButton.setLabel("Close");

    // Sized only after the panel is added and the buttons are relabelled, so both fit.
    pack();
  }

  /**
   * Initializes the panel.
   */
  public final void confirm() {
    panel.init();
  }
}
