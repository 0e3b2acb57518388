/*
 * Watches a DataLoader on a background thread until it reaches states 1, 2 and 3 in turn, polling
 * every 10 ms, with each step allowed the config's current timeout. If a step times out, the
 * loader is cancelled with a step-numbered message and the config is increased; if all three are
 * reached, it is decreased. start prepares the loader before launching the thread.
 */
package unnamed;

public final class RequestWatcher implements Runnable {
    
    private static int threadCount = 0;
    
    private DataLoader source;
    private Task listener;
    private Thread thread;
    private boolean cancelled;
    
    /** Creates a new instance of RequestWatcher */
    public RequestWatcher(final DataLoader source, final Task listener) {
        this.source = source;
        this.listener = listener;
    }
    
    public final void start() {
        
        this.source.prepare();
        
        // The count is static and shared by all instances and only numbers thread names, e.g. the
        // second watcher started runs as "RequestWatcher-2".
        threadCount++;
        
        this.thread = new Thread(this, "RequestWatcher-" + String.valueOf(threadCount));
        this.thread.start();
    }
    
    public final void cancel() {
        this.source.cancel((String)null);
        // Read by the watcher thread in waitForStep, so a timeout at step 1 or 2 after cancel
        // returns without the error message.
        this.cancelled = true;
        this.thread = null;
    }

    public final void run() {
        
        try {
            
            int step = 1;
            
            if(!this.waitForStep(step, step + "#There was an error retreiving the data for your symbol.")) 
                return; 
            
            step++;
            
            if(!this.waitForStep(step, step + "#There was an error retreiving the data for your symbol.")) 
                return; 
            
            step++;
            
            if(!this.waitForStep(step, step + "#There was an error retreiving the data for your symbol.")) 
                return; 
            
            this.source.getConfig().decrease();
            
        } catch(final InterruptedException e) {
            
            System.out.println("RqWatcher.InterruptedException");
            return;
            
        } finally {
            // Runs after success, timeout or interruption alike, so the listener always learns
            // whether state 3 was reached.
            this.listener.setDone(this.isThirdStepReady());
        }
    }
    
    private boolean isThirdStepReady() {
        return this.source.hasState(3);
    }

    private final boolean waitForStep(final int step, final String msg) throws InterruptedException {
        
        final long time = System.currentTimeMillis();
        
        //wait until the step is reached or the request times out

        while((System.currentTimeMillis() - time) <= this.source.getConfig().getCurrent() && !this.source.hasState(step)) 
            Thread.sleep(10L);
            
        // Rechecked because the loop also ends when the timeout elapses.
        if(!this.source.hasState(step)) {
                    
            //a cancelled request reports no error, except for step 3
            if(this.cancelled && step != 3)
                return false;
                
            this.source.cancel(msg);
            this.source.getConfig().increase();
            return false;
   
        } else {            
            return true;
        }
    }        
    
}
