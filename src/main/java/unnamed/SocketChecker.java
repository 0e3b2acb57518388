/*
 * Runs a background loop that sends a status request about every five minutes and waits up to 15
 * seconds for its answer. It keeps the result in the static socketOk flag and raises an alert only
 * when that flag changes. A change to failed always alerts, while a recovery alerts only after the
 * first check. Answers delivered to onResult are logged line by line. The loop stops when running
 * turns false or the sleep is interrupted.
 */
package unnamed;

import java.util.Vector;

/**
 * Socket checker service
 * Every 5 minutes detect socket availability, if it changes, notify user
 */
public final class SocketChecker extends BaseService implements RequestCallback {
    public static boolean socketOk = false;
    private static BaseService instance = null;
    private Task pendingRequest = null;
    public final synchronized void execute() {}
    private SocketChecker() {
        super("SocketChecker");
    }
    public final  void run() {
        Logger.debug("## SocketChecker started");
        boolean firstRun = true;
        // The loop tests only running, so idx just gives each request a distinct, increasing id.
        for (int idx = 1; running;) {
            try {
                long time = System.currentTimeMillis();
                // The deadline is taken before the request, so the 300000 ms (five minute) period
                // includes the time spent waiting for the answer.
                long next = time + 300000L;
                try {
                    // The random cachekey value makes each request URL differ.
                    Request task = new Request(idx++, "status", "/servlet/StatusServer?" + "&cachekey=" + Math.random(), null, this);
                    pendingRequest = new DataRequest().transform(task);
                    // A false result means no answer came within 15000 ms; the throw below sends
                    // it down the same failure path as any exception.
                    if (pendingRequest.waitFor(15000L)) {
                        String msg = "Socket OK " + (System.currentTimeMillis() - time);
                        if (!socketOk) {
                            socketOk = true;
                            // a recovery is reported only after the first check
                            if (!firstRun) {
                                Logger.alert("SocketCheckerService " + msg);
                            }
                        }
                        Logger.debug("SocketCheckerService" + msg);
                        Logger.log("SocketCheckerService" + msg);
                    } else {
                        throw new Exception("no status answer");
                    }
                } catch (Exception e) {
                    String msg = "Socket error " + (System.currentTimeMillis() - time) + " " + e.getMessage();
                    if (socketOk) {
                        socketOk = false;
                        Logger.alert("SocketCheckerService" + msg);
                    }
                    // A request left unanswered is cancelled before the next cycle replaces
                    // pendingRequest.
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                    Logger.debug("SocketCheckerService" + msg);
                    Logger.log("SocketCheckerService" + msg);
                }
                firstRun = false;
                // Sleeps only for what is left of the period, e.g. a 15000 ms wait leaves a 285000
                // ms sleep.
                Thread.sleep(next - System.currentTimeMillis());
            } catch (InterruptedException e) {
                break;
            }
        }

        Logger.debug("## SocketChecker finished");
    }
    public final  void onResult(Request qinfo) {
        // The result's end field is expected to hold a Vector of Strings, each logged as one
        // message.
        Vector data = (Vector) qinfo.end;
        for (int i = 0; i < data.size(); i++) {
            String msg;
            Logger.debug(msg = (String) data.elementAt(i));
            Logger.log(msg);
        }
    }
    public final  void onError(Request qinfo, Exception e) {
        Logger.log("handleException:" + qinfo.start);
    }
}
