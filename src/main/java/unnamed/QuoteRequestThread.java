/*
 * Holds the parameters for a quote request thread: listener, symbol list, host, ports, key, result
 * limit and interval. The class is abstract, so a subclass does the actual requesting. Only the
 * bar-based constructor builds symbolMap, mapping each normalized symbol to its LiveBar for
 * lookup.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class QuoteRequestThread extends Thread
{
	private QuoteListener listener = null;
	private Vector symbols = null;
	/**
	 * Stays null after the first constructor, so lookup returns null there.
	 */
	private Hashtable symbolMap = null;
	
	/**
	 * A negative value means no limit.
	 */
	private int limit = -1;
	private int interval = 0;
	private String host = null;
	
	private Vector ports = null;
	private Object authKey = null;

	public QuoteRequestThread (QuoteListener listener, Vector symbols, int limit, String host, Vector ports, Object authKey)
	{
		this.listener = listener;
		this.symbols = symbols;
		this.limit = limit;
		this.host = host;
		this.ports = ports;
		this.authKey = authKey;
	}
	
	public QuoteRequestThread (ChartQuoteListener listener, Hashtable bars, Integer interval, int limit, String host, Vector ports, Object authKey)
	{
		this.listener = listener;
		this.limit = limit;
		this.host = host;
		this.ports = ports;
		this.authKey = authKey;
		// The Integer is unboxed here, so a null interval throws.
		this.interval = interval;
		
		symbols = new Vector (bars.size());
		symbolMap = new Hashtable (bars.size() << 1);
		
		Enumeration keys = bars.keys();
		
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			LiveBar bar = (LiveBar)bars.get(key);
			
			// Keys are trimmed and upper-cased, so " msft " becomes "MSFT". Two keys that
			// normalize alike both enter symbols, but the map keeps whichever bar was put last.
			String symbol = key.trim().toUpperCase();
			
			symbols.addElement(symbol.trim().toUpperCase());
			symbolMap.put(symbol, bar);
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
		// A limit of -1 gives false here and 0 from getLimit, while a limit of 0 gives true here
		// and also 0 from getLimit.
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
    
	public final String getHost()
	{
		return this.host;
	}
    
	public final Vector getPorts()
	{
		return this.ports;
	}
    
	public final Object getAuthKey()
	{
		return this.authKey;
	}
	
	public final LiveBar lookup(String symbol)
	{
		try
		{
			// Upper-cases but does not trim, so " msft" finds no entry. A null symbol or a null
			// map throws inside the try and yields null.
			return (LiveBar)symbolMap.get(symbol.toUpperCase());	
		}
		catch (Exception exception)
		{
			return null;
		}
	}
	
	public final int getInterval()
	{
		return this.interval;
	}

}
