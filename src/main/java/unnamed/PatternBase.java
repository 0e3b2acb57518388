package unnamed;

public abstract class PatternBase extends Drawing
{
  public PatternBase(int type, int variant, boolean extend, ShapePainter chart)
  {
    super(9,variant,extend,chart);
  }
}
