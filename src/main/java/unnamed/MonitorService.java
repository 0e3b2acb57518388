/*
 * Runs as a single background thread that gathers numeric samples into a shared Stats and logs
 * their count, mean, minimum and maximum about once a minute, then resets them. addSample and the
 * logging step both lock stats, so no sample can arrive between logging and reset. execute stops
 * the thread and clears the singleton, so the next getInstance call builds a fresh service.
 */
package unnamed;

/**
 * MonitorService is backgroud thread which logs statistics each minute.
 */
public final class MonitorService extends BaseService {
    private static BaseService instance = null;
    private Stats stats;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static final synchronized BaseService getInstance() {
        if (instance == null) {
            instance = new MonitorService();
        }
        return instance;
    }

    private MonitorService() {
        super("MonitorService");
        stats = new Stats();
    }
    
    public final void addSample(double sample) {
        synchronized (stats) {
            stats.count++;
            stats.sum += sample;
            stats.min = Math.min(stats.min, sample);
            stats.max = Math.max(stats.max, sample);
        }
    }
    
    /**
     * Clearing running ends the loop, and the interrupt wakes sleep with an InterruptedException,
     * which breaks out and triggers the final summary.
     */
    public final synchronized void execute() {
        if (instance != null) {
            instance.running = false;
            try {
                instance.interrupt();
            } catch (Exception ignored) {
            }
        }
        instance = null;
    }
    
    public final void run() {
        Logger.info("MonitorService started");
        stats.reset();
        while (running) {
            try {
                // The deadline is taken before logging so that the time spent logging is
                // subtracted from the sleep, keeping each cycle near 60 seconds.
                long next = System.currentTimeMillis() + 60000;
                try {
                    synchronized (stats) {
                        logSummary();
                        stats.reset();
                    }
                } catch (Exception e) {
                    Logger.log("MS.01: "+Logger.describe(e));
                }
                sleep( next - System.currentTimeMillis() );
            } catch (InterruptedException e) {
                break;
            }
        }
        logSummary();
        Logger.info("MonitorService finished");
    }
    
    private final void logSummary() {
        String logLine = null;
        synchronized (stats){
            // Nothing is logged when there are no samples, which also avoids dividing by zero; for
            // example, count 4 and sum 10 give a mean of 2.5.
            if (stats.count > 0) logLine = "MonitorService: " + StringUtil.formatInt(stats.count)
                                   + " " + StringUtil.formatDouble(stats.sum/stats.count)
                                   + " " + StringUtil.formatDouble(stats.min)
                                   + " " + StringUtil.formatDouble(stats.max);
        }
        if (logLine != null) {
            Logger.log(logLine);
            Logger.info(logLine);
        }
    }
}
