/*
 * Forwards streamed quote callbacks to the controller's chart panel, each under the controller's
 * lock, until close() clears the connection. Every onUpdate overload maps its record's getters
 * onto the same fourteen-argument updateQuote call, passing zero where the record type has no such
 * field. Error and unsupported-symbol callbacks log and then ask the controller to switch to
 * polling. The constructor copies the lock so that callbacks arriving after close() still
 * synchronize on the same object, see the null connection and return.
 */
package unnamed;

public class ChartQuoteListener implements QuoteListener
{
    /**
     * Null means closed. Each callback reads it only inside the lock and returns silently when it
     * is null.
     */
    private ChartController connection = null;
    private Object lock; // the controller's, kept: close() nulls the connection

    /**
     * Saturates at 3. Only onMessage and the IndexQuote and BarRecord updates raise it.
     */
    private int errorCount = 0;

    public void onMessage(String symbol, LiveBar bar)
    {
        // Starting from 0, three calls take it to 3, and any later call leaves it at 3.
        if (this.errorCount < 3)
            ++this.errorCount;

        // The null check and the panel call share one locked block, so close() cannot clear the
        // connection between them.
        synchronized (this.lock)
        {
            if (this.connection == null)
                return;
            
            this.connection.chartPanel.handleMessage(symbol, bar);
        }
    }

    /**
     * chartController must be non-null, because its lock is read here and a null would throw.
     */
    public ChartQuoteListener(ChartController chartController)
    {
        this.connection = chartController;
        // The lock is taken once at construction and never reassigned, so every method
        // synchronizes on the controller's object.
        this.lock = chartController.lock;
    }

    /**
     * Waits for any callback that already holds the lock, so once this returns the chart panel
     * gets no further calls through this listener.
     */
    public void close()
    {
        synchronized (this.lock)
        {
            this.connection = null;
        }
    }

    public void onUpdate(Stopwatch q)
    {
        synchronized (this.lock)
        {
            if (this.connection == null)
                return;
            
            // This record has no open interest, so zero is passed for it, while bid, ask and both
            // sizes come from the record.
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                q.getBid(),
                q.getAsk(),
                q.getBidSize(),
                q.getAskSize());
        }
    }

    public void onUpdate(OptionQuote q)
    {
        synchronized (this.lock)
        {
            if (this.connection == null)
                return;
            
            // Bid and ask are forwarded, but zeros stand in for bid size and ask size.
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                q.getBid(),
                q.getAsk(),
                0,
                0);
        }
    }

    public void onUpdate(FutureRecord q)
    {
        synchronized (this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            // FutureRecord is the only overload here that passes a real open interest instead of
            // 0L.
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                q.getOpenInterest(),
                q.getBid(),
                q.getAsk(),
                q.getBidSize(),
                q.getAskSize()
                );
        }
    }

    public void onUpdate(IndexQuote q)
    {
        if (this.errorCount < 3)
            ++this.errorCount;

        synchronized(this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            // Index quotes carry no bid or ask, so both prices and both sizes are zero. The fund,
            // money market and bond overloads below do the same.
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                0.0,
                0.0,
                0,
                0);
        }
    }

    public void onUpdate(FundRecord q)
    {
        synchronized(this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                0.0,
                0.0,
                0,
                0);
        }
    }

    public void onUpdate(MoneyMarketRecord q)
    {
        synchronized(this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                0.0,
                0.0,
                0,
                0);
        }
    }

    public void onUpdate(BondQuote q)
    {
        synchronized(this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                0.0,
                0.0,
                0,
                0);
        }
    }

    public void onUpdate(FxRecord q)
    {
        synchronized(this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            // Bid and ask are forwarded; both sizes are zero.
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                q.getBid(),
                q.getAsk(),
                0,
                0
                );
        }
    }

    public void onUpdate(TradeRecord q)
    {
        synchronized (this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            // Quantity and lots take the two size positions that the other records fill with bid
            // size and ask size.
            this.connection.chartPanel.updateQuote(q.getLabel(),
                q.getQuoteTime(),
                q.getLastPrice(),
                q.getOpenPrice(),
                q.getDayHigh(),
                q.getDayLow(),
                q.getPrevClose(),
                q.getVolume(),
                q.getNetChange(),
                0L,
                q.getBid(),
                q.getAsk(),
                q.getQuantity(),
                q.getLots()
            );
        }
    }

    public void onUpdate(BarRecord barRecord)
    {
        if (this.errorCount < 3)
            ++this.errorCount;

        synchronized (this.lock)
        {
            if (this.connection == null)
                return;
            
            this.connection.chartPanel.updateQuote(barRecord.getLabel(),
                barRecord.getQuoteTime(),
                barRecord.getLastPrice(),
                barRecord.getOpenPrice(),
                barRecord.getDayHigh(),
                barRecord.getDayLow(),
                barRecord.getPrevClose(),
                barRecord.getVolume(),
                barRecord.getNetChange(),
                0L,
                barRecord.getBid(),
                barRecord.getAsk(),
                barRecord.getBidSize(),
                barRecord.getAskSize()
            );
        }
    }

    public void onQuoteError(String message)
    {
        // Logging happens before the lock and the closed check, so errors are logged even after
        // close().
        Logger.debug("quoteError recvd: " + message);
        synchronized (this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            // Only this error path passes a message to switchToPolling. The two symbol callbacks
            // below pass null.
            this.connection.switchToPolling(message);
        }
    }

    public void onUnrecognizedSymbol(String symbol)
    {
        Logger.debug("unrecognizedQuoteSymbol recvd: " + symbol);
        synchronized (this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            this.connection.switchToPolling(null);
        }
    }

    public void onStreamUnsupported(String symbol)
    {
        Logger.debug("streaming is not supported for " + symbol);
        synchronized (this.lock)
        {
            if (this.connection == null)
            {
                return;
            }
            this.connection.switchToPolling(null);
        }
    }
}
