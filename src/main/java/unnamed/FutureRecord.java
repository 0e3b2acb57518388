package unnamed;

public class FutureRecord extends DataRecord {
    
    private double bid, ask, settlement, prevSettlement;
    private int bidSize, askSize, trades;
    private int openInterest, prevOpenInterest;
    private long volume, lastTrade;
    
    public FutureRecord() {
        this.bid = Double.NaN;
        this.ask = Double.NaN;
        this.bidSize = Integer.MIN_VALUE;
        this.askSize = Integer.MIN_VALUE;
        this.volume = Long.MIN_VALUE;
        this.lastTrade = Long.MIN_VALUE;
        this.trades = Integer.MIN_VALUE;
        this.openInterest = Integer.MIN_VALUE;
        this.prevOpenInterest = Integer.MIN_VALUE;
        this.settlement = Double.NaN;
        this.prevSettlement = Double.NaN;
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
    
    
    public final int getOpenInterest() {
        return this.openInterest;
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
    
    public final void setOpenInterest(String s) {
        this.openInterest = Integer.parseInt(s);
        
        if(this.openInterest == -1)
            this.openInterest = Integer.MIN_VALUE;
    }
    
    public final void setPrevOpenInterest(String s) {
        this.prevOpenInterest = Integer.parseInt(s);
        
        if(this.prevOpenInterest == -1)
            this.prevOpenInterest = Integer.MIN_VALUE;
    }
    
    public final void setSettlement(String x) {
        this.settlement = Double.valueOf(x);
        
        if(this.settlement == -1)
            this.settlement = Double.NaN;
    }
    
    public final void setPrevSettlement(String x) {
        this.prevSettlement = Double.valueOf(x);
        
        if(this.prevSettlement == -1)
            this.prevSettlement = Double.NaN;
    }
}
