package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The "key|value" lines of a UserConfigServer answer: the keys in the order
 * they came and the value of each.
 */
final class ConfigEntry {
    Vector keys = new Vector();
    Hashtable values = new Hashtable();
}
