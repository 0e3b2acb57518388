package unnamed;

import java.util.Vector;

public abstract class BaseService extends Thread
{
	private static Vector instances = new Vector();
	
	public boolean running = true;
	
	public static final void executeAll()
	{
		synchronized (instances)
		{
			for (int n3 = 0; n3 < instances.size(); ++n3)
			{
				BaseService alerter = (BaseService)instances.elementAt(n3);
				alerter.execute();
			}
		}
	}
	
	public abstract void execute();
	
	protected BaseService(String string)
	{
		instances.addElement(this);
		this.setName(string);
	}
}
