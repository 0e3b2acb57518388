package unnamed;

public final class Tokenizer
{
	private String text;
	private int position;
	private int length;
	private char delimiter;
	private boolean hasMore;
	
	public Tokenizer(String text, char delimiter)
	{
		this.position = 0;
		this.text = text;
		this.length = this.text.length();
		this.delimiter = delimiter;
		this.hasMore = this.length > 0;
	}
	
	public final boolean hasMoreTokens()
	{
		return this.hasMore;
	}
	
	public final String nextToken()
	{
		String object;
		if (!this.hasMore)
			return null;
		
		int n = this.text.indexOf(this.delimiter, this.position);
		
		if (n == -1)
		{
			this.hasMore = false;
			object = this.text.substring(this.position);
		}
		else if (n == this.length - 1)
		{
			this.hasMore = false;
			object = this.text.substring(this.position, n);
		}
		else
		{
			int n3 = this.position;
			this.position = n + 1;
			object = this.text.substring(n3, n);
		}
		return object;
	}
}
