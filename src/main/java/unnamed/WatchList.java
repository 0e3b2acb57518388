package unnamed;

/** A user's watch list: its name, server id and tree node. */
public final class WatchList {
  public String name;
  public int id;
  public TreeItem node;
}
