/*
 * One long-keyed hashtable chain entry; clone recursively copies the whole chain after it, sharing
 * value objects.
 */
package unnamed;

final class LongKeyHashtableEntry {

	long hash;
	long key;
	Object value;

	LongKeyHashtableEntry next;

	protected final Object clone() {

		LongKeyHashtableEntry copy = new LongKeyHashtableEntry();

		copy.hash = hash;
		copy.key = key;
		copy.value = value;
		copy.next = (next != null) ? (LongKeyHashtableEntry) next.clone() : null;

		return copy;
	}
}
