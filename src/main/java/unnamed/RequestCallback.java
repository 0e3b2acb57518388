package unnamed;

public interface RequestCallback
{

  //~ Methods ------------------------------------------------------------------------------------

  public void onResult(RequestPacket pPacket);

  public void onError(RequestPacket pPacket, Exception e);
}
