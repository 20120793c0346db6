/*
 * Holds small runtime pieces for code that drives coroutines by hand: a failure outcome type, a
 * mutex that records its owner, helpers that install and restore thread-context elements around a
 * resumed body, and a continuation that ends a flow once its emit resumes. updateThreadContext and
 * restoreThreadContext work as a pair. The value the first returns must be handed unchanged to the
 * second, on the same thread, after the body has run.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.sync.Mutex

/** The failed raw outcome a Java runCatching builds (`new Failure(e)`); read like [ResultFailure]. */
class Failure(exception: Throwable) : ResultFailure(exception)

/** A kotlinx [Mutex] with the owner slot the copies clear through [stateUpdater] before releasing. */
class OwnedMutex {
    @Volatile @JvmField var owner: Any? = null
    private val mutex = Mutex()

    /** Frees the lock taken for [owner] (null: taken without an owner). */
    fun release(owner: Any?) {
        // owner is cleared before the unlock, so once another coroutine can take the lock, this
        // slot no longer names the previous holder. kotlinx Mutex.unlock throws
        // IllegalStateException when the mutex is not locked, or when a non-null owner differs
        // from the holder.
        this.owner = null
        mutex.unlock(owner)
    }

    companion object {
        /**
         * stateUpdater lets callers compare-and-set owner atomically on any OwnedMutex without
         * wrapping the field in an atomic object.
         */
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<OwnedMutex, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(OwnedMutex::class.java, Any::class.java, "owner")
    }
}

/** Entry-point lookup and other helpers the copies call. */
object CloseableHelper {
    /** Marks a context without thread-context elements: nothing to restore. */
    @JvmField val NO_THREAD_ELEMENTS = Any()

    /** Installs the context's thread-context elements on this thread; returns what [restoreThreadContext] needs. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        // fold walks every element of the context in order and keeps only the
        // ThreadContextElements, cast so that each one's state can be passed back to it later.
        val elements = context.fold(ArrayList<ThreadContextElement<Any?>>()) { list, e ->
            list.apply { if (e is ThreadContextElement<*>) add(e as ThreadContextElement<Any?>) }
        }
        // When there are no such elements, the shared marker is returned, and restoreThreadContext
        // recognises it by identity as having nothing to undo.
        if (elements.isEmpty()) return NO_THREAD_ELEMENTS
        // Each element is paired with the value its updateThreadContext returns, which is the
        // previous thread state its restore call needs.
        return elements.map { it to it.updateThreadContext(context) }
    }

    /** Puts back the thread state [oldState] saved by [updateThreadContext]. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        // The marker is compared by identity. Any other oldState must be the pair list built
        // above, or the cast below throws ClassCastException.
        if (oldState === NO_THREAD_ELEMENTS) return
        // Elements are restored in the reverse of installation order, so state touched by more
        // than one element unwinds like a stack: installed A then B, restored B then A.
        for ((element, state) in (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed()) {
            element.restoreThreadContext(context, state)
        }
    }

    /** A list descriptor named [serialName] (the serializer copies' `buildClassSerialDescriptor`). */
    @JvmStatic fun createDescriptor(serialName: String, typeParameters: Array<BundleDescriptor>): ListDescriptor = ListDescriptor(serialName)
}

/**
 * The continuation of a suspended "emit, then abort the flow" call: [owner] kept across the
 * suspension, the [result] it resumed with, and its [label]. Once the emit resumes, the flow is aborted.
 */
class ResumableContinuation(completion: Continuation<*>?) : ContinuationCallback<Any?>(completion) {
    /**
     * owner is carried across the suspension and ends up in the AbortException. label and result
     * hold the suspended call's position and its resume value.
     */
    @JvmField var owner: Any? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    /**
     * The resume value is stored first. A failure outcome is rethrown by throwOnFailure; otherwise
     * AbortException is thrown, so this method never returns normally and the flow always ends
     * here.
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        ResultUtils.throwOnFailure(result)
        throw AbortException(owner)
    }
}
