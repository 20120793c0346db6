/*
 * Lets a handler run after the upstream flow finishes. If collecting upstream throws, the handler
 * is run through CoroutineUtils.invokeSafely with a FailingCollector and the cause, and the cause
 * is then rethrown. On normal completion the handler gets the downstream collector, wrapped with
 * the current coroutine context, and a null cause.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [handler] once [upstream] has completed: with the failure if collecting it threw, otherwise with null.
 */
class CatchingFlow(
    val upstream: Flow<Any?>,
    val handler: kotlin.jvm.functions.Function3<FlowCollector<Any?>, Throwable?, Continuation<Any?>, Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        try {
            upstream.collect(collector)
        } catch (cause: Throwable) {
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                CoroutineUtils.invokeSafely(FailingCollector(cause), handler, cause, continuation)
            }
            // The original failure is always rethrown once the handler has returned, so the
            // handler cannot swallow it here.
            throw cause
        }
        val checked = ContextCheckingCollector(collector, coroutineContext)
        try {
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                handler.invoke(checked, null, continuation)
            }
        } finally {
            // This sits in finally, so the wrapper is released even when the handler throws.
            checked.releaseIntercepted()
        }
    }
}
