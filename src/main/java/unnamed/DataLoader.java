package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;

/**
 * DataLoader is the base class for loaders of server data.
 * <p>
 * Subclasses connect, parse the response and handle completion;
 * this class opens the stream through its handler, waits for the
 * server, records timings and keeps the last error.
 */

abstract public class DataLoader implements Runnable
{
	protected RequestConfig config = null;
	protected Request connection = null;
	protected Transport requestHandler = null;
	protected RequestCallback source = null;
	protected Thread thread = null;
	protected int state = 0;
	protected Throwable error = null;
    protected DataInputStream input = null;

	protected String url;
	protected String body;
	protected String address;
	
	protected long totalTime = 0;
	protected long connectTime = 0;
	protected long serverWaitTime = 0;
	protected long loadTime = 0;	

	protected abstract boolean connect();
	protected abstract boolean parse();
	protected abstract boolean onComplete();	

	
	public void prepare()
	{
		if (requestHandler == null)
			requestHandler = new HttpTransport();
			
		if (config == null)
			config = RequestConfig.DEFAULT;		
	}

	
	public void cancel(String message)
	{
		thread = null;		
	}

    public boolean hasState( int test )
    {
		if (state >= test)
			return true;
		else
			return false;	    	
    }

	public RequestConfig getConfig()
	{
		return config;
	}

    public void setConfig( RequestConfig config )
    {
		this.config = config;
    }

	public void setTransport( Transport transport )
	{
		this.requestHandler = transport;
	}
	
	public Throwable getError()
	{
		return error;
	}

	public boolean isFinished()
	{
		if (thread == null)
			return true;
		else
			return false;
	}	

		
	public void run()
	{
		boolean response;
				
	    totalTime = System.currentTimeMillis();
	    
		try
		{	 	
			if (!connect())
				return;
				
			connectTime = System.currentTimeMillis();
				
		 	try
		 	{
					requestHandler.open( GlobalContext.mainHost, url, body, config.getCurrent() );
		    		input = new DataInputStream( 
		    		                new BufferedInputStream( requestHandler.getInputStream() ) );
	    	}
	    	
	    	catch (FileNotFoundException e) {
	    		reportError( "BRL.not found ", "4#There was an error retreiving the data for your symbol.", e );
	    		return;
	    	}
	    	
	    	catch (Exception e) {
	    		reportError( "BRL.connect: " + config, "1#There was an error retreiving the data for your symbol.", e );
	    		return;
	    	}

			connectTime = System.currentTimeMillis() - connectTime;
								    
			state = 1;
			serverWaitTime = System.currentTimeMillis();

			try
			{
				int len = 0;			
				
				// wait until data arrives or the timeout runs out
				do
				{
				    if ((len = input.available()) > 0) {			
				    	break;
				    }
				} while(System.currentTimeMillis() - serverWaitTime <= config.getCurrent());		

				if (len <= 0) {
					reportFatal( "BRL.server/busy", "2#There was an error retreiving the data for your symbol." );
					return;
				}
			}
		
			catch (Exception e) {
				reportError( "BRL.server/work", "3#There was an error retreiving the data for your symbol.", e );
				return;
			}

		    serverWaitTime = System.currentTimeMillis() - serverWaitTime;
			state = 2;
			loadTime = System.currentTimeMillis();
		
			try
			{
				response = parse();
			}
		
			catch (Exception e){
				reportError( "BRL.server/load", "3#There was an error retreiving the data for your symbol.", e );
				return;
			}
				
			loadTime = System.currentTimeMillis() - loadTime;
			state = 3;

			if (!response)
				return;		
		}			
	
		catch (Exception e){
			reportError( "BRL.general", null, e );
		}

		finally
		{
			try	{
				// errors while closing are ignored
				if (requestHandler != null)
					requestHandler.close();
			} catch (Exception e) {}	
				
			state = 3;	
		}

		totalTime = System.currentTimeMillis() - totalTime;	    
	    
		onComplete();

		try	{
		    input.close();
		} catch( Exception e )	{
			reportError( "BRL.close", null, e );
		}
	}

	protected void reportWarning( String id )
	{
		reportError( id, id, null, true );
	}

	protected void reportError( String id, String message )
	{
		reportError( id, message, null, true );
	}

	protected void reportFatal( String id, String message )
	{
		reportError( id, message, null, false );
	}

	protected void reportError( String id, String message, Exception e )
	{
		reportError( id, message, e, false );		
	}

	protected void reportError( String id, String message, Exception e, boolean warning )
	{
		if (!warning)
			SocketChecker.socketOk = false;

		error = e;
	}
}
