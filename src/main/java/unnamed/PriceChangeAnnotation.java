package unnamed;

import java.util.StringTokenizer;
import java.util.TimeZone;

public abstract class PriceChangeAnnotation extends Annotated
{
	PriceChange priceChange;


	//-- INSTANCE METHODS
		
		
	protected PriceChangeAnnotation(String stocks, int daystart,
		String title, int style, PricePoint firstdata,
		PricePoint seconddata, boolean drawingTitle, ShapePainter painter)
	{  
        super(stocks,daystart,title,style,drawingTitle, painter);
        priceChange=new PriceChange(firstdata,seconddata);
    }


	protected PriceChangeAnnotation(String datastring, int style,
		int drawStyle, boolean drawingTitle, String stocks, TimeZone timeZone, ShapePainter painter)
	{  
        super(datastring,style,drawStyle,drawingTitle, painter);
	    StringTokenizer st=new StringTokenizer(stocks,",");
		priceChange=PriceChange.parse(st,timeZone);
		st.nextToken(); //Skip the next field
		if (st.hasMoreTokens())
            setName(st.nextToken());
	}


    public final void setAnchor(PricePoint anchor)
    {  if (!isComplete()) priceChange.second=anchor;
    }


    public final PricePoint getAnchor()
    {  return priceChange.second;
    }


    public final boolean isComplete()
    {  return priceChange.first!=null && priceChange.second!=null;
    }



	public String getText()
	{ return title+"\n"+priceChange.describeRange(scale,reversed);
	}



	public final String toString()
	{  return priceChange.toString()+","+encodeType()+","+escapedName();
	}



}
