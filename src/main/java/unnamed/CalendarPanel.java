/*
 * AWT date picker: a title label showing the selected date at the top, a seven-column day grid in
 * the centre, and month and year choices at the bottom. The calendar field acts as a working
 * cursor. buildDays walks it through the shown month and then restores it to selectedDate. refresh
 * takes whatever date the cursor holds as the new selection, rebuilds the grid and notifies the
 * controller. With limitToCurrent, years after the current one are left out, months after the
 * current month are left out in the current year, and days after today are disabled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Calendar;
import java.util.Date;

public final class CalendarPanel extends Panel {

  public Calendar calendar;

  public DayCell selectedButton;

  private Panel daysPanel;

  public Date selectedDate;

  private String title;

  private Label titleLabel;

  public Choice monthChoice;

  public Choice yearChoice;

  public boolean limitToCurrent;

  private final CalendarController listener;

  public CalendarPanel(CalendarController listener, String title, Date date, boolean limitToCurrent) {
    Panel choicePanel;
    this.listener = listener;
    this.limitToCurrent = limitToCurrent;
    this.calendar = Calendar.getInstance();
    // Today's fields are read before setTime overwrites the calendar with the given date.
    int currentYear = this.calendar.get(Calendar.YEAR);
    int currentMonth = this.calendar.get(Calendar.MONTH);
    int currentDay = this.calendar.get(Calendar.DAY_OF_MONTH);
    this.selectedDate = date;
    this.calendar.setTime(date);
    setLayout(new BorderLayout());
    this.title = title;
    this.titleLabel = new Label(this.title + ChartController.dateFormat.format(date));
    add("North", this.titleLabel);
    buildDays();
    (choicePanel = new Panel()).setLayout(new GridLayout(1, 2));
    this.monthChoice = new Choice();
    this.monthChoice.addItemListener(new MonthItemListener(this));
    fillMonths();
    this.yearChoice = new Choice();
    // Adds years from minYear to maxYear, stopping at the current year when limited; e.g. with
    // bounds 2000 and 2030 and current year 2024, the list is 2000 to 2024.
    for (int year = CalendarController.minYear; year <= CalendarController.maxYear && (
      !limitToCurrent || year <= currentYear); year++) {
      this.yearChoice.addItem("" + year);
    }
    this.yearChoice.select("" + this.calendar.get(Calendar.YEAR));
    this.yearChoice.addItemListener(new YearItemListener(this, currentYear, currentMonth, currentDay));
    choicePanel.add(this.monthChoice);
    choicePanel.add(this.yearChoice);
    add("South", choicePanel);
  }
  public final void refresh() {
    this.selectedDate = this.calendar.getTime();
    this.titleLabel.setText(this.title + ChartController.dateFormat.format(this.selectedDate));
    // The old grid must be removed first, because buildDays adds a fresh panel at Center.
    remove(this.daysPanel);
    Calendar calendar2 = Calendar.getInstance();
    int currentYear = calendar2.get(Calendar.YEAR);
    // The month list is rebuilt only when its length no longer fits the year: a shortened list
    // while showing another year, or a full list while showing the current year.
    if (this.limitToCurrent && (this.monthChoice.getItemCount() < 12 && this.calendar.get(Calendar.YEAR) != currentYear || this.monthChoice.getItemCount() == 12 && this.calendar.get(Calendar.YEAR) == currentYear))
      fillMonths();
    this.monthChoice.select(this.calendar.get(Calendar.MONTH));
    this.yearChoice.select("" + this.calendar.get(Calendar.YEAR));
    buildDays();
    // Re-lays out the panel after swapping the grid.
    validate();
    this.listener.onDateChanged(this);
  }
  private void fillMonths() {
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    int currentMonth = calendar.get(Calendar.MONTH);
    this.monthChoice.removeAll();
    // Stops after the current month only when limited and showing the current year; e.g. if the
    // current month index is 3, the list ends at index 3 with four items.
    for (int i = 0; i < 12 && (
      !this.limitToCurrent || this.calendar.get(Calendar.YEAR) != currentYear || i <= currentMonth); i++)
      this.monthChoice.addItem(StringUtil.monthNames[i]);
    this.monthChoice.select(this.calendar.get(Calendar.MONTH));
  }
  private void buildDays() {
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    int currentMonth = calendar.get(Calendar.MONTH);
    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    this.daysPanel = new Panel();
    add("Center", this.daysPanel);
    this.daysPanel.setLayout(new GridLayout(0, 7));
    String[] list = { "S", "M", "T", "W", "T", "F", "S" };
    for (int i = 1; i <= 7; i++) {
      Label label;
      (label = new Label(list[i - 1])).setBackground(Color.gray);
      label.setForeground(Color.white);
      this.daysPanel.add(label);
    }
    // DAY_OF_WEEK counts from Sunday as 1, so the first-of-month weekday minus one gives the
    // number of leading blanks; a month starting on Wednesday (4) gets 3 blanks.
    this.calendar.set(Calendar.DAY_OF_MONTH, 1);
    // number of grid cells filled so far
    int j = 0;
    for (int k = 1; k < this.calendar.get(Calendar.DAY_OF_WEEK); k++) {
      Label label;
      (label = new Label("")).setBackground(Color.white);
      this.daysPanel.add(label);
      j++;
    }
    int month = this.calendar.get(Calendar.MONTH);
    // Moving to the next month and back one day lands on the last day of this month; for December
    // the lenient calendar rolls into January of the next year. For example, February of a leap
    // year yields 29.
    this.calendar.set(Calendar.MONTH, month + 1);
    this.calendar.add(Calendar.DAY_OF_MONTH, -1);
    int l = this.calendar.get(Calendar.DAY_OF_MONTH);
    this.calendar.set(Calendar.DAY_OF_MONTH, 1);
    int m = 1;
    Label label;
    for (; m <= l; m++) {
      this.calendar.set(Calendar.DAY_OF_MONTH, m);
      DayCell cell;
      (cell = new DayCell(this, this.calendar.getTime(), m)).setBackground(Color.white);
      if (!StringUtil.isTradingDay(this.calendar.getTime()))
        cell.setForeground(Color.red);
      // Only the day field changes, so the cursor keeps selectedDate's time of day and equals
      // matches exactly the selected day.
      if (this.calendar.getTime().equals(this.selectedDate)) {
        cell.setFont(AddNoteConstants.plainFont);
        this.selectedButton = cell;
      } else {
        cell.setFont(AddNoteConstants.smallFont);
      }
      // Days after today in the current month are greyed out and cannot be pressed.
      if (this.limitToCurrent && this.calendar.get(Calendar.YEAR) == currentYear && this.calendar.get(Calendar.MONTH) == currentMonth && m > currentDay) {
        cell.setEnabled(false);
        cell.setForeground(Color.gray);
      }
      this.daysPanel.add(cell);
      this.calendar.add(Calendar.DAY_OF_MONTH, 1);
      j++;
    }
    // Pads the grid to 42 cells, six weeks of seven, so the grid height stays the same from month
    // to month; the header row is not counted.
    int n = j;
    for (; n < 42; n++) {
      (label = new Label("")).setBackground(Color.white);
      this.daysPanel.add(label);
    }
    // Restores the cursor so that a later refresh reads the selected date, not the day after the
    // month's end.
    this.calendar.setTime(this.selectedDate);
  }
}
