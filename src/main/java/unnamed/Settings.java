/*
 * Holds named setting values in a tree of nodes. A lookup checks this node's own table, then its
 * children in order, then the parent chain. The typed getters wrap that lookup, while every write
 * touches only the local table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class Settings {

  private Hashtable values = new Hashtable();

  private Settings parent = null;

  private Vector children = new Vector();

  public Settings(String name) {
    this(name, null);
  }
  public Settings(String name, Settings parent) {
    this.parent = parent;
  }
  public final Object get(String name) {
    Object name2;
    if ((name2 = this.values.get(name)) == null) {
      Settings cld;
      for (int i = 0; i < this.children.size(); i++) {
        if ((name2 = (cld = (Settings)this.children.elementAt(i)).get(name)) != null)
          break;
      }
    }
    // The parent is asked only after every child misses, so a key set in both a child and the
    // parent resolves to the child's value.
    if (name2 == null && this.parent != null)
      name2 = this.parent.get(name);
    return name2;
  }
  public final void put(String name, Object value) {
      // Hashtable rejects null names and values with NullPointerException, so storing null cannot
      // clear a setting.
      this.values.put(name, value);
  }
  public final boolean getBoolean(String name) {
    Boolean bool;
    // A missing key reads as false, while a value of another type under this name throws
    // ClassCastException.
    if ((bool = (Boolean)get(name)) == null)
      return false;
    return bool.booleanValue();
  }
  public final void putBoolean(String name, boolean value) {
      this.values.put(name, new Boolean(value));
  }
  public final int getInt(String name) {
    Integer integer;
    // Missing keys read as 0, so callers cannot tell an absent value from a stored zero.
    if ((integer = (Integer)get(name)) == null)
      return 0;
    return integer.intValue();
  }
  public final void putInt(String name, int value) {
      this.values.put(name, new Integer(value));
  }
  public final String getString(String name) {
    // Returns null when no node in the search holds the name.
    return (String)get(name);
  }
}
