/*
 * Holds the fields of one option quote, filled from text by setters: expiry, bid, ask, strike
 * price, lot size, a put or call flag and others. Each field starts at a sentinel: NaN for
 * doubles, the MIN_VALUE of its type for ints and longs, and null for the name. The setters turn
 * an input of -1 into that sentinel. Two fields also have an already-parsed setter, kind through
 * setKind and openTime through setElapsedTime, and each follows the same -1 rule as its String
 * form.
 */
package unnamed;

public class OptionRecord extends DataRecord {
    
    private long expiry, prevVolume, openTime;
    private double bid, ask, strikePrice;
    private int kind, quantity, lotSize, stage, flags;
    private String name;
    /**
     * Starts false, so a record reads as a call until markPut is called.
     */
    private boolean put;
    
    public OptionRecord() {
        this.expiry = Long.MIN_VALUE;
        this.name = null;
        this.put = false;
        this.kind = Integer.MIN_VALUE;
        this.bid = Double.NaN;
        this.ask = Double.NaN;
        this.quantity = Integer.MIN_VALUE;
        this.lotSize = Integer.MIN_VALUE;
        this.strikePrice = Double.NaN;
        this.stage = Integer.MIN_VALUE;
        this.prevVolume = Long.MIN_VALUE;
        this.openTime = Long.MIN_VALUE;
        this.flags = Integer.MIN_VALUE;
    }
    
    public final boolean isPut() {
        return this.put;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final long getExpiry() {
        return this.expiry;
    }    
    
    // only the kinds 13, 14 and 15 are passed on, any other reads as 0
    public final int getKind() {
        
        // Kinds are tested one by one. For example, a stored 14 returns 14, while the unset
        // sentinel and a 12 both return 0, so callers cannot tell an unset kind from an
        // unsupported one.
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
    
    public final double getBid() {
        return this.bid;
    }
    
    public final int getQuantity() {
        return this.quantity;
    }
    
    public final double getAsk() {
        return this.ask;
    }
    
    public final int getLotSize() {
        return this.lotSize;
    }
    
    public final long getOpenTime() {
        return this.openTime;
    }    
    
    public final double getStrikePrice() {
        return this.strikePrice;
    }
    
    public final int getStage() {
        return this.stage;
    }
    
    public final void setName(final String x) {
        this.name = x;
    }
    
    /**
     * Unlike the other setters, any negative expiry, not just -1, is turned into the sentinel, so
     * "-5" becomes Long.MIN_VALUE. Non-numeric text throws NumberFormatException.
     */
    public final void setExpiry(final String x) {
        
        this.expiry = Long.parseLong(x);
        
        if(this.expiry < 0)
            this.expiry = Long.MIN_VALUE;
    }
    
    /**
     * Writes the same field as setKind; getKind later narrows it to the three passed-on values.
     */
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
        
    /**
     * Writes openTime, the same field setOpenTime fills, so whichever runs last wins.
     */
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
    
    public final void setPrevVolume(final String x) {
        
       this.prevVolume = Long.parseLong(x);
        
        if(this.prevVolume == -1)
            this.prevVolume = Long.MIN_VALUE;
    }    
    
    /**
     * A string of "-1" or "-1.0" becomes NaN; any other negative price is kept as parsed.
     */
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
    
    public final void setLotSize(final String x) {
        this.lotSize = Integer.parseInt(x);
        
        if(this.lotSize == -1)
            this.lotSize = Integer.MIN_VALUE;
    }
    
    public final void setStrikePrice(final String x) {
        this.strikePrice = Double.valueOf(x);
        
        if(this.strikePrice == -1)
            this.strikePrice = Double.NaN;
    }
    
    public final void setStage(String x) {
        this.stage = Integer.parseInt(x);
        
        if(this.stage == -1)
            this.stage = Integer.MIN_VALUE;
    }
    
    /**
     * markPut and markCall set the put flag both ways, so a record can be switched after parsing.
     */
    public final void markPut() {
        this.put = true;
    }
    
    public final void markCall() {
        this.put = false;
    }    
}
