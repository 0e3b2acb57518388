package unnamed;

public final class FxRecord extends DataRecord {
    
    private double bid, ask;
    private int quantity, stage;
    
    public FxRecord() {
        bid = Double.NaN;
        ask = Double.NaN;
        quantity = Integer.MIN_VALUE;
        stage = 0;
    }
    
    public final double getBid() {
        return this.bid;
    }

    public final double getAsk() {
        return this.ask;
    }
    
    public final void setBid(final String x) {
        this.bid = Double.valueOf(x);
        
        if(this.bid == -1)
            this.bid = Double.NaN;
    }

    public final void setAsk(final String x) {
        this.ask = Double.valueOf(x);
        
        if(this.ask == -1)
            this.ask = Double.NaN;
    }     
   
    public final void setQuantity(final String x) {
        this.quantity = Integer.parseInt(x);
        
        if(this.quantity == -1)
            this.quantity = Integer.MIN_VALUE;
    }   
    
    public final void setStage(final String x) {
        this.stage = Integer.parseInt(x);
        
        if(this.stage == -1)
            this.stage = 0;
    }
    
}
