package unnamed;

/**
 * An item saved per symbol with the server's trendline.save: enabled items are
 * sent, each as its toString().
 */
public interface ValueItem {
  public boolean isEnabled();
}
