package unnamed;

import java.awt.Image;

final public
  class TreeItem {

  public TreeItem(String symbol, String description) {
    this(symbol, description, null, null);
  }

  public TreeItem(String symbol, String description, boolean indexed) {
    this(symbol, description, null, null);
    this.indexed = indexed;
  }
 
  private TreeItem(String symbol, String description, 
              Image image, Image selectedImage) {
    this.symbol = symbol;
    this.description = description;
    this.image = null;
    this.selectedImage = null;
  }

  private Image image;
  private Image selectedImage;

  public String symbol;
  public String description; 
  public boolean visible; 
  public boolean indexed;

  public Object data;

  public boolean selected;
  public boolean expanded; 
  public boolean marked;
  public boolean enabled;

  public TreeItem parent;
  public TreeItem right;
  public TreeItem firstChild;

  public final boolean hasChildren() {
    return (firstChild != null);
  } 

  public final Image getImage(boolean expanded) {
    return (expanded && selectedImage != null) ? selectedImage : image;
  }
  
  public final 
    static String describe(final TreeItem item) {
    final StringBuffer buf = new StringBuffer();
    final TreeItem node = item;
    buf.append("<");
    buf.append("");
    buf.append(node == null ? "null" : node.symbol);
    buf.append(".");
    buf.append((node == null || node.description == null) 
               ? "null" : node.description.toString());
    buf.append(">");
    return buf.toString();
  }
}
