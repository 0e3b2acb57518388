package unnamed;

public abstract class Annotated extends Drawing
{
    String       title;
    String       subtitle;

    public Annotated(String title, int aType, String name, int variant, boolean extend, ShapePainter chart)
    {
        super(aType,name,variant,extend,chart);
        this.title    = title;
    }

    public Annotated(String aTitle, int aType, int variant, boolean extend, ShapePainter chart)
    {
        this(aTitle,aType,null,variant,extend,chart);
    }

    public PricePoint getAnchor()
    {
        return null;
    }

    public void setAnchor(PricePoint at)
    {
    }

    public void resetPoints()
    {
    }

    public boolean isComplete()
    {
        return true;
    }

    public final boolean isExtended()
    {
        return true;
    }

    public String getText()
    {
        return title;
    }
}
