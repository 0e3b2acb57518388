package unnamed;

public final class MoneyMarketRecord extends DataRecord {
    
    private double sevenDayYield, annualizedYield;
    private int averageMaturity;
    private long netAssets;
    
    public MoneyMarketRecord() {
        this.sevenDayYield = Double.NaN;
        this.annualizedYield = Double.NaN;
        this.averageMaturity = Integer.MIN_VALUE;
        this.netAssets = Long.MIN_VALUE;
    }
        
    public final void setSevenDayYield(final String s) {
        this.sevenDayYield = Double.valueOf(s);
        
        if(this.sevenDayYield == -1)
            this.sevenDayYield = Double.NaN;
    }
    
    public final void setAnnualizedYield(final String s) {
        this.annualizedYield = Double.valueOf(s);
        
        if(this.annualizedYield == -1)
            this.annualizedYield = Double.NaN;
    }
    
    public final void setAverageMaturity(final String s) {
        this.averageMaturity = Integer.parseInt(s);
        
        if(this.averageMaturity == -1)
            this.averageMaturity = Integer.MIN_VALUE;
    }
    
    public final void setNetAssets(final String s) {
        this.netAssets = Long.parseLong(s);
        
        if(this.netAssets == -1)
            this.netAssets = Long.MIN_VALUE;
    }
}
