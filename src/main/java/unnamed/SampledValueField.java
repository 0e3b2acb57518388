package unnamed;

public final class SampledValueField extends ValueField
{

  //~ Instance fields ----------------------------------------------------------------------------

  private double lastPrice = 0.0;

  //~ Methods ------------------------------------------------------------------------------------

  public final void samplePrice()
  {
    lastPrice = fetchValue();
  }
}
