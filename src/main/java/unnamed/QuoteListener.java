/*
 * Callback contract for quote consumers: the compiler picks one onUpdate overload per record type
 * from the argument's static type, and separate string callbacks report unrecognized symbols,
 * unsupported streams and error messages.
 */
package unnamed;

public interface QuoteListener
{
	public void onUpdate(Stopwatch jspQuote);
	public void onUpdate(OptionQuote jspQuote);
	public void onUpdate(FutureRecord jspQuote);
	public void onUpdate(IndexQuote jspQuote);
	public void onUpdate(FundRecord jspQuote);
	public void onUpdate(BondQuote jspQuote);
	public void onUpdate(FxRecord jspQuote);
	public void onUpdate(TradeRecord jspQuote);
	public void onUpdate(MoneyMarketRecord jspQuote);
	public void onUpdate(BarRecord barRecord);
	public void onUnrecognizedSymbol(String symbol);
	public void onStreamUnsupported(String symbol);
	public void onQuoteError(String message);
}
