package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP transport to the data host; the request body, if any, is POSTed.
 */
public final class HttpTransport implements Transport {
  private HttpURLConnection connection = null;
  private InputStream input = null;
  private long contentLength = 0;

  /**
   * Opens the URL on the host and sends the request.
   *
   * @param host the name of the host to connect to
   * @param url the path and query
   * @param body the form-encoded request body, or null for a GET
   * @param timeout the read timeout, in milliseconds
   */
  public final void open(String host, String url, String body, int timeout)
      throws IOException {
    Logger.trace("HT:open " + url + " " + host);
    connection = (HttpURLConnection)new URL("http", host, url).openConnection();
    connection.setUseCaches(false);
    connection.setConnectTimeout(timeout);
    connection.setReadTimeout(timeout);
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      out.write(body.getBytes("ISO-8859-1"));
      out.close();
    }
    input = connection.getInputStream();
    contentLength = connection.getContentLength();
  }

  public final long getContentLength() {
    return contentLength;
  }

  public final InputStream getInputStream() {
    return input;
  }

  public final void close() throws IOException {
    if (input != null)
      input.close();
    input = null;
    if (connection != null)
      connection.disconnect();
    connection = null;
  }

  /**
   * Returns "http".
   * @return "http".
   */
  public final String getType() {
    return "http";
  }
}
