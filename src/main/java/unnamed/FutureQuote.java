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
    long timeStamp = currentTime();

    if ((lastTime == 0x8000000000000000L) || (timeStamp == 0x8000000000000000L))
    {
      setLastTrade(0x8000000000000000L);

      return;
    }

    long duration = timeStamp - lastTime;

    if (duration >= 0L)
    {
      setLastTrade(duration);
    }
    else
    {
      setLastTrade(0x8000000000000000L);
    }

    lastTime = timeStamp;
  }


  public final void load(String s)
  {
    lastTime = currentTime();
    super.load(s);
  }
}
