/*
 * Abstract set whose size() always answers from getSize(); subclasses supply getSize and add. The
 * int constructor ignores its argument.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet extends AbstractSet implements Set, CollectionMarker {
    public SizedSet() {
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public abstract boolean add(Object obj);

    public abstract int getSize();

    public SizedSet(int i) {
    }
}
