package unnamed;

import java.util.Dictionary;
import java.util.Enumeration;

/**
  * Just like a hashtable, but with Long keys
  *
  */
public final class LongKeyHashtable extends Dictionary
        implements Cloneable {
    /**
      * The hash table data.
      */
    private LongKeyHashtableEntry[] table;

    /**
      * The total number of entries in the hash table.
      */
    private int count;

    /**
      * Rehashes the table when count exceeds this threshold.
      */
    private int threshold;

    /**
      * The load factor for the hashtable.
      */
    private float loadFactor = 0.75f;

    /**
      * Constructs a new, empty Hashtable with 101 buckets and a threshold
      * of 75; the arguments are not used.
      *
      * @param  initialCapacity the initial number of buckets (ignored)
      * @param  loadFactor      the load factor of the Hashtable (ignored)
      */
    private LongKeyHashtable(int initialCapacity, float loadFactor) {
        table = new LongKeyHashtableEntry[101];
        threshold = 75;
    }

    /**
      * Constructs a new, empty Hashtable with a default capacity and load
      * factor, which is <code>101</code> and <code>0.75</code>.
      */
    public LongKeyHashtable() {
        this(101, 0.75f);
    }

    /**
      * Returns the number of entries in this Hashtable.
      *
      * @return  the number of keys in this hashtable.
      */
    public final int size() {
        return count;
    }

    /**
      * Tests if this Hashtable maps no keys to values.
      *
      * @return  <code>true</code> if this Hashtable maps no keys to values;
      *          <code>false</code> otherwise.
      */
    public final boolean isEmpty() {
        return (count != 0) ? false : true;
    }

    /**
      * Returns an enumeration of the keys in this hashtable.
      *
      * @return     an enumeration of the keys in this hashtable.
      * @see     Enumeration
      * @see     #elements()
      */
    public final synchronized Enumeration keys() {
        return new LongHashEnumerator(this.table, true);
    }

    /**
      * Returns an enumeration of the values in this hashtable.
      * Use the Enumeration methods on the returned object to fetch the elements
      * sequentially.
      *
      * @return  an enumeration of the values in this hashtable.
      * @see     java.util.Enumeration
      * @see     #keys()
      */
    public final synchronized Enumeration elements() {
        return new LongHashEnumerator(this.table, false);
    }

    /**
      * Returns the value to which the specified key is mapped in this
      * hashtable.
      *
      * @param   key   a key in the hashtable.
      * @return  the value to which the key is mapped in this hashtable;
      *          <code>null</code> if the key is not mapped to any value in
      *          this hashtable.
      * @see     #put(Object, Object)
      */
    private synchronized Object getEntry(long key) {
        LongKeyHashtableEntry tab[] = table;
        // Masking off the sign bit keeps the remainder non-negative, so negative keys index a
        // valid bucket; e.g. key 205 goes to bucket 3 of 101. Keys that differ only in the sign
        // bit share a bucket.
        int index = (int)(((key) & 0x7FFFFFFFFFFFFFFFL) % tab.length);

        for (LongKeyHashtableEntry e = tab[index]; e != null; e = e.next)
            if ((e.hash == key) && (e.key == key))
                return e.value;
        return null;
    }

    /**
      * Returns the value to which the specified key is mapped in this
      * hashtable.
      *
      * @param   key   a key in the hashtable.
      * @return  the value to which the key is mapped in this hashtable;
      *          <code>null</code> if the key is not mapped to any value in
      *          this hashtable.
      * @see     #put(Object, Object)
      */
    public final Object get(Object key) {
        // Only Long keys are accepted; anything else, null included, throws InternalError rather
        // than returning null.
        if (!(key instanceof Long))
            throw new InternalError("key is not an Long");
        return getEntry(((Long)key).longValue());
    }

    /**
      * Increases the capacity of and internally reorganizes this
      * hashtable, in order to accommodate and access its entries more
      * efficiently.  This method is called automatically when the
      * number of keys in the hashtable reaches the threshold.
      */
    private void rehash() {
        int oldCapacity = table.length;
        LongKeyHashtableEntry[] oldTable = table;

        // Capacity grows as 2n + 1: 101, 203, 407, with thresholds 152 and 305 at load factor
        // 0.75.
        int newCapacity = oldCapacity * 2 + 1;
        LongKeyHashtableEntry[] newTable = new LongKeyHashtableEntry[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        table = newTable;

        // Entries are relinked, not copied; each goes to the head of its new bucket, so order
        // within a bucket can reverse.
        for (int i = oldCapacity; i-- > 0;) {
            for (LongKeyHashtableEntry old = oldTable[i]; old != null;) {
                LongKeyHashtableEntry e = old;
                old = old.next;

                int index = (int)(((e.hash) & 0x7FFFFFFFFFFFFFFFL) % newCapacity);
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
      * Maps the specified <code>key</code> to the specified
      * <code>value</code> in this hashtable.
      * @param      key     the hashtable key.
      * @param      value   the value.
      * @return     the previous value of the specified key in this hashtable,
      *             or <code>null</code> if it did not have one.
      * @exception  NullPointerException  if the value is
      *             <code>null</code>.
      * @see        #get(Object)
      */
    public final synchronized Object putLong(long key, Object value) {
        // Null values are refused, so a null from get always means the key has no mapping.
        if (value == null)
            throw new NullPointerException();

        // Makes sure the key is not already in the hashtable.
        LongKeyHashtableEntry tab[] = table;
        int index = (int)(((key) & 0x7FFFFFFFFFFFFFFFL) % tab.length);

        for (LongKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
            if ((e.hash == key) && (e.key == key)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }
        // Growth is checked only when adding a new key; replacing a value never rehashes. With the
        // starting threshold of 75, adding the 76th key triggers it. The insert then restarts,
        // because tab and index still refer to the old array.
        if (count >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();
            return putLong(key, value);
        }

        // Creates the new entry.
        LongKeyHashtableEntry e = new LongKeyHashtableEntry();
        e.hash = key;
        e.key = key;
        e.value = value;
        // The new entry goes at the head of its bucket's chain.
        e.next = tab[index];
        tab[index] = e;
        count++;
        return null;
    }

    /**
      * Maps the specified <code>key</code> to the specified
      * <code>value</code> in this hashtable.
      * @param      key     the hashtable key.
      * @param      value   the value.
      * @return     the previous value of the specified key in this hashtable,
      *             or <code>null</code> if it did not have one.
      * @exception  NullPointerException  if the value is
      *             <code>null</code>.
      * @exception  InternalError  if the key is not a <code>Long</code>.
      * @see        #get(Object)
      */
    public final Object put(Object key, Object value) {
        if (!(key instanceof Long))
            throw new InternalError("key is not an Long");

        return putLong(((Long)key).longValue(), value);
    }

    /**
      * Removes the key (and its corresponding value) from this
      * hashtable.
      * @param   key   the key that needs to be removed.
      * @return  the value to which the key had been mapped in this hashtable,
      *          or <code>null</code> if the key did not have a mapping.
      */
    private synchronized Object removeLong(long key) {
        LongKeyHashtableEntry tab[] = table;
        int index = (int)(((key) & 0x7FFFFFFFFFFFFFFFL) % tab.length);

        // Removal only unlinks the entry; the bucket array and threshold never shrink.
        for (LongKeyHashtableEntry e = tab[index], prev = null; e != null; prev = e, e = e.next) {
            if ((e.hash == key) && (e.key == key)) {
                if (prev != null)
                    prev.next = e.next;
                else
                    tab[index] = e.next;

                count--;
                return e.value;
            }
        }
        return null;
    }

    /**
      * Removes the key (and its corresponding value) from this
      * hashtable.
      * @param   key   the key that needs to be removed.
      * @return  the value to which the key had been mapped in this hashtable,
      *          or <code>null</code> if the key did not have a mapping.
      */
    public final Object remove(Object key) {
        if (!(key instanceof Long))
            throw new InternalError("key is not an Long    ");

        return removeLong(((Long)key).longValue());
    }

    /**
      * Creates a copy of this hashtable. The bucket array is copied and each
      * bucket's entry is cloned.
      *
      * @return  a clone of the hashtable.
      */
    public final synchronized Object clone() {
        try {
            LongKeyHashtable t = (LongKeyHashtable)super.clone();
            // The clone gets its own bucket array, so changes at bucket heads in one table do not
            // show in the other. How much of each chain is copied depends on the entry's clone.
            t.table = new LongKeyHashtableEntry[table.length];

            for (int i = table.length; i-- > 0;) {
                t.table[i] = (table[i] != null) ? (LongKeyHashtableEntry)table[i].clone() : null;
            }
            return t;
        } catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError();
        }
    }

    /**
      * Returns a string representation of this <tt>Hashtable</tt> object
      * in the form of a set of entries, enclosed in braces and separated
      * by the ASCII characters "<tt>,&nbsp;</tt>" (comma and space). Each
      * entry is rendered as the key, an equals sign <tt>=</tt>, and the
      * associated element, where the <tt>toString</tt> method is used to
      * convert the key and element to strings.
      *
      * @return  a string representation of this hashtable.
      */
    public final synchronized String toString() {
        // Pairs the i-th key with the i-th value, so it relies on keys() and elements() walking
        // the same array in the same order; both are built from the current table while this lock
        // is held. An empty table gives max -1 and prints "{}".
        int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        Enumeration k = keys();
        Enumeration e = elements();

        buf.append("{");
        for (int i = 0; i <= max; i++) {
            String s1 = k.nextElement().toString();
            String s2 = e.nextElement().toString();
            buf.append(s1 + "=" + s2);
            if (i < max)
                buf.append(", ");
        }
        buf.append("}");
        return buf.toString();
    }
}
