/*
 * A map stored as keys and values at matching indices of two arrays. Lookups are left to
 * AbstractMap over the entry set built on this map, so they scan entries in order, and removal by
 * index closes the gap.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Set;

/** A small map kept in two parallel arrays, with its count in the public field size (ArrayMap's layout). */
public class CompactArrayMap extends AbstractMap {
    public Object[] keyArray = new Object[4];
    public Object[] valueArray = new Object[4];
    public int size;

    @Override
    public Set entrySet() {
        return new MapEntrySet(this, 0);
    }

    /** Removes the entry at index, closing the gap. */
    public void removeAt(int index) {
        // Removing index 0 of 3 entries shifts two entries down one slot; the vacated last slots
        // are then nulled so the arrays hold no stale references.
        System.arraycopy(keyArray, index + 1, keyArray, index, size - index - 1);
        System.arraycopy(valueArray, index + 1, valueArray, index, size - index - 1);
        size--;
        keyArray[size] = null;
        valueArray[size] = null;
    }
}
