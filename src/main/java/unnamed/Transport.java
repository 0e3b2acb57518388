package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Connection to the data host over which a loader reads its response.
 */
public interface Transport {
  public void open(String host, String url, String body, int timeout) throws IOException;

  public InputStream getInputStream();

  public void close() throws IOException;

  public long getContentLength();

  public String getType();
}
