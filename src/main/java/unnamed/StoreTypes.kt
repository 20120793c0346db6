/*
 * Models what a data store's write actor works with. StoreState subtypes are the values the cache
 * holds, and UpdateRequest carries one update's transform, its caller context and the state seen
 * when it was queued. StoreImpl exposes the cache, the lock and the suspending steps, and its
 * companion adapts those steps for continuation-passing callers through callSuspending.
 * TransformAndWrite is the block run under the lock: on its first run it calls transformAndWrite,
 * and on resume it returns the result it was handed.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The cached state of a data store: its data, a failed read, not read yet, closed for good, or a bug. */
sealed class StoreState

/** Data read from (or written to) the store. */
class DataState(@JvmField val value: Any?) : StoreState()

/** The last read failed with [error]; the next read retries. */
class ReadErrorState(@JvmField val error: Throwable) : StoreState()

/** Nothing has been read yet. */
object UninitializedState : StoreState()

/** The store was closed; every later call fails with [error]. */
class FinalState(@JvmField val error: Throwable) : StoreState()

/** A state the store never sets. */
object UnexpectedState : StoreState()

/** One `updateData` call queued for the write actor. */
class UpdateRequest(
    @JvmField val transform: (Any?, Any?) -> Any?,
    @JvmField val callerContext: CoroutineContext,
    @JvmField val lastState: StoreState?,
)

/**
 * A data store as the write actor's bodies drive it: its cached [stateHolder], the [coordinator] lock its
 * writes run under, the first read, the queued updates, and the transform-and-write step.
 */
interface StoreImpl {
    /** Holds the current [StoreState]. */
    fun interface Cache {
        fun currentState(): StoreState
    }

    /** Runs a block while holding the store's write lock. */
    fun interface Lock {
        fun lock(block: Any?, cont: Continuation<*>): Any?
    }

    val stateHolder: Cache

    fun coordinator(): Lock

    suspend fun readAndInit()

    suspend fun handleUpdate(request: UpdateRequest)

    /** Reads the current data, applies [transform] on [callerContext] and writes the result when it changed. */
    suspend fun transformAndWrite(transform: (Any?, Any?) -> Any?, callerContext: CoroutineContext): Any?

    companion object {
        // Lets a caller holding a Continuation drive the suspend member; callSuspending runs the
        // block against cont.
        @JvmStatic fun readAndInit(store: StoreImpl, cont: Continuation<*>): Any? = callSuspending(cont) { store.readAndInit() }

        @JvmStatic fun handleUpdate(store: StoreImpl, request: UpdateRequest, cont: Continuation<*>): Any? =
            callSuspending(cont) { store.handleUpdate(request) }
    }
}

/** The locked block of an update: [StoreImpl.transformAndWrite] with the request's transform. */
class TransformAndWrite(
    @JvmField val store: StoreImpl,
    @JvmField val callerContext: CoroutineContext,
    @JvmField val transform: (Any?, Any?) -> Any?,
    completion: Continuation<*>?,
) : SuspendLambdaBase(1, completion), (Any?) -> Any? {
    /**
     * 0 before the write starts, 1 once transformAndWrite has been called and the body is waiting
     * for its result.
     */
    @JvmField var label = 0

    /**
     * Each call makes a fresh instance bound to cont, so label starts at 0 and no state is shared
     * between lock runs.
     */
    override fun invoke(cont: Any?): Any? =
        TransformAndWrite(store, callerContext, transform, cont as Continuation<*>).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        // A failed resume rethrows here, ending the body with the write's error.
        ResultUtils.throwOnFailure(result)
        // On a resume after suspension, the written value arrives as result and is returned
        // unchanged.
        if (label == 1) return result
        label = 1
        // label is set first, so a later resume lands on the return above; callSuspending yields
        // the value or the suspended marker.
        return callSuspending(this) { store.transformAndWrite(transform, callerContext) }
    }
}
