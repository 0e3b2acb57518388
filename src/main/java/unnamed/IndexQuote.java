package unnamed;

public final class IndexQuote extends IndexRecord
{

  //~ Instance fields ----------------------------------------------------------------------------

  private double lastPrice = 0.0;

  //~ Methods ------------------------------------------------------------------------------------

  public final void samplePrice()
  {
    lastPrice = getLastPrice();
  }
}
