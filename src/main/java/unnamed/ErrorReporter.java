/*
 * Builds one plain-text error report while holding Logger.lock and hands it to a background
 * ReportSender. report() appends the header, the error and warning counts, the request counts of
 * the current GlobalContext, the optional details and the cause's stack trace, and then the
 * numbered Logger messages. It then adds one section for each client of each GlobalContext
 * instance. When includeData is set, it also adds quote data, history and events. The two worker
 * threads are started once, in the static block, so they are running before any report is sent.
 */
package unnamed;

/**
 * Builds a detailed report of an error from the Logger contents and the
 * state of the open chart contexts.
 */

public final class ErrorReporter extends Thread {
  /**
   * Shared by every call to report(); the finished text goes to it through send() at the end of
   * report().
   */
  private static ReportSender rsender = new ReportSender();

  private static final ReportWorker dengine = new ReportWorker();

  static {
    rsender.start();
    dengine.start();
  }
  
  /**
   * Builds the report.
   *
   * @param header report header text
   * @param cause exception whose stack trace is included
   * @param details additional text to include
   * @param includeData true to include quote data, history and events
   */
  public static final void report(String header, Exception cause,
      String details, boolean includeData) {
    // The trace is printed before the lock is taken, so it still appears if building the report
    // fails or blocks.
    if (cause != null)
      cause.printStackTrace();
    // Each Logger vector is also locked while it is walked, so its size cannot change between the
    // size() check and elementAt().
    synchronized (Logger.lock) {
      try {
        String ooops = header;

        ooops += "\r\n" + " Errors=" + Logger.errorCount
          + " Warns=" + Logger.warningCount;

        GlobalContext global;
        if ((global = GlobalContext.getInstance()) != null)
          ooops += " Nsyms=" + global.pendingRequests
            + "/" + global.requestLimit
            + " Contexts=" + GlobalContext.instances.size()
            + "\r\n";

        ooops += "\r\n";

        if (details != null) {
          ooops += details;
          ooops += "\r\n";
        }

        if (cause != null) {
          ooops += Logger.stackTrace(cause);
          ooops += "\r\n";
        }

        //include message buffer
        synchronized (Logger.messages) {
          for (int i=0; i<Logger.messages.size(); i++) {
            ooops += StringUtil.formatIndex(i) + ": " +
              (String)Logger.messages.elementAt(i) + "\r\n";
          }
        }

        ooops += "\r\n";

        //options for multiple clients
        for (int i=0; i<GlobalContext.instances.size(); i++) {
          GlobalContext g = (GlobalContext)GlobalContext.instances.elementAt(i);
          // c restarts at 0 for each GlobalContext, so "Context 0" can appear once per instance.
          // Each client has its own try, so a failing client (for example, one that is not a
          // ChartController) loses only its own section.
          for (int c=0; c<g.clients.size(); c++) {
            try {
              ChartController cc = (ChartController)g.clients.elementAt(c);
              ooops += "Context " + c + ": " + "\r\n";
              ooops += buildHeader(g) + "\r\n";
              ooops += "\r\n";
              ooops += "<User user=" + g.userName
                + " key=" + GlobalContext.clientVersion
                + (GlobalContext.clientVersion == "<INIT_KEY>" ?
                    "/INITKEY" : "")
                + " IP=" + g.serverOverride
                + " server=" + g.server
                + "\r\n" + "    param.symbol=" + g.getParameter("symbol") + ">";
              ooops += "\r\n" + "\r\n" + "\r\n";
              ooops += "\r\n";
  
              if (includeData) {
                try {
                  // If the chart panel or its series cannot be read, only the quotedata line is
                  // dropped; the rest of the section stays.
                  StockSeries s = cc.chartPanel.series;
                  ooops += "quotedata<" + s + ">" + "\r\n";
                } catch (Exception ex) {
                }
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }

        ooops += "\r\n";

        if (includeData) {
          synchronized (Logger.history) {
            for (int i=0; i<Logger.history.size(); i++) {
              ooops += "History." + StringUtil.formatIndex(i) + ": " +
                (String)Logger.history.elementAt(i) + "\r\n";
            }
          }

          ooops += "\r\n";

          synchronized (Logger.events) {
            for (int i=0; i<Logger.events.size(); i++) {
              ooops += "Event." + StringUtil.formatIndex(i) + ": " +
                (String)Logger.events.elementAt(i) + "\r\n";
            }
          }

          ooops += "\r\n";
        }

        GlobalContext current;
        // The report is sent only when a current GlobalContext exists; otherwise the built text is
        // discarded. The sender name falls back to the session id when there is no user name.
        if ((current = GlobalContext.getInstance()) != null) {
          String from = (current.userName != null ? current.userName :
            GlobalContext.sessionId) + "@quoteviewer.example";
          // At most the first 50 characters of the header go into the subject, so an 80-character
          // header is cut to 50.
          String subject = "1.9.9.4343f "
            + (header.length() > 50 ? header.substring(0, 50) : header);
          rsender.send(from, current.feedbackEmail, subject, ooops);
        }
      } catch (Exception ex) {
        // Any failure while building aborts the whole report, which is then neither sent nor
        // retried.
        ex.printStackTrace();
      }
    }
  }

  /**
   * Each group of system properties is read inside its own try, because getProperty can throw
   * SecurityException; a failed group is left out and the rest of the header is still built.
   */
  private static final String buildHeader(GlobalContext g) {
    String ooops = "<General version=1.9.9.4343f";
        
    try {
      String os = System.getProperty("os.name")+"|"
        +System.getProperty("os.arch")+"|"
        +System.getProperty("os.version");
      ooops += " os=" + os;
    } catch (Exception ex) {}
    try {
      String jvm = System.getProperty("java.vendor")+"|"
          +System.getProperty("java.version");
      ooops += " jvm=" + jvm;
    } catch (Exception ex) {}
    ooops += " id=" + GlobalContext.sessionId
      + "\r\n" + " host=" + g.host + "/" + g.baseHost
      + "\r\n" + " baseURL= " + g.codeBase
      + "\r\n" + " pageURL= " + g.documentBase
      + ">";
    
    return ooops;
  }
}
