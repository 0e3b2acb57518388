package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A clickable image and/or text label. Toggle buttons flip their selected state on each release,
 * and a border adds a 1 pixel shift while pressed or selected.
 */
public class ImageButton extends ActionCanvas {

	private Image image = null;
	private String label = null;
	private boolean	enabled = true,
											toggle = false,
											borderless = false,
											hovering = false,
											pressed = false,
											selected = false;


	// Constructors - 6
	public ImageButton(Image i) {
		this(i, true); // Enable interaction by default
	}
	/**
	 * Starts with no image and interaction off; only enableInteraction turns it on.
	 */
	public ImageButton(int w, int h) {
		this(null,										// Set image to null
					false);									// Do not enable interaction by default

		// Resize based on the width and height specified
		resize(w, h);
	}
	public ImageButton(String label, int w, int h, boolean borderless) {
		this(w, h);

		// Set label
		this.label = label;

		// Set borderless flag
		this.borderless = borderless;
	}
	public ImageButton(Image i, boolean enabled) {
		this(i,													// Image to be associated with icon
					enabled,								// Boolean flag indicating if interaction is enabled
					false);									// Do not toggle by default
	}
	public ImageButton(Image i, boolean enabled, boolean toggle) {
		this(i,													// Image to be associated with icon
					enabled,								// Boolean flag indicating if interaction is enabled
					toggle,									// Boolean flag indicating if icon should toggle
					false);									// Do not draw border by default
	}
	/**
	 * With a border the size grows by 1 pixel each way to leave room for the press shift, so a
	 * 16x16 image gives a 17x17 button.
	 */
	public ImageButton(Image i, boolean enabled, boolean toggle, boolean borderless) {

		// Set instance properties
		this.image = i;
		this.enabled = enabled;
		this.toggle = toggle;
		this.borderless = borderless;

		// Resize based on icon image
		if (this.image != null) {

			// Offset to account for border area if present
			int offset = borderless ? 0 : 1;

			// Set size
			resize(				this.image.getWidth(null)
																			+ offset,
															this.image.getHeight(null)
																			+ offset);
		}
	}

	/**
	 * <p>
	 * Enables mouse interaction with the button. The argument is ignored.
	 * </p>
	 *
	 * @param				enabled				Unused.
	 */
	public final void enableInteraction(boolean enabled) {
		this.enabled = true;
	}

	/**
	 * <p>
	 * Sets the selected state of this button to the boolean value specified.
	 * </p>
	 *
	 * @param				selected			The boolean flag indicating if this button should
	 * 													be selected.
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected; 		// Assign the boolean selected value to the instance selected member
		repaint(); 										// Repaint the button
	}

	/**
	 * <p>
	 * Returns the boolean value associated with the selected state of this button.
	 * </p>
	 *
	 * @return															Returns a boolean value indicating if this button is
	 * 																selected.
	 */
	public final boolean isSelected() { return selected; }

	/**
	 * <p>
	 * Sets the background Color for the button.
	 * </p>
	 *
	 * @param				color					The Color to set as the background color for the button.
	 */
	public final void setBackground(Color color) {
		super.setBackground(color); 	// Use Component#setBackground(Color) to set the background color
		repaint(); 										// Ensure the button gets repainted
	}

	/**
	 * <p>
	 * Paints the button.
	 * </p>
	 *
	 * @param				g							The graphics context.
	 */
	public final void paint(Graphics g) {
		// The shadow is drawn only with a border, an image and interaction on. A selected toggle
		// gets it directly under the image; otherwise it sits 1 pixel down and right.
		g.setFont(AddNoteConstants.boldDialogFont); // Set the font for the graphics context to be the default font

		// Set the color to the background color of the component
		g.setColor(getBackground());

		// If the border should be painted
		if (!borderless) {

			// If enabled, draw shadow
			if (enabled && image != null) {

				// Set color to button shadow color
				g.setColor(ColorScheme.buttonShadowColor);

				// If the button should toggle
				if (toggle) {

					// If the button is selected
					if (selected)

						// Fill a rectangle using the shadow color to provide an indication to the user that the option is selected
						g.fillRect(			(size().width - image.getWidth(this)) / 2,
																					(size().height - image.getHeight(this)) / 2,
																					image.getWidth(this),
																					image.getHeight(this));
					else
						// Offset the highlight of the border to indicate the button is in the 'on' state
						g.fillRect(			((size().width - image.getWidth(this)) / 2) + 1,
																					((size().height - image.getHeight(this)) / 2) + 1,
																					image.getWidth(this),
																					image.getHeight(this));
				} else

					// Offset the highlight of the border to indicate the button is in the 'on' state
					g.fillRect(				((size().width - image.getWidth(this)) / 2) + 1,
																				((size().height - image.getHeight(this)) / 2) + 1,
																				image.getWidth(this),
																				image.getHeight(this));
			}
		}

		// Determine offset based on the value of the flag
		int offset = !borderless ? (!pressed && !selected ? 0 : 1) : 0;

		// If a valid image is in place
		if (image != null) {

			// Draw the image associated with the button
			g.drawImage(					image,
																			offset + (size().width - image.getWidth(this)) / 2,
																			offset + (size().height - image.getHeight(this)) / 2,
																			this);
		}

		// If a text label is in place
		if (label != null) {

			// Draw the label next to the image
			g.setColor(				getForeground());
			// The label is right aligned: x is width minus text width plus the press offset, with
			// the baseline 3 pixels above the bottom and an underline to the right edge. With
			// width 100 and a 40 pixel label, x is 60, or 61 when pressed.
			g.drawString(			label,
																	(size().width - g.getFontMetrics().stringWidth(label)) + offset,
																	offset + size().height - 3);
			g.drawLine(				(size().width - g.getFontMetrics().stringWidth(label)) + offset,
																	offset + size().height - 3,
																	size().width,
																	offset + size().height - 3);
		}
	}

	/**
	 * <p>
	 * Sets the image value of this Component and repaints the Component.
	 * </p>
	 *
	 * @param				i							The image to set for this button.
	 */
	public final void setImage(

			Image i) {
		image = i; // Use a reference to the passed image and assign as the instance image
		repaint(); // Repaint the button
	}

	/**
	 * <p>
	 * Paint the image.
	 * </p>
	 *
	 * @param				g							The graphics context.
	 */
	public final void update(Graphics g) {
		// Overrides the default update, which clears the background first, so repaints draw
		// straight over the old content.
		paint(g);
	}

	public final boolean mouseEnter(Event e, int x, int y) {
		hovering = true;

		// Show the hand cursor over a text label
		if (label != null) {

			// Set the frame cursor to HAND_CURSOR
			applyCursor(Frame.HAND_CURSOR);
		}

		repaint(); // Repaint button

		// Returning true marks the event as handled so it is not passed on to the parent.
		return true;
	}

	public final boolean mouseExit(Event e, int x, int y) {
		hovering = false;

		// Reset the default cursor
		if (label != null) {

			// Set the frame cursor to DEFAULT_CURSOR
			applyCursor(Frame.DEFAULT_CURSOR);
		}

		repaint(); // Repaint button

		return true;
	}

	/**
	 * pressed is only set when enabled, so a disabled button never shows the press offset.
	 */
	public final boolean mouseDown(Event e, int x, int y) {
		if (enabled) {
			pressed = true;
			repaint();
		}

		return true;
	}

	/**
	 * The action fires only if the pointer is still over the button on release. The toggle flips
	 * first, so isSelected() already returns the new value when the action fires.
	 */
	public final boolean mouseUp(Event e, int x, int y) {
		if (enabled) {

			// If button is set to toggle
			if (toggle)
				selected = !selected; 				// Toggle selected state of the button

			pressed = false;
			repaint();
		}

		// Fire the action if the mouse is over the button and the button is enabled
		if (hovering && enabled)
			fireAction();

		return true;
	}

	/**
	 * <p>
	 * Applies the cursor for the Frame associated with the button.
	 * </p>
	 *
	 * @param				cursor				The Cursor type to be used.
	 */
	private final void applyCursor(int cursor) {
		// Walks up to the nearest Frame; if the button is not inside one, the cursor is left
		// unchanged.
		Component c = getParent();

		// Find the first parent which is a Frame
		while (c != null && !(c instanceof Frame))
			c = c.getParent();

		// Apply the cursor to the parent
		if (c != null)
			((Frame) c).setCursor(cursor);
	}
}
