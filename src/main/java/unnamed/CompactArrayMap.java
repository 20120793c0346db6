package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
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

    @Override
    public Object put(Object key, Object value) {
        for (int i = 0; i < size; i++) {
            if (BundleValue.areEqual(keyArray[i], key)) {
                Object old = valueArray[i];
                valueArray[i] = value;
                return old;
            }
        }
        if (size == keyArray.length) {
            keyArray = Arrays.copyOf(keyArray, size * 2);
            valueArray = Arrays.copyOf(valueArray, size * 2);
        }
        keyArray[size] = key;
        valueArray[size] = value;
        size++;
        return null;
    }

    /** Removes the entry at index, closing the gap. */
    public void removeAt(int index) {
        System.arraycopy(keyArray, index + 1, keyArray, index, size - index - 1);
        System.arraycopy(valueArray, index + 1, valueArray, index, size - index - 1);
        size--;
        keyArray[size] = null;
        valueArray[size] = null;
    }
}
