/*
 * Gives flows, channels and suspend blocks fixed, non-generic shapes that take their continuation
 * as an explicit argument. Each call returns either a value or the suspended marker. The emit,
 * collect and receive wrappers go through callSuspending. The flow classes delegate to the kotlinx
 * operators consumeAsFlow, receiveAsFlow and onCompletion. MarkCollectedAction and
 * ScopeLaunchLambda are suspend lambdas built on SuspendLambdaBase: invoke makes a fresh instance
 * bound to the caller's continuation, and invokeSuspend does the work. MessageActor bundles a
 * scope, an unlimited message channel and a counter of pending messages.
 */
package unnamed

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow

/** DataStore's initializer scope, which the migrations update the data through. */
interface MigrationApi

/** `emit(value)` called with an explicit continuation. */
fun FlowCollector<Any?>.emit(value: Any?, cont: Continuation<*>): Any? = callSuspending(cont) { emit(value) }

/** `collect(collector)` called with an explicit continuation. */
fun Flow<Any?>.collect(collector: FlowCollector<Any?>, cont: Continuation<*>): Any? =
    callSuspending(cont) { collect(collector) }

/** A channel-backed flow that sends everything it collects into a producer scope. */
interface ChannelFlowBase {
    /**
     * Returns Unit or the suspended marker, like every continuation-taking call here.
     */
    fun collectTo(scope: ProducerScope<Any?>, cont: Continuation<*>): Any?
}

/** A flow operator that collects its upstream into a collector. */
interface ChannelFlowOperatorBase {
    fun flowCollect(collector: FlowCollector<Any?>, cont: Continuation<*>): Any?
}

/** One predictive-back gesture: [tryStart] claims it, [block] consumes the [progressChannel]'s events. */
interface ProgressOperation {
    fun tryStart(): Boolean
    /**
     * Called with the gesture's arguments and a continuation; it follows the same
     * value-or-suspended-marker convention.
     */
    val block: (Any?, Any?) -> Any?
    val progressChannel: ReceiveChannel<Any?>
}

/** The flow of a channel's elements; [consume] cancels the channel when the collection ends. */
class ChannelAsFlowSource(channel: ReceiveChannel<Any?>, consume: Boolean) :
    Flow<Any?> by (if (consume) channel.consumeAsFlow() else channel.receiveAsFlow())

/** [upstream] that runs [action] (a `suspend FlowCollector.(Throwable?) -> Unit`) once its collection ends. */
@Suppress("UNCHECKED_CAST")
class OnCompletionFlow(upstream: Flow<Any?>, action: Any?) :
    Flow<Any?> by upstream.onCompletion(action as suspend FlowCollector<Any?>.(Throwable?) -> Unit)

/** The completion action that records that the progress flow was collected. */
class MarkCollectedAction(@JvmField val holder: FlagHolder, completion: Continuation<*>?) :
    SuspendLambdaBase(3, completion), (Any?, Any?, Any?) -> Any? {
    /**
     * The collector and cause are not passed on, so the flag is set however the flow ended:
     * normally, by failure or by cancellation. A new instance is bound to cont so that
     * continuation receives the result.
     */
    override fun invoke(collector: Any?, cause: Any?, cont: Any?): Any? =
        MarkCollectedAction(holder, cont as Continuation<*>).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        // The resumed result is checked through ResultUtils.throwOnFailure before the flag is
        // touched.
        ResultUtils.throwOnFailure(result)
        // Finishes without suspending, so Unit is returned directly to the caller of invoke.
        holder.value = true
        return Unit
    }
}

/** Collects into a `produceState` scope (or any mutable state): each value becomes the state's value. */
class StateCollector(@JvmField val target: Any?, @JvmField val kind: Int) : FlowCollector<Any?> {
    /**
     * Each emitted value replaces the state's value. A target that is not a MutableState fails
     * with ClassCastException on the first emission.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        (target as MutableState<Any?>).value = value
    }
}

/** The collector that emits START once the subscriber count turns positive ([SettingsCollector]'s count kind). */
@Suppress("FunctionName")
fun ForwardingCollector(started: FlagHolder, collector: FlowCollector<Any?>, type: Int): FlowCollector<Any?> =
    SettingsCollector(type, collector, started)

/** A counter of the messages an actor still has to handle. */
class AtomicCounter(@JvmField val value: AtomicInteger = AtomicInteger())

/** A channel received from with an explicit continuation. */
class MessageChannel(@JvmField val channel: Channel<Any?> = Channel(Channel.UNLIMITED)) {
    // Suspends while the channel is empty. Since the channel is UNLIMITED, senders never suspend,
    // and messages wait here in send order.
    fun receive(cont: Continuation<*>): Any? = callSuspending(cont) { channel.receive() }
}

/** An actor that hands each message of [messageQueue] to [consumeMessage] inside [scope]. */
class MessageActor(
    @JvmField val scope: CoroutineScope,
    @JvmField val consumeMessage: (Any?, Any?) -> Any?,
    @JvmField val messageQueue: MessageChannel = MessageChannel(),
    @JvmField val remainingMessages: AtomicCounter = AtomicCounter(),
)

/** A storage scope that can be closed; its work runs on [context]. */
interface CloseableScope {
    val closed: java.util.concurrent.atomic.AtomicBoolean
    val context: kotlin.coroutines.CoroutineContext

    /** The scope's work, run by [ScopeLaunchLambda]. */
    suspend fun run(): Any?
}

/** The block that runs a [CloseableScope]'s work (kind 1) inside `withContext(scope.context)`. */
class ScopeLaunchLambda(@JvmField val scope: CloseableScope, completion: Continuation<*>?, @JvmField val kind: Int) :
    SuspendLambdaBase(2, completion), (Any?, Any?) -> Any? {
    /**
     * 0 until scope.run has been started, then 1; it decides what a later invokeSuspend does.
     */
    @JvmField var label = 0

    /**
     * Binds a new instance to the caller's continuation, so each call runs scope.run exactly once,
     * from label 0.
     */
    override fun invoke(receiver: Any?, cont: Any?): Any? =
        ScopeLaunchLambda(scope, cont as Continuation<*>, kind).invokeSuspend(Unit)

    /**
     * Trace: the first call sees label 0, sets it to 1 and starts scope.run with this lambda as
     * continuation. If run finishes at once, its value is returned. If it suspends, the resume
     * re-enters here with label 1 and returns the result it was resumed with.
     */
    override fun invokeSuspend(result: Any?): Any? {
        ResultUtils.throwOnFailure(result)
        if (label == 1) return result
        label = 1
        return callSuspending(this) { scope.run() }
    }
}
