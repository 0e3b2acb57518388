package unnamed;

import java.awt.Label;
import java.util.Date;

/** One day of a CalendarPanel; a click selects its date. */
public final class DayCell extends Label {
  private final CalendarPanel owner;
  private final Date date;

  public DayCell(CalendarPanel owner, Date date, int day) {
    super(String.valueOf(day), Label.CENTER);
    this.owner = owner;
    this.date = date;
    addMouseListener(new DateClickListener(this, owner));
  }

  static final CalendarPanel getOwner(DayCell cell) { return cell.owner; }

  static final Date getDate(DayCell cell) { return cell.date; }
}
