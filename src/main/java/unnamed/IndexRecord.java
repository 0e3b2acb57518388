package unnamed;

public class IndexRecord extends DataRecord {
    
    private long timeout;
    
    public IndexRecord() {
        this.timeout = Long.MIN_VALUE;
    }

    public final void setTimeout(final String time) {
        this.timeout = Long.parseLong(time);
        
        if(this.timeout == -1)
            this.timeout = Long.MIN_VALUE;
    }    
    
}
