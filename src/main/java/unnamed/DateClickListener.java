/*
 * Handles a click on an enabled day cell by moving the owner's calendar to that cell's date. It
 * then moves the highlight font from the previously selected cell to this one, records this cell
 * as selected and refreshes the owner.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DateClickListener extends MouseAdapter {
    private final DayCell label;

    public DateClickListener(DayCell label, CalendarPanel panel) {
        this.label = label;
    }

    public final void mouseClicked(MouseEvent e) {
        if (this.label.isEnabled()) {
            DayCell.getOwner(this.label).calendar.setTime(DayCell.getDate(this.label));
            // The check is needed because no cell is selected before the first click.
            if (DayCell.getOwner(this.label).selectedButton != null) DayCell.getOwner(this.label).selectedButton.setFont(AddNoteConstants.smallFont);
            this.label.setFont(AddNoteConstants.plainFont);
            DayCell.getOwner(this.label).selectedButton = this.label;
            DayCell.getOwner(this.label).refresh();
        }
    }
}
