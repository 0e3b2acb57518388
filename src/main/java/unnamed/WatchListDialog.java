/*
 * Dialog for picking one of the shared settings' favorite watch lists. The constructor lists their
 * names and preselects the stored index; getSelectedWatchList maps the picked name back to its
 * list and stores that index.
 */
package unnamed;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.util.Vector;

public final class WatchListDialog extends BaseDialog {

	private GlobalContext settings;
	private Label label;
	private Choice choice;

	public WatchListDialog(GlobalContext config, Frame frame, String title, String prompt) {

		super(frame, title != null ? title : "Select Watch List", true);

		this.settings = config;
		this.label = new Label((prompt != null) ? prompt : "Select Watch List:");
		this.choice = new Choice();

		for (int i = 0; i < settings.favorites.size(); ++i) {

			WatchList favorite = (WatchList) settings.favorites.elementAt(i);
			choice.addItem(favorite.name);
		}

		// An index past the end, e.g. 3 with two favorites, resets to 0 so select gets a valid
		// position.
		if (settings.watchListIndex >= choice.getItemCount()) {
			settings.watchListIndex = 0;
		}

		choice.select(settings.watchListIndex);

		contentPanel.setLayout(new GridLayout(2, 1));
		contentPanel.add(label);
		contentPanel.add(choice);

		pack();
	}

	public final synchronized void show() {

		if (isVisible())
			return;

		resize(300, 150);
		move(50, 50);
		super.show();
	}

	public final WatchList getSelectedWatchList() {

		String name = choice.getSelectedItem();
		Vector list = settings.favorites;

		for (int i = 0; i < list.size(); ++i) {

			WatchList item = (WatchList) list.elementAt(i);

			// The first name match wins, so duplicate names resolve to the lowest index.
			if (item.name.equals(name)) {

				settings.watchListIndex = i;
				return item;
			}
		}

		return null;
	}
}
