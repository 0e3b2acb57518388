/*
 * Moves the panel's shared calendar to the selected month, keeping the old day where it fits, then
 * refreshes the panel.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

/**
 * Event handler for month change.
 */
public final class MonthItemListener implements ItemListener {
    private final CalendarPanel panel;

    public MonthItemListener(CalendarPanel parent) {
        this.panel = parent;
    }

    public final void itemStateChanged(ItemEvent e) {
        int year = this.panel.calendar.get(Calendar.YEAR);
        int month = this.panel.monthChoice.getSelectedIndex();
        int day = this.panel.calendar.get(Calendar.DAY_OF_MONTH);

        // Day 1 exists in every month, so it avoids rollover; next month's first day minus one
        // gives this month's last day.
        this.panel.calendar.set(year, month, 1);
        this.panel.calendar.add(Calendar.MONTH, 1);
        this.panel.calendar.add(Calendar.DAY_OF_MONTH, -1);

        int maxDay = this.panel.calendar.get(Calendar.DAY_OF_MONTH);
        // Clamps the old day, e.g. 31 in a 28-day February becomes 28.
        this.panel.calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));

        this.panel.refresh();
    }
}
