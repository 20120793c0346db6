/*
 * Adapts kotlinx flows, mutexes and lifecycle-bound collection for callers that pass their own
 * Continuation and check for the suspended marker. FlowSource and MutexImpl turn a suspend call
 * into that return-or-suspend form. The sharing helpers wrap SharingStarted commands,
 * subscriber-count checks and distinct filtering. LifecycleRepeater runs a LifecycleBlock under
 * repeatOnLifecycle, so the block collects a flow into a Compose produced state only while the
 * lifecycle is at or above the given state.
 */
package unnamed

import androidx.compose.runtime.ProduceStateScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/** A flow the copied bodies collect with their own continuation; it wraps an upstream flow. */
open class FlowSource(upstream: Flow<*>) : Flow<Any?> {
    /**
     * The unchecked view lets any upstream flow be collected as Any? values; elements pass through
     * unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private val upstream = upstream as Flow<Any?>

    /**
     * Each collect is forwarded straight to the upstream, so a cold upstream starts again for
     * every collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(collector)
    }

    /** [collect] for a caller that passes its continuation: the result or the suspended marker. */
    @Suppress("UNCHECKED_CAST")
    fun collect(collector: Any?, completion: Continuation<*>): Any? =
        (suspend { collect(collector as FlowCollector<Any?>) })
            .startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
}

/** A [FlowSource] over a state flow (which already skips repeated values). */
class StateSource(upstream: StateFlow<*>) : FlowSource(upstream)

/** The commands [this] strategy gives for [subscriptionCount]. */
fun SharingStarted.commands(subscriptionCount: StateFlow<Int>): FlowSource =
    command(subscriptionCount).let { if (it is StateFlow<*>) StateSource(it) else FlowSource(it) }

/** kotlinx flow helpers as the sharing body calls them. */
object FlowInternals {
    /** Marks "no initial value". */
    @JvmField val NO_VALUE = Any()

    /** Compare the values themselves. */
    @JvmField val DEFAULT_KEY = Any()

    /** Compare with equals. */
    @JvmField val DEFAULT_EQUALITY = Any()

    /** [flow] without consecutive repeats (only the default key and equality are supported). */
    @JvmStatic
    fun distinctBy(flow: FlowSource, key: Any?, equality: Any?): FlowSource = FlowSource(flow.distinctUntilChanged())
}

/** `it > 0` for a subscriber count. */
class SubscriberCountCheck(arity: Int, completion: Continuation<*>?) : suspend (Any?) -> Boolean {
    /**
     * The count arrives untyped and any Number works: 0 gives false and 3 gives true. A value that
     * is not a Number throws ClassCastException.
     */
    override suspend fun invoke(count: Any?): Boolean = (count as Number).toInt() > 0
}

/** A real coroutine [Mutex] for callers that pass their continuation. */
class MutexImpl(@JvmField val mutex: Mutex = Mutex()) {
    /** Locks; returns the result or the suspended marker. */
    @Suppress("UNCHECKED_CAST")
    fun lock(completion: Continuation<*>): Any? =
        (suspend { mutex.lock(null) }).startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)

    /**
     * lock above always takes the mutex with a null owner. kotlinx Mutex compares a non-null owner
     * with the holder and throws IllegalStateException when they differ.
     */
    fun unlock(owner: Any?) = mutex.unlock(owner)
}

/** A lifecycle as the copied repeat code names it, reporting its state as a [LifecycleState]. */
class LifecycleHandle(@JvmField val lifecycle: Lifecycle) {
    /**
     * The state is read again on every access, so it reflects the lifecycle at that moment rather
     * than when the handle was built.
     */
    val currentState: LifecycleState get() = LifecycleState.of(lifecycle.currentState)
}

/** A lifecycle state, usable from Java and Kotlin; [state] is the real one. */
class LifecycleState private constructor(@JvmField val state: Lifecycle.State) {
    /**
     * Prints the platform state's name, for example STARTED.
     */
    override fun toString(): String = state.toString()

    /**
     * The list in of must stay in Lifecycle.State declaration order, DESTROYED through RESUMED,
     * because the ordinal indexes it. STARTED has ordinal 3 and so picks the fourth entry,
     * STARTED.
     */
    companion object {
        // There is exactly one instance per platform state and the constructor is private, so
        // LifecycleStates obtained from of can be compared by identity.
        @JvmField val DESTROYED = LifecycleState(Lifecycle.State.DESTROYED)
        @JvmField val INITIALIZED = LifecycleState(Lifecycle.State.INITIALIZED)
        @JvmField val CREATED = LifecycleState(Lifecycle.State.CREATED)
        @JvmField val STARTED = LifecycleState(Lifecycle.State.STARTED)
        @JvmField val RESUMED = LifecycleState(Lifecycle.State.RESUMED)

        /** The constant for [state]. */
        @JvmStatic
        fun of(state: Lifecycle.State): LifecycleState = listOf(DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED)[state.ordinal]
    }
}

/** Collects [flow] into the produced state, in [context] unless it is empty. */
class LifecycleBlock(
    private val context: CoroutineContext?,
    private val flow: FlowSource?,
    private val producer: ProduceStateScope<*>?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // Setting value on the produceState scope is what makes composables that read the produced
        // state recompose.
        val target = producer as ProduceStateScope<Any?>
        // A null or empty context collects in the calling coroutine. Any other context, such as a
        // dispatcher, is entered by withContext for the whole collection, which returns only when
        // the flow completes or the coroutine is cancelled. flow!! throws NullPointerException
        // when no flow was given.
        if (context == null || context == EmptyCoroutineContext) {
            flow!!.collect { target.value = it }
        } else {
            withContext(context) { flow!!.collect { target.value = it } }
        }
    }
}

/** Runs [block] (a `suspend CoroutineScope.() -> Any?`) in the scope it is given. */
class ScopedBlock(private val block: Any?, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Any? {
    /**
     * The cast fails with ClassCastException at invoke time if block is not a one-argument suspend
     * function. The scope is passed through unchanged and block's result is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? = (block as suspend (CoroutineScope) -> Any?).invoke(scope)
}

/** Runs [block] each time [lifecycle] reaches [state], cancelling it when it drops below (the real repeatOnLifecycle). */
class LifecycleRepeater(
    private val lifecycle: LifecycleHandle?,
    private val state: LifecycleState?,
    private val scope: CoroutineScope?,
    private val block: LifecycleBlock?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * repeatOnLifecycle suspends until the lifecycle is destroyed, so invoke returns only then.
     * Each time the state is reached, a new run of block starts in repeatOnLifecycle's own scope,
     * and dropping below the state cancels that run.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycle!!.lifecycle.repeatOnLifecycle(state!!.state) { block!!.invoke(this) }
    }
}

/** A clean-up step queued after a data migration (the copy queues it with no step to run). */
class PendingEntry(kind: Int, completion: Continuation<*>?) : suspend () -> Unit {
    /**
     * Invoking this returns at once without doing anything, so queuing it adds only an empty step.
     */
    override suspend fun invoke() {}
}
