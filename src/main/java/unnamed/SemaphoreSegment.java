/*
 * Segment of a linked sequence, identified by id and linked to a previous segment. It holds
 * SEGMENT_SIZE slots in an AtomicReferenceArray.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends Segment {

    public final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray(SemaphoreSettings.SEGMENT_SIZE);
    }

    @Override // unnamed.Segment
    public final int getSlotCount() {
        return SemaphoreSettings.SEGMENT_SIZE;
    }

    @Override // unnamed.Segment
    public final void onCancellation(int index, CoroutineContext context) {
        Symbol symbol = SemaphoreSettings.CANCELLED;
        // The slot at the cancelled index is overwritten with the CANCELLED marker before
        // onSlotCleaned tells the base class.
        this.slots.set(index, symbol);
        onSlotCleaned();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + ']';
    }
}
