/*
 * Iterates a CompactArrayMap by index, handing out entries that read and write the map's arrays at
 * their position.
 */
package unnamed

/** Walks a [CompactArrayMap]'s entries in order; [remove] deletes the last one returned. */
class CompactArrayMapIterator(private val map: CompactArrayMap) : MutableIterator<MutableMap.MutableEntry<Any?, Any?>> {
    private var index = 0

    override fun hasNext() = index < map.size

    override fun next(): MutableMap.MutableEntry<Any?, Any?> {
        if (!hasNext()) throw NoSuchElementException()
        // The entry reads the arrays at call time rather than holding a snapshot of the key and
        // value.
        val at = index++
        return object : MutableMap.MutableEntry<Any?, Any?> {
            override val key get() = map.keyArray[at]
            override val value get() = map.valueArray[at]
            override fun setValue(newValue: Any?): Any? = map.valueArray[at].also { map.valueArray[at] = newValue }
        }
    }

    override fun remove() {
        check(index > 0) { "next() was not called" }
        // Stepping index back before removing makes the next call return the entry that shifted
        // into the removed slot; calling remove before any next throws IllegalStateException.
        map.removeAt(--index)
    }
}
