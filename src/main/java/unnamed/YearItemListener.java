/*
 * Handles a change in the year choice by moving the panel's calendar to the chosen year while
 * keeping its month and day where possible. When limitToCurrent is set and the stored current year
 * is chosen, the month and day are capped at the constructor's current values.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

/**
 * Event handler for year change.
 */
public final class YearItemListener implements ItemListener {
	private final CalendarPanel panel;
    private final int currentDay;
    private final int currentMonth;
    private final int currentYear;

    public YearItemListener(CalendarPanel panel, int currentYear, int currentMonth, int currentDay) {
        this.panel = panel;
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
    }

    public final void itemStateChanged(ItemEvent e) {
        int selectedValue = Integer.parseInt(this.panel.yearChoice.getSelectedItem());
        int month = this.panel.calendar.get(Calendar.MONTH);

        if (this.panel.limitToCurrent && selectedValue == this.currentYear) {
            if (month > this.currentMonth) month = this.currentMonth;
        }

        int day = this.panel.calendar.get(Calendar.DAY_OF_MONTH);
        // These steps find the month's last day: set the first day, add one month, then step back
        // one day. For example, day 31 with February of a leap year becomes 29.
        this.panel.calendar.set(selectedValue, month, 1);
        this.panel.calendar.add(Calendar.MONTH, 1);
        this.panel.calendar.add(Calendar.DAY_OF_MONTH, -1);
        day = Math.min(day, this.panel.calendar.get(Calendar.DAY_OF_MONTH));

        // The day is capped only when both the year and the month equal the current ones.
        if (this.panel.limitToCurrent && selectedValue == this.currentYear && month == this.currentMonth) {
            if (day > this.currentDay) day = this.currentDay;
        }

        this.panel.calendar.set(Calendar.DAY_OF_MONTH, day);
        this.panel.refresh();
    }
}
