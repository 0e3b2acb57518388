package unnamed;

public final class StreamOptions {
    
    // the arguments are not kept
    public StreamOptions(long timeStamp, double price,
                            long time, int tick, int offset, boolean flag) {
    }
}
