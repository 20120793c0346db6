/*
 * Presents one of two sources as a read-only List: the capture groups of a regex match (kind 0) or
 * a reversed view over another list (kind 1). Size and element access come from the source, and
 * the search and iteration methods either narrow the input for match groups or swap in a reversed
 * iterator for the list view. The constructor that ran fixes kind and the type of source for the
 * object's life.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import kotlin.ranges.IntProgression;

public final class ReversedOrRegexList extends SizedList {
    /**
     * 0 means source is a MatchHolder, 1 means it is a List; every method casts source according
     * to this value.
     */
    public final int kind;
    public final Object source;

    public ReversedOrRegexList(List source) {
        super(0);
        this.kind = 1;
        this.source = source;
    }

    @Override
    public boolean contains(Object element) {
        switch (this.kind) {
            case 0:
                // Every match group element is a String, so any other type cannot be present and
                // returns false without a search.
                if (!(element instanceof String)) {
                    return false;
                }
                return super.contains((String) element);
            default:
                return super.contains(element);
        }
    }

    @Override
    public final Object get(int index) {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                String group = ((MatchHolder) source).matcher.group(index);
                // Matcher.group returns null for a group that took no part in the match; it is
                // reported as an empty string.
                return group == null ? "" : group;
            default:
                List list = (List) source;
                // The bound is this view's own last index: for a backing list of size 3 the valid
                // indices are 0 to 2, and index 3 or -1 throws IndexOutOfBoundsException.
                if (index < 0 || index > CollectionsKt.getLastIndex(this)) {
                    StringBuilder message = IndexMessages.concat(index, "Element index ", " must be in range [");
                    message.append(new IntProgression(0, CollectionsKt.getLastIndex(this), 1));
                    message.append("].");
                    throw new IndexOutOfBoundsException(message.toString());
                }
                // Reversed view: index 0 maps to the last element of the backing list
                return list.get(CollectionsKt.getLastIndex(this) - index);
        }
    }

    @Override
    public final int getSize() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                // groupCount leaves out group 0, the whole match, so one is added: a pattern with
                // two groups gives size 3.
                return ((MatchHolder) source).matcher.groupCount() + 1;
            default:
                return ((List) source).size();
        }
    }

    @Override
    public int indexOf(Object element) {
        switch (this.kind) {
            case 0:
                // A non-String argument gives -1 at once, for the same reason as in contains.
                if (!(element instanceof String)) {
                    return -1;
                }
                return super.indexOf((String) element);
            default:
                return super.indexOf(element);
        }
    }

    @Override
    public Iterator iterator() {
        switch (this.kind) {
            case 1:
                // The reversed view supplies its own iterator starting at position 0; match groups
                // use the superclass iterator.
                return new ReversedListIterator(this, 0);
            default:
                return super.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object element) {
        switch (this.kind) {
            case 0:
                if (!(element instanceof String)) {
                    return -1;
                }
                return super.lastIndexOf((String) element);
            default:
                return super.lastIndexOf(element);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (this.kind) {
            case 1:
                return new ReversedListIterator(this, 0);
            default:
                return super.listIterator();
        }
    }

    public ReversedOrRegexList(MatchHolder source) {
        super(0);
        this.kind = 0;
        this.source = source;
    }

    @Override
    public ListIterator listIterator(int index) {
        switch (this.kind) {
            case 1:
                // The starting index is passed to the reversed iterator unchanged.
                return new ReversedListIterator(this, index);
            default:
                return super.listIterator(index);
        }
    }
}
