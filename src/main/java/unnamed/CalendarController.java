package unnamed;

import java.awt.Label;
import java.util.Date;

/**
 * Pair of calendars for choosing the start and end of a custom date range.
 */

public final class CalendarController extends ControlPanel {

  public static int minYear = 1959;
  public static int maxYear = 2029;

  private CalendarPanel startDate;
  private CalendarPanel endDate;

  public CalendarController(ChartController global) {
    super(global);

    Date last = global.getCustomEnd();
    if (last == null)
      last = StringUtil.startOfDay(new Date());
    Date first = global.getCustomStart();
    // without a custom start, use the earliest loaded date unless it is
    // missing or later than the end date
    if (first == null && 
        ((first = global.chartFrame.getFirstDate()
          ) == null || first.after(last)))
      first = last;

    startDate = new CalendarPanel(this, "Start Date: ", first, true);
    endDate = new CalendarPanel(this, "End Date: ", last, false);

    add("West", startDate);
    add("East", endDate);
    add("Center", new Label(" "));
  }

  /**
   * Keeps the start date from falling after the end date.
   */
  public final void onDateChanged(CalendarPanel clicked) {
    if (clicked == startDate) {
      if (startDate.selectedDate.after(endDate.selectedDate)) {
        endDate.calendar.setTime(startDate.calendar.getTime());
        endDate.refresh();
      }
    }
    else {
      if (endDate.selectedDate.before(startDate.selectedDate)) {
        Date now = StringUtil.startOfDay(new Date());
        if (endDate.calendar.after(now))
          startDate.calendar.setTime(now);
        else
          startDate.calendar.setTime(endDate.calendar.getTime());
        startDate.refresh();
      }
    }
  }

  /**
   * Applies the selected range and switches to custom mode.
   */
  public final void init() {
    controller.setCustomDuration(
      startDate.selectedDate, endDate.selectedDate);
    controller.chartFrame.selectDuration("custom", false);
    quoteCache.loadQuote(controller.getSymbol(), chartFrame.buildRequestParams());
  }
}
