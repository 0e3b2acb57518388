package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class TypeChangeListener implements ItemListener {
	private final FibonacciSettingsDialog owner;

	public TypeChangeListener(FibonacciSettingsDialog owner) {
		this.owner = owner;
	}

	public final void itemStateChanged(ItemEvent event) {
		if (owner.validateFields()) {
			FibonacciSettingsDialog.setSelectedType(owner, FibonacciSettingsDialog.getTypeChoice(owner).getSelectedIndex());
			FibonacciSettingsDialog.refreshFields(owner, false);
		} else {
			FibonacciSettingsDialog.getTypeChoice(owner).select(FibonacciSettingsDialog.getSelectedType(owner));
		}
	}
}
