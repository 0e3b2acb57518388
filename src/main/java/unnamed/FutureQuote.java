package unnamed;

public final class FutureQuote extends FutureRecord
{

  //~ Instance fields ----------------------------------------------------------------------------

  private long lastTime = 0L;

  private double lastValue = 0.0;

  //~ Methods ------------------------------------------------------------------------------------

  public final void sampleValue()
  {
    lastValue = getLastPrice();
  }


  /**
   * Reports the time elapsed since the previous update; Long.MIN_VALUE marks an unknown time.
   */
  public final void tick()
  {
    long timeStamp = getReceivedTime();

    if ((lastTime == Long.MIN_VALUE) || (timeStamp == Long.MIN_VALUE))
    {
      setLastTrade(Long.MIN_VALUE);

      return;
    }

    long duration = timeStamp - lastTime;

    if (duration >= 0L)
    {
      setLastTrade(duration);
    }
    else
    {
      setLastTrade(Long.MIN_VALUE);
    }

    lastTime = timeStamp;
  }


  public final void setReceivedTime(String s)
  {
    lastTime = getReceivedTime();
    super.setReceivedTime(s);
  }
}
