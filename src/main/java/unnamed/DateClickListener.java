package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DateClickListener extends MouseAdapter {
    private final DayLabel label;

    public DateClickListener(DayLabel label, CalendarPanel panel) {
        this.label = label;
    }

    public final void mouseClicked(MouseEvent e) {
        if (this.label.isEnabled()) {
            DayLabel.getOwner(this.label).date.setTime(DayLabel.getDate(this.label));
            if (DayLabel.getOwner(this.label).owner != null) DayLabel.getOwner(this.label).owner.setFont(AddNoteConstants.smallFont);
            this.label.setFont(AddNoteConstants.boldFont);
            DayLabel.getOwner(this.label).owner = this.label;
            DayLabel.getOwner(this.label).update();
        }
    }
}
