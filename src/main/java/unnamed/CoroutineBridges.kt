/*
 * Lets callers that pass a continuation explicitly use kotlinx.coroutines suspending calls,
 * reading back either a value or COROUTINE_SUSPENDED. callSuspending is the single entry point. It
 * starts a suspend block with the caller's continuation as its completion, so after a suspension
 * the caller is resumed directly with the block's result. Blocks and flows arrive as Any? and are
 * cast to their kotlinx function types where they are used. The file also holds a thread-context
 * helper, the saved-state missing-key error, and array helpers used when building lists.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** Runs [block] as a suspend call on behalf of the JVM-form caller [cont]: its value, or the suspended marker. */
@Suppress("UNCHECKED_CAST")
internal fun callSuspending(cont: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont as Continuation<Any?>)

/**
 * The cast is unchecked and erased, so a block of the wrong shape fails only when it is invoked.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> asScopeBlock(block: Any?) = block as suspend CoroutineScope.() -> T

/** kotlinx suspending calls in the form the hand-written bodies call them: with their own continuation. */
object CoroutineUtils {
    /**
     * kotlinx delay returns at once for zero or negative millis, giving Unit here. Any positive
     * value returns the suspended marker.
     */
    @JvmStatic fun delay(millis: Long, cont: Continuation<*>): Any? = callSuspending(cont) { kotlinx.coroutines.delay(millis) }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun first(flow: Any?, cont: Continuation<*>): Any? = callSuspending(cont) { (flow as Flow<Any?>).first() }

    /**
     * Runs the block in the current context merged with context. When the dispatcher changes, the
     * result always arrives through a resume.
     */
    @JvmStatic fun withContext(context: CoroutineContext, block: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { withContext(context, asScopeBlock<Any?>(block)) }

    /**
     * A new value cancels the action still running for the previous value; only the latest value's
     * action is guaranteed to finish.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun collectLatest(flow: Any?, action: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { (flow as Flow<Any?>).collectLatest(action as suspend (Any?) -> Unit) }

    /**
     * Throws NoSuchElementException when the flow completes with no element matching predicate.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun firstMatching(flow: Any?, predicate: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { (flow as Flow<Any?>).first(predicate as suspend (Any?) -> Boolean) }

    /**
     * Returns only after the block and all of its children finish. A failing child cancels the
     * rest and the failure is rethrown.
     */
    @JvmStatic fun coroutineScope(block: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { coroutineScope(asScopeBlock<Any?>(block)) }

    /** Runs a flow's completion [handler] with [cause], keeping [cause] as suppressed when the handler fails. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun invokeSafely(collector: FlowCollector<Any?>, handler: Any?, cause: Throwable?, cont: Continuation<*>): Any? =
        callSuspending(cont) {
            // The cast fails with ClassCastException when handler is not a FlowCollector extension
            // of (Throwable?).
            try {
                (handler as suspend FlowCollector<Any?>.(Throwable?) -> Any?).invoke(collector, cause)
            } catch (e: Throwable) {
                // When the handler rethrows cause itself, it is not added to itself, because
                // addSuppressed rejects self-suppression. Example: upstream fails with A and the
                // handler throws B, so B is thrown with A suppressed. If the handler rethrows A, A
                // is thrown unchanged.
                if (cause != null && cause !== e) e.addSuppressed(cause)
                throw e
            }
        }
}

/** More kotlinx and savedstate helpers the copies call. */
object CoroutineHelpers {
    /** The undispatched frame below [cont] that takes over restoring [oldValue], or null when there is none. */
    @JvmStatic fun updateUndispatchedCompletion(cont: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCompletion? {
        // A cont that is not a CoroutineStackFrame yields null without searching.
        var frame = cont as? kotlin.coroutines.jvm.internal.CoroutineStackFrame
        // Walks up the caller chain and stops at the first UndispatchedCompletion. That frame is
        // handed context and oldValue before it is returned. Reaching the top with no match
        // returns null.
        while (frame != null) {
            if (frame is UndispatchedCompletion) return frame.also { it.saveThreadContext(context, oldValue) }
            frame = frame.callerFrame
        }
        return null
    }

    /** Reports a saved-state key that holds no value of the expected type. */
    @JvmStatic fun keyNotFoundError(key: String): Nothing = throw IllegalArgumentException(
        "No valid saved state was found for the key '$key'. It may be missing, null, or not of the expected type. " +
            "This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
    )
}

/** Array range helpers of the list-builder copy. */
object ArrayRanges {
    /** Nulls out `array[from until to]`. */
    @JvmStatic fun clearRange(array: Array<Any?>, from: Int, to: Int) = java.util.Arrays.fill(array, from, to, null)

    /** `[a, b, c]` of `array[offset until offset + length]`, naming [owner] where it holds itself. */
    @JvmStatic fun rangeToString(array: Array<Any?>, offset: Int, length: Int, owner: Collection<*>): String =
        (offset until offset + length).joinToString(", ", "[", "]") { i ->
            if (array[i] === owner) "(this Collection)" else array[i].toString()
        }
}
