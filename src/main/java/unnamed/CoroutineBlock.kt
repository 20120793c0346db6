/*
 * Runs seventeen different suspendable bodies through one resumable class, with id choosing the
 * body in every method. create builds a fresh block bound to the caller's argument, invoke casts
 * that argument, creates the block and starts it, and invokeSuspend runs the chosen body from the
 * point its label records. A body that reaches a suspending call first sets label to the point it
 * must resume at, then returns COROUTINE_SUSPENDED; later the result is handed back through
 * invokeSuspend. The bodies cover flow forwarding, progress and migration runs, store updates,
 * collecting into Compose state, settings checks, an actor's message loop, and notification and
 * overlay handling.
 */
package unnamed

import android.app.Notification
import android.app.Service
import android.content.Context
import android.service.notification.StatusBarNotification
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope

import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import com.agupta07505.smartisland.service.SmartIslandOverlayService

import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * Several suspend lambda bodies sharing one class; [id] selects the body,
 * [label] is the resume point of the state machine.
 */
class CoroutineBlock : SuspendLambdaBase, (Any?, Any?) -> Any? {

    /**
     * Resume point of the running body. 0 means start from the top, and a body sets a new value
     * just before each suspending call. A value the body does not expect makes it fail with "call
     * to 'resume' before 'invoke' with coroutine". Most bodies use only 0 and 1, id 10 goes up to
     * 2 and id 4 up to 3.
     */
    @JvmField
    var label: Int = 0

    /**
     * Fixed at construction and read by create, invoke and invokeSuspend to pick a branch. create
     * keeps the same id for ids 0 to 15 and gives 16 for any other, and 16 falls into the else
     * branches too.
     */
    @JvmField
    val id: Int

    /**
     * Has three uses. For some ids it holds the argument passed to create, and for ids 4, 5, 7, 8,
     * 11 and 12 a second bound object. Some bodies also park a value here across a suspension: the
     * flag holder in id 2, the consumer in id 10, and the service in ids 13 and 14.
     */
    @JvmField
    var saved: Any? = null

    /**
     * Object bound when the block is built and read again on every run. create casts it to the
     * type its id expects, so pairing an id with the wrong kind of object fails with
     * ClassCastException inside create.
     */
    @JvmField
    val captured: Any?

    constructor(saved: Any?, captured: Any?, cont: Continuation<*>?, id: Int) : super(2, cont) {
        // Two-object form, used by create for ids whose body needs both a saved and a captured
        // object. The arity passed to super is 2, matching the two arguments of invoke.
        this.id = id
        this.saved = saved
        this.captured = captured
    }

    constructor(captured: Any?, cont: Continuation<*>?, id: Int) : super(2, cont) {
        // saved stays null here. create fills it with y afterwards for the ids whose body reads
        // the argument.
        this.id = id
        this.captured = captured
    }

    /**
     * Ids 0, 1, 3, 6, 9, 15 and the default keep y in the new block's [saved]. Ids 4, 5, 7, 8, 11
     * and 12 copy this block's [saved] instead and ignore y, and ids 2, 10, 13 and 14 drop it.
     */
    override fun create(y: Any?, cont: Continuation<*>?): Continuation<*> {
        // This block is only read, never changed. Each call returns a new block whose label starts
        // at 0, so the new run begins from the top whatever state this block is in.
        val captured = this.captured
        when (id) {
            0 -> {
                // For id 0, invoke passes the ProducerScope as y, so the new block's body finds
                // the producer in saved and the flow in captured.
                val block = CoroutineBlock(captured as ChannelFlowBase, cont, 0)
                block.saved = y
                return block
            }
            1 -> {
                val block = CoroutineBlock(captured as ChannelFlowOperatorBase, cont, 1)
                block.saved = y
                return block
            }
            2 -> return CoroutineBlock(captured as ProgressOperation, cont, 2)
            3 -> {
                val block = CoroutineBlock(captured as List<*>, cont, 3)
                block.saved = y
                return block
            }
            // Here this block's own saved StoreImpl and captured UpdateRequest are carried over.
            // The CoroutineScope passed as y is not kept anywhere.
            4 -> return CoroutineBlock(saved as StoreImpl, captured as UpdateRequest, cont, 4)
            5 -> return CoroutineBlock(saved as (Any?, Any?) -> Any?, captured as DataState, cont, 5)
            6 -> {
                val block = CoroutineBlock(captured as StoreImpl, cont, 6)
                block.saved = y
                return block
            }
            7 -> return CoroutineBlock(saved as Flow<Any?>, captured as ProduceStateScope<*>, cont, 7)
            8 -> return CoroutineBlock(saved as Context, captured as MutableState<*>, cont, 8)
            9 -> {
                val block = CoroutineBlock(captured as (Any?, Any?) -> Any?, cont, 9)
                block.saved = y
                return block
            }
            10 -> return CoroutineBlock(captured as MessageActor, cont, 10)
            11 -> return CoroutineBlock(saved as SmartIslandSettingsRepository, captured as MutableState<*>, cont, 11)
            12 -> return CoroutineBlock(
                saved as SmartIslandNotificationListenerService,
                captured as StatusBarNotification,
                cont,
                12
            )
            13 -> return CoroutineBlock(captured as SmartIslandNotificationListenerService, cont, 13)
            14 -> return CoroutineBlock(captured as SmartIslandOverlayService, cont, 14)
            15 -> {
                val block = CoroutineBlock(captured as StateFlow<Any?>, cont, 15)
                block.saved = y
                return block
            }
            else -> {
                // An id outside 0 to 15 becomes 16, which has no branch of its own. The new block
                // therefore runs the emit-once body.
                val block = CoroutineBlock(captured as FlowCollector<Any?>, cont, 16)
                block.saved = y
                return block
            }
        }
    }

    /**
     * x is cast to the type the selected body expects, a fresh block is made, and it is run at
     * once with Unit as its first result. The return value is whatever invokeSuspend returns:
     * COROUTINE_SUSPENDED if the body suspended, otherwise the body's result.
     */
    override fun invoke(x: Any?, cont: Any?): Any? {
        val unit = Unit
        return when (id) {
            0 -> (create(x as ProducerScope<Any?>, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            1 -> (create(x as FlowCollector<Any?>, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            2 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            3 -> (create(x as MigrationApi, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            4 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            5 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            6 -> (create(x as UpdateRequest, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            7 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            8 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            9 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            10 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            11 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            12 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            13 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            14 -> (create(x as CoroutineScope, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
            15 -> {
                (create(x as FlowCollector<Any?>, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
                // For id 15 the body's own return value is discarded and COROUTINE_SUSPENDED is
                // returned in its place. That body itself only ever returns that marker or throws.
                COROUTINE_SUSPENDED
            }
            else -> (create(x, cont as Continuation<*>) as CoroutineBlock).invokeSuspend(unit)
        }
    }

    /**
     * x is Unit on the first run and the suspended call's result on each resume.
     * ResultUtils.throwOnFailure(x) on every path rethrows a failure handed back on resume, so an
     * exception from the awaited call surfaces at the point right after it.
     */
    override fun invokeSuspend(x: Any?): Any? {
        when (id) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                // Label 0 runs from the top. Label 1 means collectTo suspended earlier and has now
                // finished, so the body only checks the result and returns Unit.
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    val producer = saved as ProducerScope<Any?>
                    val flow = captured as ChannelFlowBase
                    // The label is set before the call so that if collectTo suspends, the resume
                    // skips straight past the call instead of collecting a second time.
                    label = 1
                    if (flow.collectTo(producer, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    val collector = saved as FlowCollector<Any?>
                    // Same shape as id 0. The collector given to create is handed to the
                    // operator's flowCollect, and the body returns Unit once that finishes.
                    val operator = captured as ChannelFlowOperatorBase
                    label = 1
                    if (operator.flowCollect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            2 -> {
                val operation = captured as ProgressOperation
                val suspended = COROUTINE_SUSPENDED
                val data: FlagHolder
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    data = saved as FlagHolder
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    // When tryStart reports false, the body returns at once. The block is not run
                    // and no progress check is made.
                    if (!operation.tryStart()) {
                        return Unit
                    }
                    // A fresh holder per run. Its value is checked once the block returns.
                    data = FlagHolder()
                    val flowCollector = operation.block
                    val progressChannel = operation.progressChannel
                    val progressFlow = ChannelAsFlowSource(progressChannel, true)
                    val markCollected = MarkCollectedAction(data, null)
                    // The progress channel is exposed as a flow, and OnCompletionFlow attaches an
                    // action that is given the holder. The block then receives this wrapped flow
                    // rather than the raw channel.
                    val trackedFlow = OnCompletionFlow(progressFlow, markCollected)
                    // Locals do not survive a suspension, so the holder is parked in saved and
                    // read back at label 1 to check whether collection happened.
                    saved = data
                    label = 1
                    if (flowCollector.invoke(trackedFlow, this) === suspended) {
                        return suspended
                    }
                }
                // If the holder is still false after the block has finished, the run fails with
                // the message below instead of returning Unit.
                if (!data.value) {
                    error("You must collect the progress flow")
                    return null
                }
                return Unit
            }
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    val api = saved as MigrationApi
                    val migrations = captured as List<*>
                    label = 1
                    // The captured list and the api from saved are handed to runMigrations. The
                    // body ends with Unit once it completes, with or without a suspension.
                    if (ResultUtils.runMigrations(migrations, api, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            4 -> {
                // Labels 1 and 3 follow a coordinator lock, so the body returns the lock's result
                // x as its own. Label 2 follows readAndInit and falls through to take the lock at
                // label 3.
                val data = captured as UpdateRequest
                val store = saved as StoreImpl
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(x)
                        return x
                    }
                    if (label != 2) {
                        if (label == 3) {
                            ResultUtils.throwOnFailure(x)
                            return x
                        }
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    // The branch depends on the current state. DataState takes the lock right
                    // away. ReadErrorState and UninitializedState go on to the lastState check.
                    // FinalState rethrows its error, UnexpectedState fails, and any other state
                    // throws NoWhenBranchMatchedException.
                    val state = store.stateHolder.currentState()
                    if (state is DataState) {
                        val transform = data.transform
                        val callerContext = data.callerContext
                        label = 1
                        // The lock's result, whether a value or COROUTINE_SUSPENDED, is returned
                        // directly. Label 1 therefore only has to hand back the resumed value.
                        return store.coordinator()
                            .lock(TransformAndWrite(store, callerContext, transform, null), this)
                    }
                    if (state !is ReadErrorState && state !is UninitializedState) {
                        if (state is FinalState) {
                            throw state.error
                        }
                        if (state is UnexpectedState) {
                            error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        } else {
                            throw NoWhenBranchMatchedException()
                        }
                        return null
                    }
                    // A read error that is not the state data.lastState holds is rethrown. When it
                    // is that same object, the store is read and initialised before the write.
                    if (state !== data.lastState) {
                        throw (state as ReadErrorState).error
                    }
                    label = 2
                    if (StoreImpl.readAndInit(store, this) === suspended) {
                        return suspended
                    }
                }
                // After readAndInit, transform and callerContext are read again from the request
                // to build a new TransformAndWrite under the lock.
                val transform = data.transform
                val callerContext = data.callerContext
                label = 3
                return store.coordinator()
                    .lock(TransformAndWrite(store, callerContext, transform, null), this)
            }
            5 -> {
                val suspended = COROUTINE_SUSPENDED
                var result = x
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    // The saved transform is called with the captured DataState's value. Its
                    // result, or the suspension marker, becomes the body's result, and on resume
                    // at label 1 the resumed x is returned.
                    val transform = saved as (Any?, Any?) -> Any?
                    val preferences = (captured as DataState).value
                    label = 1
                    result = transform.invoke(preferences, this)
                    if (result === suspended) {
                        result = suspended
                    }
                }
                return result
            }
            6 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    val request = saved as UpdateRequest
                    val store = captured as StoreImpl
                    label = 1
                    // The request is the value create stored in saved, and the store is the
                    // captured object. The body returns Unit after handleUpdate completes.
                    if (StoreImpl.handleUpdate(store, request, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            7 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    val dataStore = saved as Flow<Any?>
                    // Each value from the saved flow reaches the captured produce-state scope
                    // through StateCollector. The body returns Unit only once the flow's collect
                    // returns.
                    val collector = StateCollector(captured as ProduceStateScope<*>, 1)
                    label = 1
                    if (dataStore.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            8 -> {
                val context = saved as Context
                val suspended = COROUTINE_SUSPENDED
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                    // A resumed result arrives boxed, so its value is unwrapped. On the direct
                    // path outcome is what grantAutostart returned, and both paths then pass the
                    // same checks.
                    outcome = (x as ResultBox).value
                } else {
                    ResultUtils.throwOnFailure(x)
                    val manager = ShizukuManager.INSTANCE
                    label = 1
                    outcome = manager.grantAutostart(context, this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val granted = captured as MutableState<Boolean>
                // Success sets the captured state to true and shows the granted toast. A failure
                // leaves the state alone and shows "Error: " plus the message, for example "Error:
                // denied" for an error whose localized message is "denied".
                if (outcome !is ResultFailure) {
                    granted.value = true
                    Toast.makeText(context, "OEM autostart granted via Shizuku!", Toast.LENGTH_SHORT).show()
                }
                val error = ResultBox.exceptionOrNull(outcome)
                if (error != null) {
                    Toast.makeText(context, "Error: " + error.localizedMessage, Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            9 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    val scope = saved as CoroutineScope
                    val block = captured as (Any?, Any?) -> Any?
                    label = 1
                    // The captured block is called with the scope create stored in saved. The body
                    // returns Unit once it finishes.
                    if (block.invoke(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            10 -> {
                // remainingMessages counts messages still to consume. The body requires it to be
                // positive on entry and stops when a decrement reaches zero. For example, a count
                // of 3 gives three receive-and-consume rounds and then Unit.
                val actor = captured as MessageActor
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            error("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        // Label 2 means the consumer had suspended and has now finished. The body
                        // goes on to the decrement below.
                        ResultUtils.throwOnFailure(x)
                    } else {
                        // Label 1 means the body suspended inside receive. The consumer was parked
                        // in saved for that wait and is taken back out here. x is the received
                        // message.
                        val function1: (Any?, Any?) -> Any? = saved as CoroutineBlock
                        ResultUtils.throwOnFailure(x)
                        saved = null
                        label = 2
                        if (function1.invoke(x, this) === suspended) {
                            return suspended
                        }
                    }
                    // Reached after the consumer finishes on a resumed path. A count still above
                    // zero falls through to the loop to receive the next message.
                    if (actor.remainingMessages.value.decrementAndGet() == 0) {
                        return Unit
                    }
                } else {
                    ResultUtils.throwOnFailure(x)
                    // On the first run, a count of zero or less fails with "Check failed." before
                    // anything is received.
                    if (actor.remainingMessages.value.get() <= 0) {
                        error("Check failed.")
                        return null
                    }
                }
                // Consume queued messages until none remain.
                while (true) {
                    // Cancellation of the actor's scope is checked before every receive. A
                    // cancelled actor therefore throws CancellationException instead of waiting on
                    // the queue.
                    actor.scope.coroutineContext.ensureActive()
                    val function1: (Any?, Any?) -> Any? = actor.consumeMessage as CoroutineBlock
                    val queue = actor.messageQueue
                    // The consumer goes into saved before receive, because the label 1 resume path
                    // reads it back from there. It is cleared again before being invoked.
                    saved = function1
                    label = 1
                    val r = queue.receive(this)
                    if (r === suspended) {
                        break
                    }
                    saved = null
                    label = 2
                    // label is 2 here, so if the consumer suspends, the resume goes through the
                    // label 2 path and on to the decrement.
                    if (function1.invoke(r, this) === suspended) {
                        break
                    }
                    if (actor.remainingMessages.value.decrementAndGet() == 0) {
                        return Unit
                    }
                }
                // Only a break reaches this line, meaning receive or the consumer suspended. The
                // body returns the marker and continues on resume.
                return suspended
            }
            11 -> {
                val suspended = COROUTINE_SUSPENDED
                var result = x
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val repository = saved as SmartIslandSettingsRepository
                    label = 1
                    // isConfigured is read from the saved repository. The result may arrive
                    // directly or as the resumed x, and both land in result.
                    result = repository.isConfigured(this)
                    if (result === suspended) {
                        return suspended
                    }
                }
                // When the repository reports false, the captured state is set to true. When it
                // reports true, the state is left untouched.
                if (!(result as Boolean)) {
                    @Suppress("UNCHECKED_CAST")
                    val showWelcome = captured as MutableState<Boolean>
                    showWelcome.value = true
                }
                return Unit
            }
            12 -> {
                val notification = captured as StatusBarNotification
                val listener = saved as SmartIslandNotificationListenerService
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    label = 1
                    // The body waits 3500 ms before acting. A failure handed back on resume is
                    // rethrown by throwOnFailure before either removal below runs.
                    if (CoroutineUtils.delay(3500L, this) === suspended) {
                        return suspended
                    }
                }
                val key = notification.key
                // The same notification key is removed first through the listener and then from
                // the island store.
                listener.removeNotification(key)
                val store = listener.islandStore()
                val key1 = notification.key
                store.remove(key1)
                return Unit
            }
            13 -> {
                val suspended = COROUTINE_SUSPENDED
                var result = x
                val listener: SmartIslandNotificationListenerService
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume the listener is read back from saved, where it was parked before
                    // first suspended. A failed result ends the body quietly with Unit, while
                    // CancellationException is rethrown so cancellation still propagates.
                    listener = saved as SmartIslandNotificationListenerService
                    try {
                        ResultUtils.throwOnFailure(result)
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Exception) {
                        return Unit
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    listener = captured as SmartIslandNotificationListenerService
                    try {
                        val repository = listener.repository
                        val settingsFlow = repository.settingsFlow
                        saved = listener
                        label = 1
                        // first takes a single settings value from the repository's flow, so later
                        // changes to the settings are not seen by this body.
                        val first = CoroutineUtils.first(settingsFlow, this)
                        if (first === suspended) {
                            return suspended
                        }
                        result = first
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Exception) {
                        // Any exception other than cancellation while getting the settings ends
                        // the body with Unit. Nothing is applied to the listener in that case.
                        return Unit
                    }
                }
                try {
                    val settings = result as AppSettings
                    // The snapshot is stored on the listener even when the island is disabled.
                    // Only the enabled case goes on to replay the currently active notifications.
                    listener.settings = settings
                    if (settings.enabled) {
                        val overlayReady = SmartIslandNotificationListenerService.isOverlayReady(listener)
                        val activeNotifications = listener.activeNotifications
                        val filtered = ArrayList<StatusBarNotification>()
                        // Two filters run in turn: first notifications from this app's own package
                        // are dropped, then those isIgnored rejects. For example, 5 active with 1
                        // own and 1 ignored logs "3 active".
                        for (item in activeNotifications) {
                            if (item.packageName != listener.packageName) {
                                filtered.add(item)
                            }
                        }
                        val relevant = ArrayList<StatusBarNotification>()
                        for (next in filtered) {
                            if (!listener.isIgnored(next)) {
                                relevant.add(next)
                            }
                        }
                        Log.d(
                            "SmartIslandNotificationListener",
                            "ListenerConnected: " + relevant.size + " active, overlayReady=" + overlayReady
                        )
                        for (statusBarNotification2 in relevant) {
                            val notification2: Notification = statusBarNotification2.notification
                            // Each relevant notification is parsed. The parsed content is used
                            // only for the hideable check, while processNotification runs for each
                            // relevant notification whether or not it is hidden.
                            val content = NotificationParser.parse(notification2, null, false, true)
                            if (settings.hideSystemNotifications) {
                                val notification3: Notification = statusBarNotification2.notification
                                if (SmartIslandNotificationListenerService.isHideable(notification3, content)) {
                                    val key2 = statusBarNotification2.key
                                    listener.hideSystemNotification(key2)
                                }
                            }
                            SmartIslandNotificationListenerService.processNotification(listener, statusBarNotification2, settings)
                        }
                    }
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                }
                return Unit
            }
            14 -> {
                val suspended = COROUTINE_SUSPENDED
                var result = x
                val overlayService: SmartIslandOverlayService
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Same resume handling as id 13, but for the overlay service parked in saved
                    // before first suspended.
                    overlayService = saved as SmartIslandOverlayService
                    try {
                        ResultUtils.throwOnFailure(result)
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Exception) {
                        return Unit
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    overlayService = captured as SmartIslandOverlayService
                    try {
                        val repository = overlayService.repository
                        val settingsFlow = repository.settingsFlow
                        saved = overlayService
                        label = 1
                        // One snapshot of the settings flow, fetched the same way as in id 13.
                        val first = CoroutineUtils.first(settingsFlow, this)
                        if (first === suspended) {
                            return suspended
                        }
                        result = first
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Exception) {
                        return Unit
                    }
                }
                try {
                    val settings = result as AppSettings
                    // Enabled settings are applied to the service. Disabled settings hide the
                    // island, leave the foreground if the service is in it, and remove the overlay
                    // window.
                    if (settings.enabled) {
                        SmartIslandOverlayService.applySettings(overlayService, settings)
                    } else {
                        overlayService.hideIsland()
                        if (overlayService.isForeground) {
                            // A failure from stopForeground is ignored, and isForeground is
                            // cleared either way. STOP_FOREGROUND_REMOVE also takes down the
                            // service's ongoing notification.
                            try {
                                overlayService.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                            } catch (ex: Exception) {
                            }
                            overlayService.isForeground = false
                        }
                        // When overlayWindow is null nothing is removed.
                        overlayService.overlayWindow?.remove()
                    }
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                }
                return Unit
            }
            15 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                    } else {
                        ResultUtils.throwOnFailure(x)
                        // Collecting a hot flow never completes normally.
                        throw ResultUtils.nothingValue()
                    }
                    return null
                }
                ResultUtils.throwOnFailure(x)
                // The saved collector is the one given to create. The forwarding collector wraps
                // it together with a fresh holder and is what the captured StateFlow actually
                // collects into.
                val flowCollector = saved as FlowCollector<Any?>
                val holder = FlagHolder()
                val flow: Flow<Any?> = captured as StateFlow<Any?>
                val forwarding = ForwardingCollector(holder, flowCollector, 4)
                label = 1
                // The return value of collect is not checked. The body always reports suspension
                // from here.
                flow.collect(forwarding, this)
                return suspended
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(x)
                } else {
                    ResultUtils.throwOnFailure(x)
                    // saved holds the value given to create, which is emitted once to the
                    // collector.
                    val value = saved
                    // The captured collector receives the value exactly once, and the body returns
                    // Unit after emit completes, with or without a suspension.
                    val flowCollector = captured as FlowCollector<Any?>
                    label = 1
                    if (flowCollector.emit(value, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
