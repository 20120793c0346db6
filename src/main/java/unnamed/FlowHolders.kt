package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/** A mutable slot a collector records a value or failure in. */
class CollectorHolder(@JvmField var value: Any? = null)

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

/** A collector that fails every emission with [cause] (the flow it was given to has already failed). */
class FailingCollector(@JvmField val cause: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw cause
    }
}

/**
 * Hands values on to [collector] while the collection in [collectContext] lasts: an emission from
 * another coroutine, or after [releaseIntercepted], fails.
 */
class ContextCheckingCollector(
    private val collector: FlowCollector<Any?>,
    private val collectContext: CoroutineContext,
) : FlowCollector<Any?> {
    @Volatile
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow emission after the collection completed" }
        check(currentCoroutineContext()[Job] === collectContext[Job]) {
            "Flow invariant is violated: emission from another coroutine is prohibited"
        }
        collector.emit(value)
    }

    /** Ends the collection: later emissions fail. */
    fun releaseIntercepted() {
        released = true
    }
}
