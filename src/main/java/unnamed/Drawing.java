/*
 * Abstract base of all chart drawings. It holds the type, variant, extend flag, name and comment,
 * the ChartScale set by setScale, and the ShapePainter given at construction. encodeType and
 * escapedName produce parts of a comma-separated encoding, and setName reverses the name escape.
 * clipSegment turns two price points into screen coordinates for subclasses' paint methods.
 * Subclasses pass their own scale to it, so setScale must have been called before they paint.
 */
package unnamed;

public abstract class Drawing implements ChartItem, ValueItem
{
    private final ShapePainter painter;
    int               variant;
    int               type;
    String            comment;

    boolean           extend;
    ChartScale             scale;
    private String            name;

    public Drawing(int type, String name, int variant, boolean extend, ShapePainter painter)
    {
        this.type     = type;
        this.name     = name;
        this.variant  = variant;
        this.extend = extend;
        this.painter  = painter;
    }

    /**
     * Delegates to the two-argument constructor, so the painter is null.
     */
    protected Drawing()
    {
        this(0,null);
    }

    public Drawing(int aType, ShapePainter painter)
    {
        this(aType,null,0,false,painter);
    }

    public Drawing(int aType, int variant, boolean extend, ShapePainter painter)
    {
        this(aType,null,variant,extend,painter);
    }

    public String getText()
    {
        return null;
    }


    public final void setScale(ChartScale scale)
    {
        this.scale = scale;
    }

    public final ChartScale getScale()
    {
        return this.scale;
    }

    public final int getVariant()
    {
        return variant;
    }

    public final int getType()
    {
        return type;
    }

    public final String getName()
    {
        return name;
    }

    public final String getLabel()
    {
        return null;
    }

    public boolean isHidden()
    {
        return false;
    }

    public boolean isVisible()
    {
        return true;
    }

    public boolean isExtended()
    {
        return false;
    }

    public boolean isSelectable()
    {
        return true;
    }

    /**
     * Follows isExtended, so a subclass that overrides isExtended also changes this result.
     */
    public final boolean isEnabled()
    {
        return isExtended();
    }

    public final void setVariant(int variant)
    {
        this.variant = variant;
    }

    public final void setComment(String text)
    {
        this.comment = text;
    }

    public void setAnchor(PricePoint at)
    {
    }

    /**
     * Undoes escapedName: semicolons become commas again, and the literal text null becomes a null
     * name. text must not be null.
     */
    protected final void setName(String text)
    {
        this.name = text.replace(';',  ',');

        if (name.equals("null"))
        {
            name = null;
        }
    }

    /**
     * Packs type in the low byte, 0x80 for extend, and variant from bit 8. For example, type 5,
     * extended, variant 2 gives 5 | 0x80 | 0x200 = 645. DrawingFactory.parseDrawing decodes this
     * layout.
     */
    protected String encodeType()
    {
        int typeAndVariant = (this.type);

        if (extend)
        {
            typeAndVariant |= 0x80;
        }

        if (variant != 0)
        {
            typeAndVariant |= (variant << 8);
        }

        return ""+typeAndVariant;
    }

    /**
     * Commas would split the name in a comma-separated encoding, so they are stored as semicolons.
     */
    protected final String escapedName()
    {
        if (name != null)
        {
            return name.replace(',',  ';');
        }

        return null;
    }

    /**
     * Returns x and y of startPoint, then x and y of endPoint, in the caller's order. It returns
     * null when scale.getRange gives no extent or when an extended segment has zero width.
     */
    protected static int[] clipSegment(ChartScale scale, PricePoint startPoint, PricePoint endPoint, boolean extend)
    {
        boolean swapped = false;
        PricePoint         endpoints[] = new PricePoint[] { startPoint, endPoint };

        // Sorting by time makes the extent run left to right; swapped restores the caller's order
        // at the end.
        if (endpoints[1].getTime() < endpoints[0].getTime())
        {
            endpoints = new PricePoint[] { endpoints[1], endpoints[0] };
            swapped   = true;
        }

        int[] extent = scale.getRange(endpoints[0].getDate(), endpoints[1].getDate(), extend);

        if (extent == null)
        {
            return null;
        }

        int   topPrice = scale.priceToY(endpoints[0].getValue());
        int   botPrice = scale.priceToY(endpoints[1].getValue());

        // Extending keeps the slope and moves the later end to the right edge. For example, x 10
        // to 20 with y 100 to 80 gives xfactor -2, and with a right edge at 60 the new y is 100 +
        // (-2 * 50) = 0.
        if (extend && extent[1] != extent[0])
        {
            double xfactor = (double)(botPrice-topPrice) / (double)(extent[1]-extent[0]);

            extent[1]  = scale.getRightX();
            botPrice   = topPrice + (int)(xfactor * (extent[1]-extent[0]));
        }
        else
        if (extend && extent[1] == extent[0])
        {
            return null;
        }

        int[] clipped = new int[]
        {
            extent[0], topPrice,
            extent[1], botPrice
        };

        if (swapped)
        {
            clipped = new int[]
            {
                clipped[2], clipped[3],
                clipped[0], clipped[1]
            };
        }

        return clipped;
    }


  public final ShapePainter getPainter()
  {
    return this.painter;
  }

}
