/*
 * Keeps the Vector found in a finished Request's end field for getItems; errors are only logged,
 * and items stays null until a result arrives.
 */
package unnamed;

import java.util.Vector;

public final class VectorResultCallback
implements RequestCallback
{
	private Vector items;

	public Vector getItems()
	{
		return items;
	}

	public void onResult( Request command )
	{
		items = (Vector)command.end;
	}

	public void onError( Request command, Exception exception )
	{
		Logger.logError( "CACCC.02", exception );
	}

	public VectorResultCallback()
	{
		items = null;
	}
}
