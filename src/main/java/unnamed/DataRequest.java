/*
 * Runs one data load per instance on a background RequestWatcher and lets callers poll or wait for
 * it. transform picks a DataLoader from the request label and a Transport from the label and
 * SocketChecker.socketOk, applies the config, and starts the watcher. Completion is recorded
 * through setDone and observed by isDone and waitFor. fetchData wraps this into a blocking call
 * with a 30-second limit and collects results through a VectorResultCallback.
 */
package unnamed;

import java.util.Vector;

/**
 * Remote network request to load requested data to a chart.
 */
public final class DataRequest implements Task, Transformer {
    /**
     * Shared by all instances so that counter increments from concurrent transform calls are not
     * lost.
     */
    private static Object lock = new Object();
    private static int counter = 1;
    
    private RequestWatcher worker;
    private DataLoader handler;
    private RequestConfig options;
    /**
     * Volatile because it is written through setDone and read in waitFor's polling loop, possibly
     * on different threads.
     */
    private volatile boolean done;

    // Constructor
    // -----------------------------------------------------------------------
    public DataRequest() {
        this(RequestConfig.DEFAULT);
    }

    public DataRequest(RequestConfig options) {
        this.done = false;
        this.options = options;
    }
    
    // Transformer
    // -----------------------------------------------------------------------
    public final Task transform(Request pre) {
        synchronized(lock) {
            counter++;
        }
        // Set before the handler is built, so the loader created from pre can reach this request.
        pre.value = this;
        handler = createHandler(pre.label, pre);
        handler.setTransport( createTransport(pre.label) );
        handler.setConfig(options);
        worker = new RequestWatcher(handler, this);
        worker.start();
        return this;
    }

    // Task
    // -----------------------------------------------------------------------
    public final void cancel() {
        if (worker != null) {
            worker.cancel();
        }
        // Cleared so a repeated cancel does nothing.
        worker = null;
    }

    /**
     * Polls every 10 ms from the time of entry and returns done at the end, so true means the
     * request finished within the timeout; a 30000 ms timeout allows about 3000 polls.
     */
    public final boolean waitFor(long timeout) throws InterruptedException {
        long until = System.currentTimeMillis();
        while (!done && (System.currentTimeMillis() - until < timeout)) {
            Thread.sleep(10);
        }
        return done;
    }
    
    public final boolean isDone() {
        return done;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Only valid after transform, since handler is null until then.
     */
    public final Throwable getError() {
        return handler.getError();
    }

    // Utils 
    // -----------------------------------------------------------------------
    /**
     * Creates the handler for the given request type.
     */
    public final static DataLoader createHandler(String type, Request pre) {
        // "quotedata" and "preloaddata" use QuoteLoader; "streamdata" gets a ContentLoader with
        // true only when sockets passed the check, and every other label gets false.
        if (type.equals("quotedata") || type.equals("preloaddata")) {
            return new QuoteLoader(pre);
        } else if (type.equals("streamdata") && SocketChecker.socketOk) {
            return new ContentLoader(pre, true);
        } else {
            return new ContentLoader(pre, false);
        }
    }
    
    /**
     * Creates the transport for the given request type.
     */
    public static final Transport createTransport(String type) {
        // "status" requests always use sockets, even when socketOk is false.
        if (SocketChecker.socketOk || type.equals("status")) {
            return new SocketTransport();
        } else {
            return new HttpTransport();
        }
    }
    
    
    public static final Vector fetch(String what) {
        return fetchData(what, null);
    }

    public static final Vector fetchData(String what, String context) {
        final VectorResultCallback items = new VectorResultCallback();
        // With a context the parameter is the two-element array {what, context}; otherwise it is
        // the bare string.
        final Object param = context != null ? (Object)new String[] {what, context} : (Object)what;
        final Task task = new DataRequest().transform(new Request(0, "default", param, null, items));
        try {
            final boolean done = task.waitFor(30000);
            // Null is returned on timeout or error, so callers must treat null as failure.
            if (!done) {
                task.cancel();
                Logger.warn("Request timeout: " + what);
                return null;
            }
        } catch (Exception e) {
            Logger.error("DP.002: " + what, e);
            return null;
        }
        return items.getItems();
    }
}
