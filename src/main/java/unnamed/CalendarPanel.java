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
    int currentYear = this.calendar.get(1);
    int currentMonth = this.calendar.get(2);
    int currentDay = this.calendar.get(5);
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
    for (int year = CalendarController.minYear; year <= CalendarController.maxYear && (
      !limitToCurrent || year <= currentYear); year++) {
      this.yearChoice.addItem("" + year);
    }
    this.yearChoice.select("" + this.calendar.get(1));
    this.yearChoice.addItemListener(new YearItemListener(this, currentYear, currentMonth, currentDay));
    choicePanel.add(this.monthChoice);
    choicePanel.add(this.yearChoice);
    add("South", choicePanel);
  }
  public final void refresh() {
    this.selectedDate = this.calendar.getTime();
    this.titleLabel.setText(this.title + ChartController.dateFormat.format(this.selectedDate));
    remove(this.daysPanel);
    Calendar calendar2 = Calendar.getInstance();
    int currentYear = calendar2.get(1);
    if (this.limitToCurrent && (this.monthChoice.getItemCount() < 12 && this.calendar.get(1) != currentYear || this.monthChoice.getItemCount() == 12 && this.calendar.get(1) == currentYear))
      fillMonths();
    this.monthChoice.select(this.calendar.get(2));
    this.yearChoice.select("" + this.calendar.get(1));
    buildDays();
    validate();
    this.listener.onDateChanged(this);
  }
  private void fillMonths() {
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(1);
    int currentMonth = calendar.get(2);
    this.monthChoice.removeAll();
    for (int i = 0; i < 12 && (
      !this.limitToCurrent || this.calendar.get(1) != currentYear || i <= currentMonth); i++)
      this.monthChoice.addItem(StringUtil.monthNames[i]);
    this.monthChoice.select(this.calendar.get(2));
  }
  private void buildDays() {
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(1);
    int currentMonth = calendar.get(2);
    int currentDay = calendar.get(5);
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
    this.calendar.set(5, 1);
    // number of grid cells filled so far
    int j = 0;
    for (int k = 1; k < this.calendar.get(7); k++) {
      Label label;
      (label = new Label("")).setBackground(Color.white);
      this.daysPanel.add(label);
      j++;
    }
    int month = this.calendar.get(2);
    this.calendar.set(2, month + 1);
    this.calendar.add(5, -1);
    int l = this.calendar.get(5);
    this.calendar.set(5, 1);
    int m = 1;
    Label label;
    for (; m <= l; m++) {
      this.calendar.set(5, m);
      DayCell cell;
      (cell = new DayCell(this, this.calendar.getTime(), m)).setBackground(Color.white);
      if (!StringUtil.isTradingDay(this.calendar.getTime()))
        cell.setForeground(Color.red);
      if (this.calendar.getTime().equals(this.selectedDate)) {
        cell.setFont(AddNoteConstants.boldFont);
        this.selectedButton = cell;
      } else {
        cell.setFont(AddNoteConstants.smallFont);
      }
      if (this.limitToCurrent && this.calendar.get(1) == currentYear && this.calendar.get(2) == currentMonth && m > currentDay) {
        cell.setEnabled(false);
        cell.setForeground(Color.gray);
      }
      this.daysPanel.add(cell);
      this.calendar.add(5, 1);
      j++;
    }
    int n = j;
    for (; n < 42; n++) {
      (label = new Label("")).setBackground(Color.white);
      this.daysPanel.add(label);
    }
    this.calendar.setTime(this.selectedDate);
  }
}
