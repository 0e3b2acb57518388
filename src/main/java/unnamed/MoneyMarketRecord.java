package unnamed;

public final class MoneyMarketRecord extends DataRecord {
    
    private double open, close;
    private int count;
    private long time;
    
    public MoneyMarketRecord() {
        this.open = Double.NaN;
        this.close = Double.NaN;
        this.count = Integer.MIN_VALUE;
        this.time = Long.MIN_VALUE;
    }
        
    public final void setOpen(final String s) {
        this.open = Double.valueOf(s);
        
        if(this.open == -1)
            this.open = Double.NaN;
    }
    
    public final void setClose(final String s) {
        this.close = Double.valueOf(s);
        
        if(this.close == -1)
            this.close = Double.NaN;
    }
    
    public final void setCount(final String s) {
        this.count = Integer.parseInt(s);
        
        if(this.count == -1)
            this.count = Integer.MIN_VALUE;
    }
    
    public final void setTime(final String s) {
        this.time = Long.parseLong(s);
        
        if(this.time == -1)
            this.time = Long.MIN_VALUE;
    }
}
