/*
 * Builds an ascending array of Date slots for a chart's time axis and finds a slot by time.
 * computeDates keeps one midnight for each calendar day that passes a period filter and has data
 * in the main series or a study series. computeRanges keeps several intraday slots for each
 * trading day that has data or lies past the end date, plus a percentage of extra slots. Both set
 * count and reset limit, which callers may lower to use only a prefix of the array; indexOf relies
 * on the ascending order for its binary search.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public 
   final 
     class DateIndex {
  public Date startTime;
  private Date endTime;
  public Date[] dates;
  public int startMinutes = 0;
  public int endMinutes = 0;
  private int count;
  /**
   * Cap on how many slots are used; Integer.MAX_VALUE means no cap, so getEffectiveCount falls
   * back to count.
   */
  private int limit = Integer.MAX_VALUE;

  public
  final
    int getEffectiveCount() {
    return Math.min(count, limit);
  }

  public
  final
    int getCount() {
    return count;
  }

  public
  final
    int getLimit() {
    return limit;
  }

//Utilize only dates from zero to index
  public
  final
    void setLimit(final int index) {
    // Clamped to count: with count 10, setLimit(4) gives an effective count of 4, while
    // setLimit(50) gives 10.
    limit = Math.min(count, index);
  }

  /** Uses the given dates as they are (when they are not on the calendar steps computeDates expects). */
  public final void setDates(final Date[] list) {
    dates = list;
    count = list.length;
    // The list must be in ascending order, since indexOf searches it by binary search.
    limit = Integer.MAX_VALUE;
  }

  public
  final
    void clearLimit() {
    limit = Integer.MAX_VALUE;
  }

  public
  final
    void computeDates(final Date start, final Date end, 
           final Date last, final int startMillis, 
           final int endMillis, final int period, 
           final StockSeries series, final Vector studies, 
           final Hashtable seriesByKey) {
         
    startTime = start;
    endTime = end;

    // Milliseconds from midnight become whole minutes, e.g. 34,200,000 ms gives 570, which is
    // 9:30.
    startMinutes = startMillis/1000/60;
    endMinutes = endMillis/1000/60;

    limit = Integer.MAX_VALUE;
    // Slot 0 holds the main series and each later slot holds the series keyed by that study's
    // first parameter; a key with no series leaves null.
    final StockSeries[] seriesArray = new StockSeries[studies.size()+1];
    seriesArray[0] = series;
    for(int k=0; k<studies.size(); k++) {
      final CompareSeries param = (CompareSeries)studies.elementAt(k);
      final StockSeries studySeries 
        = (StockSeries)seriesByKey.get(param.params[0]);
      seriesArray[k+1] = studySeries;
    }
//
//Build the list of dates that have data
//
    final Vector dates = new Vector();
    Date day = StringUtil.startOfDay(startTime);

    while(day.getTime() <= last.getTime()) {
      try {
        final int date = day.getDate();
        final int month = day.getMonth()+1;
        final int year = day.getYear();

        boolean ok = true;
        // Period codes are 0 for trading days, 1 for Mondays, 2 for the first of each month, 3 for
        // the first of January, April, July and October, and 4 for the first of January; any other
        // code keeps every day.
        switch(period) {
        case 0:
          ok = StringUtil.isTradingDay(day);
          break;
        case 1:
          ok = day.getDay() == 1;//Sunday is 0
          break;
        case 2:
          ok = day.getDate() == 1;
          break;
        case 3:
          ok = date == 1 && (
            month == 1 || month == 4 || month == 7 || month == 10);
          break;
        case 4:
          ok = date == 1 && month == 1;
          break;
        default:
          break;
        }
        // A day that passes the filter is kept if any series is missing, if the day is later than
        // endTime, or if any series has a bar on it.
        if(ok) {
          ok = false;
          for(int j=0; j<seriesArray.length; j++) {
            final StockSeries series2 
            //Could be a series with no data
              = seriesArray[j];
            if(series2 == null) {
              ok = true;
              break;
            }
            if(day.after(endTime)) {
              ok = true;
              break;
            }  
            final Object bar = series2.getBar(day);
            if(bar == null) {
              continue;
            }

            ok = true;//use it! it's got something...
            break;
          }
        }
        if(ok) {
          dates.addElement(day);
        }
      } catch(final Exception e) {
        // A failure drops only this day; the loop still advances below.
        Logger.log("TL/H.1", e);
      }
      day = nextDay(day);
    }
//
//Convert the Vector of dates to an array of date indices
//
    this.dates = new Date[dates.size()];
    count = 0;
    for(int i=0; i<dates.size(); i++)  {
      final Date index = (Date)dates.elementAt(i);
      this.dates[count++] = index;
    }
  }

  private 
  static final
    void addDates(final Vector accum, final StockSeries series) {
    // A missing study series adds no days.
    if(series == null) {
      return;
    }
    for(int i=0; i<series.size(); i++) {
      final Date dateTime = new Date(series.times[i]);
      final Date date = StringUtil.startOfDay(dateTime);
      // Each day is added once, however many bars fall on it.
      if(StringUtil.indexOf(date, accum) == -1) {
        accum.addElement(date);
      }
    }
  }
 
  public final void computeRanges( 
    final Date start, 
    final Date end, 
    final Date last, 
    final int expandPercent, 
    final int startMillis, 
    final int endMillis,  
    final int interval, 
    final StockSeries series, 
    final Vector studies, 
    final Hashtable seriesByKey
  ) {
    this.limit = Integer.MAX_VALUE;
 
    startMinutes = startMillis/1000/60;
    endMinutes = endMillis/1000/60;

    final Vector dates = new Vector();

    addDates(dates, series);

    for(int i=0; i<studies.size(); i++) {
      final CompareSeries param = (CompareSeries)studies.elementAt(i);
      final StockSeries series2 = (StockSeries)seriesByKey.get(param.params[0]);
   
      addDates(dates, series2); 
    }

    final int millis = interval*60*1000;//From minutes
    // Day boundaries come from the local midnight of start and end; each day's slots run from
    // startMillis up to, but not including, endMillis.
    final Date day = new Date(start.getYear(), 
                              start.getMonth(), start.getDate());
    startTime = new Date(day.getTime()+startMillis);
    final Date day2 = new Date(end.getYear(), 
                              end.getMonth(), end.getDate());
    endTime = new Date(day2.getTime()+endMillis);

//Count the intervals on days with data

    count=0;
    Date day3 = new Date(day.getTime());
    while(day3.getTime() <= last.getTime()) {
      boolean tradingDay 
        = StringUtil.isTradingDay(day3);
      if(tradingDay && (day3.after(day2) 
           || StringUtil.indexOf(day3, dates) != -1)) {
        // Adds ceil((endMillis-startMillis)/millis) slots per day: 9:30 to 16:00 with interval 30
        // gives 23,400,000/1,800,000 = 13.
        for(int i=startMillis; i<endMillis; i+=millis) {
          count++;
        }
      }
      day3 = nextDay(day3); 
    }
    // Adds extra room as a percentage, rounded down: 130 slots with expandPercent 10 become 143.
    count += count*expandPercent/100;

    this.dates = new Date[count];

    day3 = new Date(day.getTime());
    

//Assign the intervals

    for(int i=0; i<count; ) {
      final boolean tradingDay 
        = StringUtil.isTradingDay(day3);
          final boolean afterEnd 
        = day3.after(day2);
      
      // This is the same test as the counting pass, but the loop runs past last until every slot,
      // including the extra ones, holds a time on a later trading day.
      if(tradingDay && (afterEnd || StringUtil.indexOf(day3, dates) != -1)) {
        final long time = day3.getTime();
  
        // i<count stops the fill partway through a day once the array is full.
        for(int j=startMillis; j<endMillis && i<count;) {
          final Date day4 = new Date(time+j);
          this.dates[i++] = day4;
          j += millis;
        }
      }
      day3 = nextDay(day3); 
    }
  }

  public final 
    int indexOf(final Date data) {
    return indexOf(data.getTime());
  }

/**
 * Binary search for the index of the specified time;
 * returns -1 if it is not found.
 */
  public final 
    int indexOf(final long time) {
    int imin = 0;
    // With count 0, imax is -1, so the loop never runs and -1 is returned.
    int imax = count-1;
    //In case there are no dates
    
    while(imin <= imax) {
      final int imid = (imin+imax)/2;
      final long midValue = dates[imid].getTime();

      if(midValue == time) {
        return imid;
      }
      
      if(midValue < time) {
        imin = imid+1;
      } 
      if(midValue > time) {
        imax = imid-1;
      }
    }
    
    return -1;
  }

  //Advance 36 hours, then go back to the start of that day
  private 
  static final 
    Date nextDay(final Date day) {
    // From a midnight, adding 36 hours lands near noon of the next calendar day even when the
    // current day has 23 or 25 hours, so trimming to the start of that day gives the next day.
    return StringUtil.startOfDay(
      new Date(day.getTime()+(24*60*60+12*60*60)*1000)
    );
  }
}
