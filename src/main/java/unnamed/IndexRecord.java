package unnamed;

public class IndexRecord extends DataRecord {
    
    private long prevVolume;
    
    public IndexRecord() {
        this.prevVolume = Long.MIN_VALUE;
    }

    public final void setPrevVolume(final String volume) {
        this.prevVolume = Long.parseLong(volume);
        
        if(this.prevVolume == -1)
            this.prevVolume = Long.MIN_VALUE;
    }    
    
}
