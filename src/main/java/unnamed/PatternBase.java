package unnamed;

public abstract class PatternBase extends Drawing
{
  public PatternBase(int type, int variant, boolean extend, ShapePainter painter)
  {
    // The type argument is not used, so every subclass is created with type 9.
    super(9,variant,extend,painter);
  }
}
