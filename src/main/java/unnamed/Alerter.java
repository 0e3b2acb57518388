package unnamed;

import java.util.Vector;

public abstract class Alerter extends Thread
{
	private static Vector instances = new Vector();
	
	public boolean running = true;
	
	public static final void executeAll()
	{
		synchronized (instances)
		{
			for (int n3 = 0; n3 < instances.size(); ++n3)
			{
				Alerter alerter = (Alerter)instances.elementAt(n3);
				alerter.execute();
			}
		}
	}
	
	public abstract void execute();
	
	protected Alerter(String string)
	{
		instances.addElement(this);
		this.setName(string);
	}
}
