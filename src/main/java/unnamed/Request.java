package unnamed;

public final class Request
{
	public String label = null;
	public Object owner = null;
	public Object value = null;
	
	public Object start = null;
	public Object end = null;
	
	public String text = null;
	
	public long timestamp = 0L;
	
	public Request(int n1, String label1, Object start1, Object end1, RequestCallback requestCallback)
	{
		label = label1;
		owner = requestCallback;
		start = start1;
		end = end1;
		
		text = "";
	}
}
