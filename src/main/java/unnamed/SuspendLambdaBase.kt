/*
 * Provides the base for hand-written coroutine state machines. A resume is either dispatched to
 * the coroutine's dispatcher or run inline. The incoming Result is converted to the raw form
 * invokeSuspend expects, and the parent continuation is completed with the body's value or thrown
 * error, unless the body suspends again.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The base of the hand-written coroutine bodies: a continuation that runs [invokeSuspend] each time it
 * is resumed (on its coroutine's dispatcher) and hands the outcome on to [completion] once the body
 * returns something other than the suspended marker.
 */
abstract class SuspendLambdaBase(
    @JvmField val arity: Int,
    @JvmField val completion: Continuation<*>?,
) : Continuation<Any?> {

    /**
     * Arity 0, for bodies that take no parameter.
     */
    constructor(completion: Continuation<*>?) : this(0, completion)

    /**
     * Uses the completion's context, so dispatch follows the caller's coroutine; with no
     * completion the context is empty and the body never dispatches.
     */
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    /** Runs the body from its current label with [result], the raw value or failure it resumes with. */
    abstract fun invokeSuspend(result: Any?): Any?

    /** Makes a fresh body bound to [value] that completes [completion]. */
    open fun create(value: Any?, completion: Continuation<*>?): Continuation<*> =
        throw UnsupportedOperationException("create(value, completion) is not implemented by ${javaClass.name}")

    override fun resumeWith(result: Result<Any?>) {
        // Only a CoroutineDispatcher is used; any other interceptor is ignored and the body runs
        // inline.
        val dispatcher = context[ContinuationInterceptor] as? CoroutineDispatcher
        if (dispatcher != null && dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, Runnable { resumeHere(result) })
        } else {
            resumeHere(result)
        }
    }

    private fun resumeHere(result: Result<Any?>) {
        val outcome = try {
            // A failure becomes ResultUtils' failure wrapper so invokeSuspend can rethrow it with
            // throwOnFailure; a success passes the plain value.
            val raw = result.exceptionOrNull()?.let { ResultUtils.createFailure(it) } ?: result.getOrNull()
            val value = invokeSuspend(raw)
            // The body suspended again, so completion is left alone until this continuation is
            // resumed.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            // An exception from the body completes the parent as a failure instead of reaching the
            // resumer.
            Result.failure(e)
        }
        @Suppress("UNCHECKED_CAST")
        (completion as Continuation<Any?>?)?.resumeWith(outcome)
    }

    override fun toString(): String = "Continuation at ${javaClass.name}"
}

/** A continuation of a suspending function body (label and saved result live in the subclass). */
abstract class ContinuationCallback<T>(completion: Continuation<*>?) : SuspendLambdaBase(completion)
