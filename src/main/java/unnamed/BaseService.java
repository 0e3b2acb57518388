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
			for (int i = 0; i < instances.size(); ++i)
			{
				BaseService service = (BaseService)instances.elementAt(i);
				service.execute();
			}
		}
	}
	
	public abstract void execute();
	
	protected BaseService(String name)
	{
		instances.addElement(this);
		this.setName(name);
	}
}
