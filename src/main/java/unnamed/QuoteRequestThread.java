package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class QuoteRequestThread extends Thread
{
	private QuoteListener listener = null;
	private Vector symbols = null;
	private Hashtable symbolMap = null;
	
	private int limit = -1;
	private int mode = 0;
	private String code = null;
	
	private Vector fields = null;
	private Object context = null;

	public QuoteRequestThread (QuoteListener quoteListener, Vector vector, int n, String string, Vector vector2, Object object)
	{
		this.listener = quoteListener;
		this.symbols = vector;
		this.limit = n;
		this.code = string;
		this.fields = vector2;
		this.context = object;
	}
	
	public QuoteRequestThread (ChartQuoteListener jspQuoteListener, Hashtable hashtable, Integer n, int n2, String string2, Vector vector, Object object)
	{
		this.listener = jspQuoteListener;
		this.limit = n2;
		this.code = string2;
		this.fields = vector;
		this.context = object;
		this.mode = n;
		
		symbols = new Vector (hashtable.size());
		symbolMap = new Hashtable (hashtable.size() << 1);
		
		Enumeration _enum = hashtable.keys();
		
		while (_enum.hasMoreElements())
		{
			String string = (String)_enum.nextElement();
			LiveBar errorTypeVariable = (LiveBar)hashtable.get(string);
			
			String symbol = string.trim().toUpperCase();
			
			symbols.addElement(symbol.trim().toUpperCase());
			symbolMap.put(symbol, errorTypeVariable);
		}
	}
    
	public final QuoteListener getListener()
	{
		return this.listener;
	}
    
	public final Vector getSymbols()
	{
		return this.symbols;
	}
    
	public final boolean hasLimit()
	{
		if (this.limit >= 0)
			return true;
		
		return false;
	}
    
	public final int getLimit()
	{
		if (this.limit < 0)
			return 0;
		
		return this.limit;
	}
    
	public final String getCode()
	{
		return this.code;
	}
    
	public final Vector getFields()
	{
		return this.fields;
	}
    
	public final Object getContext()
	{
		return this.context;
	}
	
	public final LiveBar lookup(String string)
	{
		try
		{
			return (LiveBar)symbolMap.get(string.toUpperCase());	
		}
		catch (Exception exception)
		{
			return null;
		}
	}
	
	public final int getMode()
	{
		return this.mode;
	}

}
