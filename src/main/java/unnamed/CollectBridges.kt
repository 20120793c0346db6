/*
 * Bridges hand-written continuation-passing flows to kotlinx coroutines. A CollectableFlow's
 * suspend collect wraps any collector as a ValueCollector and hands its own continuation to the
 * two-argument collect. That collect either finishes at once or returns COROUTINE_SUSPENDED and
 * later resumes through a CollectContinuation frame. The dropWhile and takeWhile collectors filter
 * values before passing them to a downstream collector. The channel producer and the produce-state
 * collector send collected values into a channel or a Compose state.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A collector of the hand-written flows. */
interface ValueCollector : FlowCollector<Any?>

/** A flow written in continuation-passing form: [collect] returns the result or the suspended marker. */
interface CollectableFlow : Flow<Any?> {
    /**
     * Returns the collect's result directly, or COROUTINE_SUSPENDED, after which continuation is
     * resumed with the result; on re-entry from CollectContinuation.resumeWith the collector
     * argument is null.
     */
    fun collect(collector: ValueCollector?, continuation: Continuation<*>?): Any?

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A collector that is already a ValueCollector is used as is; any other is wrapped so each
        // emit goes to it unchanged.
        val target = collector as? ValueCollector ?: object : ValueCollector {
            override suspend fun emit(value: Any?) = collector.emit(value)
        }
        // The current continuation goes straight to the two-argument collect; a returned
        // COROUTINE_SUSPENDED suspends this call until that continuation is resumed, and any other
        // value ends it at once.
        suspendCoroutineUninterceptedOrReturn<Any?> { collect(target, it) }
    }
}

/** The dropWhile collector: skips values while [predicate] holds, then passes every value on. */
class DropWhileCollector(
    private val matched: FlagHolder,
    private val collector: FlowCollector<Any?>?,
    private val predicate: ((Any?, Any?) -> Any?)?,
    kind: Int,
) : ValueCollector {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // The started flag lives in the shared FlagHolder, so once it is set every later value
        // skips the predicate; e.g. predicate x < 3 over 1, 2, 5, 1 emits 5 and 1.
        if (matched.started) {
            collector!!.emit(value)
        } else if (!(predicate as suspend (Any?) -> Boolean).invoke(value)) {
            matched.started = true
            collector!!.emit(value)
        }
    }
}

/** The takeWhile collector: passes values on while [predicate] holds, then aborts with itself as owner. */
class TakeWhileCollector(
    private val predicate: ((Any?, Any?) -> Any?)?,
    private val collector: FlowCollector<Any?>?,
) : ValueCollector {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // The first value failing the predicate is not emitted and ends collection by exception;
        // e.g. x < 3 over 1, 2, 5 emits 1 and 2, then throws at 5.
        if (!(predicate as suspend (Any?) -> Boolean).invoke(value)) throw AbortException(this)
        collector!!.emit(value)
    }
}

/** The resumable frame of [TransformFlow.collect]: on resume it runs the collect again from [label]. */
class CollectContinuation(
    private val flow: TransformFlow,
    private val completion: Continuation<*>?,
) : Continuation<Any?> {
    @JvmField var label = 0
    @JvmField var result: Any? = null
    @JvmField var collector: Any? = null

    override val context: CoroutineContext get() = completion!!.context

    @Suppress("UNCHECKED_CAST")
    override fun resumeWith(result: Result<Any?>) {
        val caller = completion as Continuation<Any?>
        this.result = result.exceptionOrNull()?.let { ResultUtils.createFailure(it) } ?: result.getOrNull()
        // Sets the sign bit and keeps the low bits, so label 1 becomes Int.MIN_VALUE or 1, before
        // the collect is entered again with this frame as its continuation.
        label = label or Int.MIN_VALUE
        // A throw from the re-entered collect fails the caller; COROUTINE_SUSPENDED means this
        // frame will be resumed again later, and any other value completes the caller.
        val outcome = try {
            flow.collect(null, this)
        } catch (e: Throwable) {
            caller.resumeWith(Result.failure(e))
            return
        }
        if (outcome !== COROUTINE_SUSPENDED) caller.resumeWith(Result.success(outcome))
    }
}

/** A flow that sends its values into a channel produced in a given scope (kotlinx `ChannelFlow.produceImpl`). */
class ChannelProducer(private val flow: Flow<Any?>) {
    @OptIn(ExperimentalCoroutinesApi::class)
    fun produce(scope: CoroutineScope): ReceiveChannel<Any?> = scope.produce { flow.collect { send(it) } }
}

/** Writes each collected value into [producer]'s state. */
class ProduceStateCollector(private val producer: ProduceStateScope<Any?>, kind: Int) : ValueCollector {
    override suspend fun emit(value: Any?) {
        producer.value = value
    }
}
