package unnamed;

public final class BondQuote extends BondRecord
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
    long now = currentTime();

    if ((lastTime == 0x8000000000000000L) || (now == 0x8000000000000000L))
    {
      setLastTrade(0x8000000000000000L);

      return;
    }

    long duration = now - lastTime;

    if (duration >= 0L)
    {
      setLastTrade(duration);
    }
    else
    {
      setLastTrade(0x8000000000000000L);
    }

    lastTime = now;
  }


  public final void load(String s)
  {
    lastTime = currentTime();
    super.load(s);
  }
}
