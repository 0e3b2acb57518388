package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Interface to transport that supports socket communication.
 */
public final class SocketTransport implements Transport {
  private InetAddress address = null;
  private Socket socket = null;
  private String url = null;
  private InputStream input = null;
  private OutputStream output = null;

  private long contentLength = 0;

  /**
   * Opens an HTTP connection to the server.
   *
   * @param host the name of the host to connect to
   * @param url the URL
   * @param body ignored
   * @param timeout the socket read timeout, in milliseconds
   * @see java.net.Socket
   */
  public final void open(String host, String url, String body, int timeout)
      throws IOException {
    Logger.trace("ST:open " + url + " " + host);

    this.url = url;
    // open a connection to the server
    if (address == null)
      address = InetAddress.getByName(host);
    try {
      // Always connects to port 80. timeout applies only to reads, set below.
      socket = new Socket(address, 80);
    } catch (Exception ex) {
      Logger
        .warn("ST.open.1: " + host + " " + url
          + " " + timeout);
      throw new SocketException("SocketTransport.open.1");
    } catch (Throwable ex) {
      Logger
        .warn("ST.open.2: " + host + " " + url
          + " " + timeout);
      throw new SocketException("SocketTransport.open.2");
    }
    socket.setTcpNoDelay(true);
    // On close, lingers up to 250 seconds to send pending data.
    socket.setSoLinger(true, 250);
    // Read timeout in milliseconds; 0 means reads wait without limit.
    socket.setSoTimeout(timeout);

    // write the HTTP start line and headers
    StringBuffer sb = new StringBuffer();
    sb.append("GET ");
    sb.append(url);
    sb.append(" HTTP/1.1\r\n");
    sb.append("Accept: */*\r\n");
    sb.append("Accept-Language: en-us\r\n");
    sb.append("Connection: Keep-Alive\r\n");
    sb.append("User-Agent: QuoteViewer\r\n");
    sb.append("Cache-Control: no-cache\r\n");
    sb.append("Pragma: no-cache\r\n");
    sb.append("Host: " + host + "\r\n");
    sb.append("\r\n");

    // send the request and headers to the server
    output = socket.getOutputStream();
    PrintWriter printer = new PrintWriter(output);
    // output data and set input stream
    input = new BufferedInputStream(socket.getInputStream());
    printer.print(sb.toString());
    printer.flush();
    // parse the headers
    String hline = null;
    // Reads header lines up to the blank line, leaving input at the start of the body.
    while (!(hline = AppUtil.readLine(input)).equals("")) {
      if (hline.indexOf("Content-Length:") != -1)
        contentLength = StringUtil.parseLong(StringUtil
          .trim(hline.substring(15)), 0);
    }

    Logger.trace("ST contentLength=" + contentLength);
  }

  /**
   * Returns the content length in bytes for the content data.
   *
   * @return the content length
   */
  public final long getContentLength() {
    return contentLength;
  }

  /**
   * Returns an InputStream object which can be used to read from the HTTP
   * response.
   *
   * @return an InputStream object which can be used to read
   * from the HTTP response.
   */
  public final InputStream getInputStream() {
    return input;
  }

  /**
   * Closes all resources associated with this connection.
   */
  public final void close() throws IOException {
    Logger.trace("ST:close " + url);
    if (input != null)
      input.close();
    // Fields are nulled so a second close does nothing more.
    input = null;
    if (socket != null)
      socket.close();
    socket = null;
  }

  /**
   * Returns "socket".
   * @return "socket".
   */
  public final String getType() {
    return "socket";
  }

}
