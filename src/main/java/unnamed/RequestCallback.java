/*
 * Receives a Request on success, or the Request plus an Exception on failure.
 */
package unnamed;

public interface RequestCallback
{

  //~ Methods ------------------------------------------------------------------------------------

  public void onResult(Request pPacket);

  public void onError(Request pPacket, Exception e);
}
