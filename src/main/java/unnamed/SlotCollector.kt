package unnamed

// Walks the linked slots from the first one, yielding each slot's value; Int.MAX_VALUE ends the chain.
suspend fun SequenceScope<Any?>.SlotCollector(
    slotCollector: SlotStore,
    collector: SlotCursor,
) {
    var link = slotCollector.data.keys
    val start = slotCollector.data.start
    var turn = start
    // If start is Int.MAX_VALUE, nothing is yielded.
    while (turn != Int.MAX_VALUE) {
        val index = turn
        // The next slot's index is kept in the link's upper bits
        val next =
            (link[index] shr 31 and 0x7fffffffL).toInt()
        // Set before yielding so the collector sees the index of the value it receives.
        collector.current = index
        val value = slotCollector.data.values[index]
        yield(value)
        turn = next
    }
    return Unit
}
