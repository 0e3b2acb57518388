package unnamed;

public final class FundRecord extends DataRecord {
    
    private double offer, returnOfCapital, shortTermGains, midTermGains, longTermGains;
    private double nav, unallocatedDistributions;
    
    public FundRecord() {
        this.nav = Double.NaN;
        this.offer = Double.NaN;
        this.returnOfCapital = Double.NaN;
        this.unallocatedDistributions = Double.NaN;
        this.shortTermGains = Double.NaN;
        this.midTermGains = Double.NaN;
        this.longTermGains = Double.NaN;
    }
    
    public final void setNav(final String s) {
        this.nav = Double.valueOf(s);
        
        if(this.nav == -1)
            this.nav = Double.NaN;
    }        
    
    public final void setOffer(String s) {
        
        this.offer = Double.valueOf(s);
        
        if(this.offer == -1)
            this.offer = Double.NaN;
    }
    
    public final void setReturnOfCapital(String s) {        
        
        this.returnOfCapital = Double.valueOf(s);
        
        if(this.returnOfCapital == -1)
            this.returnOfCapital = Double.NaN;
    }
    
    public final void setUnallocatedDistributions(final String s) {
        this.unallocatedDistributions = Double.valueOf(s);
        
        if(this.unallocatedDistributions == -1)
            this.unallocatedDistributions = Double.NaN;
    }
    
    public final void setShortTermGains(String x) {
        this.shortTermGains = Double.valueOf(x);
        
        if(this.shortTermGains == -1)
            this.shortTermGains = Double.NaN;
    }
    
    public final void setMidTermGains(String x) {
        this.midTermGains = Double.valueOf(x);
        
        if(this.midTermGains == -1)
            this.midTermGains = Double.NaN;
    }
    
    public final void setLongTermGains(String x) {
        this.longTermGains = Double.valueOf(x);
        
        if(this.longTermGains == -1)
            this.longTermGains = Double.NaN;
    }
}
