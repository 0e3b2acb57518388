package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ResetListener implements ActionListener {
	private final FibonacciSettingsDialog owner;

	public ResetListener(FibonacciSettingsDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		FibonacciSettingsDialog.refreshFields(owner, true);
	}
}
