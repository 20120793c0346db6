/*
 * Provides an entry-set view over one of two map types chosen by kind. Kind 0 wraps a
 * CompactArrayMap and relies on AbstractSet for everything but iteration and size, so add throws
 * UnsupportedOperationException. Kind 1 wraps a SortedEntryMap and writes add, remove and clear
 * through to that map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
    public final int kind;
    
    public final Map source;
    
    public MapEntrySet(Map map, int i) {
        this.kind = i;
        this.source = map;
    }
    
    @Override
    public boolean add(Object obj) {
        switch (this.kind) {
            case 1:
                {
                    Map.Entry entry = (Map.Entry) obj;
                    boolean added;
                    // Returns true whenever the exact key and value pair was absent, including
                    // when putEntry replaces a different value under the same key; the key must be
                    // Comparable, or the cast throws ClassCastException.
                    if (!contains(entry)) {
                        ((SortedEntryMap) this.source).putEntry((Comparable) entry.getKey(), entry.getValue());
                        added = true;
                    } else {
                        added = false;
                    }
                    return added;
                }
            default:
                return super.add(obj);
        }
    }
    
    @Override
    public void clear() {
        switch (this.kind) {
            case 1:
                ((SortedEntryMap) this.source).clear();
                return;
            default:
                super.clear();
                return;
        }
    }
    
    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 1:
                {
                    Map.Entry that = (Map.Entry) obj;
                    Object mapValue = ((SortedEntryMap) this.source).get(that.getKey());
                    Object value = that.getValue();
                    // Looks up only the entry's key and compares values with equals, with two
                    // nulls counted as equal.
                    return mapValue == value || mapValue != null && mapValue.equals(value);
                }
            default:
                return super.contains(obj);
        }
    }
    
    @Override
    public Iterator iterator() {
        switch (this.kind) {
            // Any kind other than 0 iterates a SortedEntryMap.
            case 0:
                return new CompactArrayMapIterator((CompactArrayMap) this.source);
            default:
                return new SortedEntryIterator((SortedEntryMap) this.source);
        }
    }
    
    @Override
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 1:
                {
                    Map.Entry that = (Map.Entry) obj;
                    boolean removed;
                    // Removes the key only when its current value matches the entry's value; a key
                    // holding a different value is left in place and false is returned.
                    if (contains(that)) {
                        ((SortedEntryMap) this.source).remove(that.getKey());
                        removed = true;
                    } else {
                        removed = false;
                    }
                    return removed;
                }
            default:
                return super.remove(obj);
        }
    }
    
    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Reads the map's size field directly instead of counting entries.
                return ((CompactArrayMap) this.source).size;
            default:
                return ((SortedEntryMap) this.source).size();
        }
    }

}
