package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads text lines from the request's transport and passes them on to the
 * request's callback.
 */

public class ContentLoader extends DataLoader implements AddNoteConstants {
  /** List of data lines read */
  private Vector lines = new Vector();
  /** True if for binary streaming */
  private boolean binary = false;
  /** True while reading data */
  private boolean running = false;
  /** Creation time, for the Trq report */
  private long startTime = System.currentTimeMillis();

  /**
   * Creates a new ContentLoader to perform work for the supplied Request
   * object.
   * @param connection connection object defining request
   * @param binary true to hand each line on as soon as it is read
   */
  public ContentLoader(Request connection, boolean binary) {
    this.connection = connection;
    this.binary = binary;
    // start is either a URL string or a {url, body} pair.
    if (connection.start instanceof String)
      url = (String)connection.start;
    else {
      String[] s = (String[])connection.start;
      url = s[0];
      body = s[1];
    }
    source = (RequestCallback)connection.owner;
    // The result is this same vector, so the callback reads the lines through connection.end.
    connection.end = lines;
  }

  /**
   * Starts the reading thread.
   */
  public final void prepare() {
    super.prepare();
    running = true;
    thread = new Thread(this, "ContentLoader-" + 0);
    thread.start();
  }

  /**
   * Close connection if open.
   */
  public final void cancel(String msg) {
    // Only an unfinished loader is cancelled. A null msg stops it without calling onError.
    if (!isFinished()) {
      super.cancel(msg);
      if (msg != null) {
        connection.text = msg;
        if (source != null)
          source.onError(connection, new Exception("CL.stop"));
      }
      // Clearing running ends parse's loop and keeps it from logging the error caused by the close
      // below.
      running = false;
      lines.removeAllElements();

      try {
        requestHandler.close();
      } catch (Exception ex) {}
    }
  }

  /**
   * Adds a cache key to the request.
   */
  protected final boolean connect() {
    // Appended with '&', so url must already carry a query string.
    url += "&cachekey=" + StringUtil.cacheKey();
    connection.start = url;

    return true;
  }


  /**
   * Reads the lines and insert into the buffer. If this is a binary stream
   * notify the data receiver after each line has been read.
   */
  protected final boolean parse() {
    try {
      String line;
      BufferedReader reader = null;
      if (!binary)
        reader = new BufferedReader(new InputStreamReader(input));
      long len = requestHandler.getContentLength();
      // An unknown length (-1) is treated as 0, meaning read until end of stream or an end marker.
      if (len == -1)
        len = 0;
      long sofar = 0;
      while (running && (len == -1 || len == 0 || sofar < len)) {
        if (binary) {
          line = AppUtil.readLine(input);
        }
        else
          line = reader.readLine();
        if (line == null) {
          return true;
        }
        lines.addElement(line);
        // Counts each line as its characters plus a CRLF. With a known length, reading stops once
        // this estimate reaches it.
        sofar += line.length() + 2;
        // "response.end" always ends reading; a bare "end" ends it only when no length is known.
        if (line.equals("response.end") || len == 0 && line.equals("end")) {
          return true;
        }
        // In binary mode each line is handed on by itself, so lines holds at most one line between
        // callbacks.
        if (running && binary) {
          if (source != null)
            source.onResult(connection);
          lines.removeAllElements();
        }
      }

      return true;
    } catch (Exception ex) {
      error = ex;
      // Errors after cancel come from the closed stream and are not logged.
      if (running)
        Logger.error("CL.01", ex);
      return false;
    }
  }
  

  /**
   * Called when parse() is completed. Reports the transport type and Trq time.
   */
  protected final boolean onComplete() {
    // Trq is measured in ms from when this loader was created, not from the connect.
    long t2 = System.currentTimeMillis() - startTime;

    connection.text = requestHandler.getType()
      + " Trq=" + t2;
    connection.timestamp = t2;
    if (source != null)
      source.onResult(connection);
    
    return true;
  }

  protected final void reportError(String s, String className, Exception ex, boolean external) {
    super.reportError(s, className, ex, external);
  }
}
