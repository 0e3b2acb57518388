package unnamed;

public class OptionRecord extends DataRecord {
    
    private long startTime, endTime, openTime;
    private double price, strike, rate;
    private int kind, quantity, lotSize, stage, flags;
    private String name;
    private boolean enabled2;
    
    public OptionRecord() {
        this.startTime = Long.MIN_VALUE;
        this.name = null;
        this.enabled2 = false;
        this.kind = Integer.MIN_VALUE;
        this.price = Double.NaN;
        this.strike = Double.NaN;
        this.quantity = Integer.MIN_VALUE;
        this.lotSize = Integer.MIN_VALUE;
        this.rate = Double.NaN;
        this.stage = Integer.MIN_VALUE;
        this.endTime = Long.MIN_VALUE;
        this.openTime = Long.MIN_VALUE;
        this.flags = Integer.MIN_VALUE;
    }
    
    public final boolean isEnabled2() {
        return this.enabled2;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final long getStartTime() {
        return this.startTime;
    }    
    
    // only the kinds 13, 14 and 15 are passed on, any other reads as 0
    public final int getKind() {
        
        int d;
        
        if(this.kind == 13)
            d = 13;
        else if(this.kind == 14)
            d = 14;
        else if(this.kind == 15)
            d = 15;
        else
            d = 0;
        
        return d;
    }    
    
    public final double getPrice() {
        return this.price;
    }
    
    public final int getQuantity() {
        return this.quantity;
    }
    
    public final double getStrike() {
        return this.strike;
    }
    
    public final int getLotSize() {
        return this.lotSize;
    }
    
    public final long getOpenTime() {
        return this.openTime;
    }    
    
    public final double getRate() {
        return this.rate;
    }
    
    public final int getStage() {
        return this.stage;
    }
    
    public final void setName(final String x) {
        this.name = x;
    }
    
    public final void setStartTime(final String x) {
        
        this.startTime = Long.parseLong(x);
        
        if(this.startTime < 0)
            this.startTime = Long.MIN_VALUE;
    }
    
    public final void setOptionType(final String x) {
        
        this.kind = Integer.parseInt(x);
        
        if(this.kind == -1)
            this.kind = Integer.MIN_VALUE;
    } 
        
    public final void setKind(final int x) {
        
        if(x != -1)
            this.kind = x;
        else
            this.kind = Integer.MIN_VALUE;
        
    } 
    
    public final void setOpenTime(final String x) {
        
       this.openTime = Long.parseLong(x);
        
        if(this.openTime == -1)
            this.openTime = Long.MIN_VALUE;
    } 
        
    public final void setElapsedTime(final long x) {
        
        if(x != -1)
            this.openTime = x;
        else
            this.openTime = Long.MIN_VALUE;
        
    }    
    
    public final void setFlags(final String x) {
        
        this.flags = Integer.parseInt(x);
        
        if(this.flags == -1)
            this.flags = Integer.MIN_VALUE;
    }
    
    public final void setEndTime(final String x) {
        
       this.endTime = Long.parseLong(x);
        
        if(this.endTime == -1)
            this.endTime = Long.MIN_VALUE;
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
    
    public final void setLotSize(final String x) {
        this.lotSize = Integer.parseInt(x);
        
        if(this.lotSize == -1)
            this.lotSize = Integer.MIN_VALUE;
    }
    
    public final void setRate(final String x) {
        this.rate = Double.valueOf(x);
        
        if(this.rate == -1)
            this.rate = Double.NaN;
    }
    
    public final void setStage(String x) {
        this.stage = Integer.parseInt(x);
        
        if(this.stage == -1)
            this.stage = Integer.MIN_VALUE;
    }
    
    public final void enable() {
        this.enabled2 = true;
    }
    
    public final void disable() {
        this.enabled2 = false;
    }    
}
