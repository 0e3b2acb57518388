/*
 * Holds two price points and derives from them the price change, the rate per day and per year,
 * and text for their date span. The points are read in order from a shared tokenizer, and toString
 * writes them back in the same order.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.TimeZone;

public final class PriceChange
{  PricePoint first;

    PricePoint second;


    //-- STATIC DATA PROCESSING METHODS

    public static final PriceChange parse(
            StringTokenizer st, java.util.TimeZone tz)
    {
        // Each parse consumes the first point's tokens, then the second's, and leaves the
        // tokenizer after both for the caller to read further fields.
        PricePoint first=PricePoint.parse(st,tz);
        PricePoint second=PricePoint.parse(st,tz);
        return new PriceChange(first,second);
    }




    //-- INSTANCE METHODS

    public PriceChange(PricePoint first,PricePoint second)
    {  super();    this.first=first;  this.second=second;
    }


    public final String toString()
    {  return first.toString()+","+second.toString();
    }



    /**
     * On equal dates getEarliest returns first and getLatest returns second, so the two never
     * return the same point.
     */
    public final PricePoint getEarliest()
    {  return second.getDate().before(first.getDate()) ? second : first;
    }


    public final PricePoint getLatest()
    {  return first.getDate().after(second.getDate()) ? first : second;
    }


    public final String describeChange()
    {
        // The sign of change follows first to second, but days uses earliest and latest, so days
        // is never negative; e.g. 50 to 55 over 10 days gives Chg 5.0, %Chg 10.0, %/day 1.0, %/yr
        // 365.0.
        double value1=first.getValue();
        double value2=second.getValue();
        double change=value2-value1;
        // The divisor is never below 0.0001, so a zero or negative first value does not divide by
        // zero.
        double changePct=change/Math.max(value1,0.0001);

        //86400000 ms per day
        long days=(getLatest().getDate().getTime()-
                getEarliest().getDate().getTime())/86400000L;
        // Spans under one day count as one day here, though Days still prints 0.
        double daychg=changePct/Math.max(days,1);
        double yrchg=daychg*365;

        // Each figure is cut toward zero to three decimals before the factor of 100 is applied,
        // not rounded.
        return "Chg: "+((int)(change*1000))/1000.0+
                "  %Chg: "+100*((int)(changePct*1000))/1000.0+
                "  Days: "+days+
                "  %/day: "+100*((int)(daychg*1000))/1000.0+
                "  %/yr: "+100*((int)(yrchg*1000))/1000.0;
    }

    
    public final String describeRange(ChartScale scale, boolean startOnly)
    {
        String s="";
        s+="Start: "+getEarliest().describe(scale);
        // With startOnly set, only the earliest point is described.
        if (!startOnly) s+="\nEnd: "+getLatest().describe(scale);
        return s;
    }


}
