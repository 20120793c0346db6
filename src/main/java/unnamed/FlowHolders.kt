package unnamed

import kotlinx.coroutines.CancellationException

/** A mutable slot a collector records a value or failure in. */
class CollectorHolder(@JvmField var error: Any? = null) {
    var state: Any?
        get() = error
        set(value) { error = value }
}

/** A mutable counter shared with a collector. */
class CounterHolder(@JvmField var count: Int = 0)

/** A mutable flag shared with a collector. */
class FlagHolder(@JvmField var started: Boolean = false) {
    var value: Boolean
        get() = started
        set(v) { started = v }
}

/** Ends a collection early; [owner] is the collector that threw it. */
class AbortException(@JvmField val owner: Any?) : CancellationException("Flow was aborted, no more elements needed") {
    override fun fillInStackTrace(): Throwable = this
}
