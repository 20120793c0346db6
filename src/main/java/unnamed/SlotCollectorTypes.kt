/*
 * Declares the storage and the cursor of a linked set: SlotStore.Data holds each slot's link word,
 * the first slot and the elements, and SlotCursor records the slot an iterator last returned.
 */
package unnamed

/** A linked set's storage: the links of each slot (next index in the upper 31 bits), the first slot and the elements. */
class SlotStore(@JvmField val data: Data) {
    class Data(@JvmField val keys: LongArray, @JvmField val start: Int, @JvmField val values: Array<Any?>)
}

/** The iterator over a [SlotStore]: [current] is the slot of the element it returned last. */
class SlotCursor {
    /**
     * Starts at -1, before any slot has been returned.
     */
    @JvmField var current: Int = -1
}
