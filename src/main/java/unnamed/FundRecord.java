package unnamed;

public final class FundRecord extends DataRecord {
    
    private double high, low, bid, ask, last;
    private double open, close;
    
    public FundRecord() {
        this.open = Double.NaN;
        this.high = Double.NaN;
        this.low = Double.NaN;
        this.close = Double.NaN;
        this.bid = Double.NaN;
        this.ask = Double.NaN;
        this.last = Double.NaN;
    }
    
    public final void setOpen(final String s) {
        this.open = Double.valueOf(s);
        
        if(this.open == -1)
            this.open = Double.NaN;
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
    
    public final void setClose(final String s) {
        this.close = Double.valueOf(s);
        
        if(this.close == -1)
            this.close = Double.NaN;
    }
    
    public final void setBid(String x) {
        this.bid = Double.valueOf(x);
        
        if(this.bid == -1)
            this.bid = Double.NaN;
    }
    
    public final void setAsk(String x) {
        this.ask = Double.valueOf(x);
        
        if(this.ask == -1)
            this.ask = Double.NaN;
    }
    
    public final void setLast(String x) {
        this.last = Double.valueOf(x);
        
        if(this.last == -1)
            this.last = Double.NaN;
    }
}
