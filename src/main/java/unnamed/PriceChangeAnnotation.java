/*
 * Wraps a PriceChange as an annotation, built either from two given points or by parsing a
 * comma-separated string. The parser reads two points, one skipped field and an optional name, the
 * same order toString writes.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.TimeZone;

public abstract class PriceChangeAnnotation extends Annotated
{
	PriceChange priceChange;


	//-- INSTANCE METHODS
		
		
	protected PriceChangeAnnotation(String title, int type,
		String name, int variant, PricePoint first,
		PricePoint second, boolean extend, ShapePainter painter)
	{  
        super(title,type,name,variant,extend, painter);
        priceChange=new PriceChange(first,second);
    }


	protected PriceChangeAnnotation(String title, int type,
		int variant, boolean extend, String encoded, TimeZone timeZone, ShapePainter painter)
	{  
        super(title,type,variant,extend, painter);
	    StringTokenizer st=new StringTokenizer(encoded,",");
		// Consumes the two points' tokens from the front of the encoded string.
		priceChange=PriceChange.parse(st,timeZone);
		// This is the position where toString writes encodeType(), so it is not needed to rebuild
		// the change.
		st.nextToken(); //Skip the next field
		if (st.hasMoreTokens())
            setName(st.nextToken());
	}


    /**
     * The second point can be replaced only while either point is null; once both are set the
     * anchor is fixed.
     */
    public final void setAnchor(PricePoint anchor)
    {  if (!isComplete()) priceChange.second=anchor;
    }


    public final PricePoint getAnchor()
    {  return priceChange.second;
    }


    public final boolean isComplete()
    {  return priceChange.first!=null && priceChange.second!=null;
    }



	/**
	 * The inherited extend flag is passed as startOnly, so extended annotations show only the
	 * start.
	 */
	public String getText()
	{ return title+"\n"+priceChange.describeRange(scale,extend);
	}



	public final String toString()
	{  return priceChange.toString()+","+encodeType()+","+escapedName();
	}



}
