package unnamed;

public interface QuoteListener
{
	public void onUpdate(StockQuote jspQuote);
	public void onUpdate(OptionQuote jspQuote);
	public void onUpdate(FuturesQuote jspQuote);
	public void onUpdate(IndexQuote jspQuote);
	public void onUpdate(FundQuote jspQuote);
	public void onUpdate(BondQuote jspQuote);
	public void onUpdate(CurrencyQuote jspQuote);
	public void onUpdate(OrderQuote jspQuote);
	public void onUpdate(BarRecord barRecord);
	public void onUnrecognizedSymbol(String symbol);
	public void onStreamUnsupported(String symbol);
	public void onQuoteError(String message);
}
