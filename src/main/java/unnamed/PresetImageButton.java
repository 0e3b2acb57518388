/*
 * Subclass of ImageButton whose constructors forward to the superclass, some passing fixed values
 * in place of the caller's arguments.
 */
package unnamed;

import java.awt.Image;

public final class PresetImageButton extends ImageButton {

	public PresetImageButton(Image image) {
		super(image);
	}

	public PresetImageButton(int width, int height) {
		super(width, height);
	}

	/**
	 * Height and borderless go unused: the superclass always receives height 16 and true.
	 */
	public PresetImageButton(String label, int width, int height, boolean borderless) {
		super(label, width, 16, true);
	}

	public PresetImageButton(Image image, boolean enabled, boolean toggleable) {
		super(image, false, false);
	}

	public PresetImageButton(Image image, boolean enabled, boolean toggleable,
			boolean borderless) {
		super(image, true, false, true);
	}
}
