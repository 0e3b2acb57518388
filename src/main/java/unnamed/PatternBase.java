package unnamed;

public abstract class PatternBase extends Drawing
{
  public PatternBase(int variant1, int variant2, boolean extend, ShapePainter chart)
  {
    super(9,variant2,extend,chart);
  }
}
