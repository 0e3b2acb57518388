package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class LongHashEnumerator implements Enumeration {

	private LongKeyHashtableEntry[] buckets;
	private int index;
	private LongKeyHashtableEntry nextEntry;
	private boolean keys;

	LongHashEnumerator(LongKeyHashtableEntry[] table, boolean keys) {

		this.buckets = table;
		this.keys = keys;
		this.index = table.length;
	}

	public final boolean hasMoreElements() {

		if (nextEntry != null)
			return true;

		while (index-- > 0) {

			if ((nextEntry = buckets[index]) != null) {
				return true;
			}
		}

		return false;
	}

	public final Object nextElement() {

		if (nextEntry == null) {

			while ((index-- > 0) && ((nextEntry = buckets[index]) == null))
				;
		}

		if (nextEntry != null) {

			LongKeyHashtableEntry entry = nextEntry;
			nextEntry = entry.next;

			return keys ? new Long(entry.key) : entry.value;
		}

		throw new NoSuchElementException("LongHashtableEnumerator");
	}
}
