package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ThreadContextElement

/** A task for a coroutine scheduler: a runnable, made with its submission time and whether it may block. */
abstract class SchedulerTask(submissionTime: Long, blocking: Boolean) : Runnable

/** The state of a coroutine that completed with [cause]. */
open class ExceptionalResult(@JvmField val cause: Throwable)

/** A failure inside the coroutine machinery itself (not in user code). */
class FatalCoroutineError(message: String, cause: Throwable?) : Error(message, cause)

/** A continuation resumed through [dispatcher]; [countOrElement] is how many thread-context elements its context has. */
class DispatchingContinuation(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<Any?>,
) : Continuation<Any?> {
    @JvmField val countOrElement: Any? = continuation.context.fold(0) { n, e -> if (e is ThreadContextElement<*>) n + 1 else n }

    override val context: CoroutineContext get() = continuation.context

    override fun resumeWith(result: Result<Any?>) {
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })
        } else {
            continuation.resumeWith(result)
        }
    }
}

/** A completion frame that restores a saved thread context itself when it completes (an undispatched start). */
interface UndispatchedCompletion : CoroutineStackFrame {
    fun saveThreadContext(context: CoroutineContext, oldValue: Any?)

    /** True when the caller should restore the thread context (nothing was saved here). */
    fun clearThreadContext(): Boolean
}
