/*
 * Parses the next token as a Date, giving null for an empty or "null" token; a given zone's ID is
 * appended before parsing.
 */
package unnamed;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public final class ZonedDate extends Date
{
  private ZonedDate(String dateAndZone)
  {
    super(dateAndZone);
  }


  static final Date parseDate(StringTokenizer t, TimeZone timeZone)
  {
    String dateAndZone = t.nextToken();

    if ( (dateAndZone.length() == 0) || dateAndZone.equalsIgnoreCase("null") )
    {
      return null;
    }

    if (timeZone == null)
    {
      return new Date(dateAndZone);
    }

    dateAndZone += " " + timeZone.getID();
    Date date = new ZonedDate(dateAndZone);

    // Inside daylight time, the result is moved back one hour, which is 3,600,000 ms.
    if (timeZone.inDaylightTime(date))
    {
      date.setTime(date.getTime() - (60 * 60 * 1000));
    }

    return date;
  }
}
