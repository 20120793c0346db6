/*
 * Provides small sequence and looper helpers, plus a coroutine dispatcher that runs blocks on an
 * Android Handler by delegating to the Handler's own dispatcher.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/** The factory of the Android main dispatcher (the loader builds the dispatcher on the main looper itself). */
class DispatcherFactory

/** The elements of an iterator as a sequence ([kind] is kept for the callers' bookkeeping). */
class IterableSource(private val iterator: Iterator<Any?>, @JvmField val kind: Int) : Sequence<Any?> {
    /**
     * Returns the same iterator every time, so a second pass sees only what the first left behind.
     */
    override fun iterator(): Iterator<Any?> = iterator
}

/** A sequence that can be iterated only once. */
class SequenceWrapper(source: Sequence<Any?>) : Sequence<Any?> by source.constrainOnce()

/** Sequence helpers. */
object FlowUtils {
    /**
     * Drains the sequence; a constrained-once sequence throws on a second call.
     */
    @JvmStatic fun toList(sequence: Sequence<Any?>): List<Any?> = sequence.toList()
}

/** Handlers for loopers. */
object LooperHandlers {
    /** An asynchronous handler (messages not held back by sync barriers) on [looper]. */
    @JvmStatic fun forLooper(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}

/** A coroutine dispatcher that posts to [handler]. */
class HandlerDispatcher(@JvmField val handler: Handler) : CoroutineDispatcher() {
    /**
     * Built once, so every dispatch goes through one dispatcher for this handler.
     */
    private val delegate = handler.asCoroutineDispatcher()

    /**
     * Both overrides forward unchanged to the delegate.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = delegate.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = delegate.dispatch(context, block)
}
