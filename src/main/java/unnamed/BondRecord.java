package unnamed;

public class BondRecord extends DataRecord {
    
    private double bid, ask, nominalBid, couponRate;
    private int bidSize, askSize, trades;
    private long volume, lastTrade, expires, tradeTime;
    private double yield = Double.NaN;

    public BondRecord() {
        this.bid = Double.NaN;
        this.ask = Double.NaN;
        this.bidSize = Integer.MIN_VALUE;
        this.askSize = Integer.MIN_VALUE;
        this.volume = Long.MIN_VALUE;
        this.lastTrade = Long.MIN_VALUE;
        this.trades = Integer.MIN_VALUE;
        this.tradeTime = Long.MIN_VALUE;
        this.nominalBid = Double.NaN;
        this.couponRate = Double.NaN;
        this.expires = Long.MIN_VALUE;
    }
    
    public final double getBid() {
        return this.bid;
    }
    
    public final int getBidSize() {
        return this.bidSize;
    }
    
    public final double getAsk() {
        return this.ask;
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
    
    public final void setBid(String s) {
        
        this.bid = Double.valueOf(s);
        
        if(this.bid == -1)
            this.bid = Double.NaN;
    }
    
    public final void setAsk(String s) {        
        
        this.ask = Double.valueOf(s);
        
        if(this.ask == -1)
            this.ask = Double.NaN;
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
        this.nominalBid = Double.valueOf(x);
        
        if(this.nominalBid == -1)
            this.nominalBid = Double.NaN;
    }
    
    public final void setCouponRate(String x) {
        this.couponRate = Double.valueOf(x);
        
        if(this.couponRate == -1)
            this.couponRate = Double.NaN;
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
