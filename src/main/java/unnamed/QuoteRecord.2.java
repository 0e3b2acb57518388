package unnamed;

import java.util.Date;

public final class QuoteRecord
{
	public String symbol;
	
	public Date date;
	
	public double open;
	public double high;
	public double low;
	public double close;
	public long volume;
	
	public long sequence = -1;
	
	public double bid;
	public double ask;
	public double last;
	
	public int bidSize;
	public int askSize;
	
	public String exchange;
    
	public QuoteRecord(Date date, double open, double high, double low, double close, long volume, long sequence)
	{
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
		
		// the passed sequence is ignored
		this.sequence = 0L;
    }
    
	public final String toString()
	{
		return "quote: " + this.date + " " +
		StringUtil.formatNumber (this.open) + " " +
		StringUtil.formatNumber (this.high) + " " +
		StringUtil.formatNumber (this.low) + " " +
		StringUtil.formatNumber (this.close) + " " +
		this.volume;
    }
}
