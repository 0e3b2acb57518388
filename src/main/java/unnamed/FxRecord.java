package unnamed;

public final class FxRecord extends DataRecord {
    
    private double price, strike;
    private int quantity, stage;
    
    public FxRecord() {
        price = Double.NaN;
        strike = Double.NaN;
        quantity = Integer.MIN_VALUE;
        stage = 0;
    }
    
    public final double getPrice() {
        return this.price;
    }

    public final double getStrike() {
        return this.strike;
    }
    
    public final void setPrice(final String x) {
        this.price = Double.valueOf(x);
        
        if(this.price == -1)
            this.price = Double.NaN;
    }

    public final void setStrike(final String x) {
        this.strike = Double.valueOf(x);
        
        if(this.strike == -1)
            this.strike = Double.NaN;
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
