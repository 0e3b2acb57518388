package unnamed;

public class BondRecord extends DataRecord {
    
    private double high, low, bid, ask;
    private int bidSize, askSize, trades;
    private long volume, lastTrade, expires, tradeTime;
    private double yield = Double.NaN;

    public BondRecord() {
        this.high = Double.NaN;
        this.low = Double.NaN;
        this.bidSize = Integer.MIN_VALUE;
        this.askSize = Integer.MIN_VALUE;
        this.volume = Long.MIN_VALUE;
        this.lastTrade = Long.MIN_VALUE;
        this.trades = Integer.MIN_VALUE;
        this.tradeTime = Long.MIN_VALUE;
        this.bid = Double.NaN;
        this.ask = Double.NaN;
        this.expires = Long.MIN_VALUE;
    }
    
    public final double getHigh() {
        return this.high;
    }
    
    public final int getBidSize() {
        return this.bidSize;
    }
    
    public final double getLow() {
        return this.low;
    }
    
    public final int getAskSize() {
        return this.askSize;
    }
    
    public final long getLastTrade() {
        return this.lastTrade;
    }
    
    
    public final void setLastTrade(final String v) {
        
        
        this.lastTrade = Long.parseLong(v);
        
        if(this.lastTrade == -1)
            this.lastTrade = Long.MIN_VALUE;

    }

    public final void setLastTrade(final long v) {
        
        if(v != -1)
            this.lastTrade = v;
        else
            this.lastTrade = Long.MIN_VALUE;

    }
    
    public final void setTrades(String v) {
        
        this.trades = Integer.parseInt(v);
        
        if(this.trades == -1)
            this.trades = Integer.MIN_VALUE;
    }

    public final void setVolume(String s) {
        
        this.volume = Long.parseLong(s);
        
        if(this.volume == -1)
            this.volume = Long.MIN_VALUE;
    }
    
    public final void setHigh(String s) {
        
        this.high = Double.valueOf(s);
        
        if(this.high == -1)
            this.high = Double.NaN;
    }
    
    public final void setLow(String s) {        
        
        this.low = Double.valueOf(s);
        
        if(this.low == -1)
            this.low = Double.NaN;
    }
    
    public final void setBidSize(String s) {
        
        this.bidSize = Integer.parseInt(s);
        
        if(this.bidSize == -1)
            this.bidSize = Integer.MIN_VALUE;
    }
    
    public final void setAskSize(String s) {
        
        this.askSize = Integer.parseInt(s);
        
        if(this.askSize == -1)
            this.askSize = Integer.MIN_VALUE;
    }
    
    public final void setNominalBid(String x) {
        this.bid = Double.valueOf(x);
        
        if(this.bid == -1)
            this.bid = Double.NaN;
    }
    
    public final void setCouponRate(String x) {
        this.ask = Double.valueOf(x);
        
        if(this.ask == -1)
            this.ask = Double.NaN;
    }

    public final void setTradeTime(final String v) {
        this.tradeTime = Long.parseLong(v);
        
        if(this.tradeTime == -1)
            this.tradeTime = Long.MIN_VALUE;
    }

    public final void setMaturity(final String x) {
        this.expires = Long.parseLong(x);
        
        if(this.expires < 0)
            this.expires = Long.MIN_VALUE;
    }

    public final void setYield(final String x) {
        this.yield = Double.valueOf(x);

        if(this.yield == -1)
            this.yield = Double.NaN;
    }
}
