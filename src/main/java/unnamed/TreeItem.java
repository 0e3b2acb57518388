/*
 * Holds one node of a tree view: a display name, a key, flags and an attached object, linked to
 * other nodes through its parent, first child and next sibling (right).
 */
package unnamed;

import java.awt.Image;

final public
  class TreeItem {

  public TreeItem(String name, String key) {
    this(name, key, null, null);
  }

  public TreeItem(String name, String key, boolean indexed) {
    this(name, key, null, null);
    this.indexed = indexed;
  }
 
  private TreeItem(String name, String key, 
              Image image, Image selectedImage) {
    this.name = name;
    this.key = key;
    this.image = null;
    this.selectedImage = null;
  }

  private Image image;
  private Image selectedImage;

  public String name;
  public String key; 
  public boolean chartable;
  public boolean indexed;

  public Object data;

  public boolean taggable;
  public boolean watchList;
  public boolean marked;
  public boolean enabled;

  public TreeItem parent;
  public TreeItem right;
  public TreeItem firstChild;

  public final boolean hasChildren() {
    // A node is a leaf exactly when it has no first child; its siblings hang off right.
    return (firstChild != null);
  } 

  public final Image getImage(boolean expanded) {
    // The selected image is returned only when the node is expanded and that image is set;
    // otherwise the plain image is returned.
    return (expanded && selectedImage != null) ? selectedImage : image;
  }
  
  public final 
    static String describe(final TreeItem item) {
    // Builds a label of the form "<name.key>" that tolerates nulls, e.g. "<Stocks.S1>",
    // "<Stocks.null>" when the key is null, and "<null.null>" for a null item.
    final StringBuffer buf = new StringBuffer();
    buf.append("<");
    buf.append(item == null ? "null" : item.name);
    buf.append(".");
    buf.append((item == null || item.key == null) 
               ? "null" : item.key);
    buf.append(">");
    return buf.toString();
  }
}
