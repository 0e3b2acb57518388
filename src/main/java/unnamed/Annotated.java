/*
 * Abstract Drawing that carries a title, which getText returns, and a subtitle field that
 * subclasses such as Trendline fill in while painting. Its anchor, point-reset and completeness
 * methods are neutral defaults. isExtended is fixed to true, so the inherited isEnabled is always
 * true for these drawings.
 */
package unnamed;

public abstract class Annotated extends Drawing
{
    String       title;
    String       subtitle;

    public Annotated(String title, int aType, String name, int variant, boolean extend, ShapePainter painter)
    {
        super(aType,name,variant,extend,painter);
        this.title    = title;
    }

    public Annotated(String aTitle, int aType, int variant, boolean extend, ShapePainter painter)
    {
        this(aTitle,aType,null,variant,extend,painter);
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
