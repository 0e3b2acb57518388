package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

/**
 * Event handler for year change.
 */
public final class YearItemListener implements ItemListener {
	private final CalendarPanel panel;
    private final int startDay;
    private final int startMonth;
    private final int startYear;

    public YearItemListener(CalendarPanel panel, int startYear, int startMonth, int startDay) {
        this.panel = panel;
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public final void itemStateChanged(ItemEvent e) {
        int selectedValue = Integer.parseInt(this.panel.yearChoice.getSelectedItem());
        int month = this.panel.calendar.get(Calendar.MONTH);

        if (this.panel.limitToCurrent && selectedValue == this.startYear) {
            if (month > this.startMonth) month = this.startMonth;
        }

        int day = this.panel.calendar.get(Calendar.DAY_OF_MONTH);
        this.panel.calendar.set(selectedValue, month, 1);
        this.panel.calendar.add(Calendar.MONTH, 1);
        this.panel.calendar.add(Calendar.DAY_OF_MONTH, -1);
        day = Math.min(day, this.panel.calendar.get(Calendar.DAY_OF_MONTH));

        if (this.panel.limitToCurrent && selectedValue == this.startYear && month == this.startMonth) {
            if (day > this.startDay) day = this.startDay;
        }

        this.panel.calendar.set(Calendar.DAY_OF_MONTH, day);
        this.panel.refresh();
    }
}
