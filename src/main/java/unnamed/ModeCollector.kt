/*
 * Runs one of five coroutine bodies picked by variant, built around sharing a FlowSource into a
 * MutableSharedFlow and running lifecycle-bound work. Variant 1 starts sharing under a
 * SharingStarted strategy and, for strategies other than Eagerly and Lazily, hands each command to
 * a fresh variant-0 instance. Variant 2 loads a value on Dispatchers.IO into a ProduceStateScope,
 * variant 3 runs a LifecycleBlock while holding a MutexImpl, and variant 4 moves to
 * Dispatchers.Main.immediate to run a LifecycleRepeater. invoke always builds a fresh copy through
 * create and starts it; label, subject and extra carry progress and locals across suspensions.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted

@Suppress("UNCHECKED_CAST")
class ModeCollector : SuspendLambdaBase, (Any?, Any?) -> Any? {
    // state-machine label of the running body
    var label: Int = 0
    // selects which of the merged bodies this instance runs
    val variant: Int
    /**
     * subject and extra start as constructor inputs or the argument bound by create, and are
     * overwritten with saved locals such as the ProduceStateScope, the mutex or the block while a
     * body is suspended.
     */
    var subject: Any? = null
    val firstCapture: Any?
    val secondCapture: Any?
    var extra: Any? = null

    /**
     * Variant-1 constructor: keeps the strategy in subject and the initial value in extra so
     * create can copy both into each run.
     */
    constructor(strategy: SharingStarted?, source: FlowSource?, sink: MutableSharedFlow<Any?>?, initialValue: Any?, completion: Continuation<*>?) : super(2, completion) {
        variant = 1
        subject = strategy
        firstCapture = source
        secondCapture = sink
        extra = initialValue
    }

    /**
     * Copies this instance for one run. Variants 0, 2 and 4 bind the argument into extra (the
     * SharingCommand, the ProduceStateScope or the CoroutineScope); variants 1 and 3 ignore it and
     * copy only their captures.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        val variant = this.variant
        val secondCapture = this.secondCapture
        val firstCapture = this.firstCapture
        when (variant) {
            0 -> {
                val collector = ModeCollector(firstCapture as FlowSource?, secondCapture as MutableSharedFlow<Any?>?, subject, completion)
                collector.extra = value
                return collector
            }
            1 -> return ModeCollector(subject as SharingStarted?, firstCapture as FlowSource?, secondCapture as MutableSharedFlow<Any?>?, extra, completion)
            2 -> {
                val collector = ModeCollector(firstCapture as Context?, secondCapture as State<*>?, completion, 2)
                collector.extra = value
                return collector
            }
            3 -> return ModeCollector(firstCapture as MutexImpl?, secondCapture as LifecycleBlock?, completion, 3)
            else -> {
                val collector = ModeCollector(subject as LifecycleHandle?, firstCapture as LifecycleState?, secondCapture as LifecycleBlock?, completion)
                collector.extra = value
                return collector
            }
        }
    }

    /**
     * Casts the argument per variant and starts a fresh copy, so a template such as the variant-0
     * handler built in body 1 can be invoked once per command without sharing its label between
     * calls.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        val variant = this.variant
        val unit = Unit
        when (variant) {
            0 -> return (create(value as SharingCommand?, completion as Continuation<*>?) as ModeCollector).invokeSuspend(unit)
            1 -> return (create(value as CoroutineScope?, completion as Continuation<*>?) as ModeCollector).invokeSuspend(unit)
            2 -> return (create(value as ProduceStateScope<*>?, completion as Continuation<*>?) as ModeCollector).invokeSuspend(unit)
            3 -> return (create(value as CoroutineScope?, completion as Continuation<*>?) as ModeCollector).invokeSuspend(unit)
            else -> return (create(value as CoroutineScope?, completion as Continuation<*>?) as ModeCollector).invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val variant = this.variant
        var unit: Any? = Unit
        val secondCapture = this.secondCapture
        val firstCapture = this.firstCapture
        val suspended = COROUTINE_SUSPENDED
        when (variant) {
            // This handles one command from the sharing strategy. Ordinal 0 collects the source
            // into the sink, and ordinal 1 does nothing. Ordinal 2 with a real initial value
            // pushes that value into the sink with tryEmit; without one it resets the sink's
            // replay cache. Any other ordinal fails through noWhenBranch.
            0 -> {
                val sink = secondCapture as MutableSharedFlow<Any?>
                val label = this.label
                if (label != 0) {
                    // Label 1 means the collection of the source into the sink has finished, so
                    // only the result is checked.
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        return unit
                    }
                    error("call to 'resume' before 'invoke' with coroutine")
                } else {
                    ResultUtils.throwOnFailure(result)
                    val ordinal = (extra as SharingCommand).ordinal
                    if (ordinal == 0) {
                        val source = firstCapture as FlowSource
                        this.label = 1
                        if (source.collect(sink, this) === suspended) {
                            unit = suspended
                        }
                        return unit
                    }
                    if (ordinal == 1) {
                        return unit
                    }
                    if (ordinal == 2) {
                        val initial = subject
                        // NO_VALUE marks that no initial value was given, which keeps a null
                        // initial value distinct from none: a null initial value is still passed
                        // to tryEmit.
                        if (initial === FlowInternals.NO_VALUE) {
                            sink.resetReplayCache()
                            return unit
                        }
                        sink.tryEmit(initial)
                        return unit
                    }
                    throw NoWhenBranchMatchedException()
                }
                return null
            }
            1 -> {
                val source = firstCapture as FlowSource
                val sink = secondCapture as MutableSharedFlow<Any?>
                // Labels: 1 after an Eagerly collection, 2 while Lazily waits for subscribers, 3
                // for the collection after that wait, 4 while commands are handled. Resuming at 1,
                // 3 or 4 just returns Unit, while resuming at 2 falls through to start the
                // collection.
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                        return unit
                    }
                    if (label != 2) {
                        if (label != 3 && label != 4) {
                            error("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        ResultUtils.throwOnFailure(result)
                        return unit
                    }
                    ResultUtils.throwOnFailure(result)
                } else {
                    ResultUtils.throwOnFailure(result)
                    val strategy = subject as SharingStarted
                    // Eagerly collects the source into the sink at once, with no subscriber check.
                    if (strategy === SharingStarted.Eagerly) {
                        this.label = 1
                        if (source.collect(sink, this) === suspended) {
                            return suspended
                        }
                        return unit
                    }
                    if (strategy !== SharingStarted.Lazily) {
                        // Any other strategy derives its commands from the sink's
                        // subscriptionCount. A command flow that is not a StateSource goes through
                        // distinctBy with the default key and equality, while a StateSource is
                        // used as it is; each command reaches a new variant-0 handler carrying
                        // source, sink and the initial value.
                        val commands: FlowSource = strategy.commands(sink.subscriptionCount)
                        val distinct: FlowSource = if (commands !is StateSource) FlowInternals.distinctBy(commands, FlowInternals.DEFAULT_KEY, FlowInternals.DEFAULT_EQUALITY) else commands
                        val onCommand = ModeCollector(source, sink, extra, null)
                        this.label = 4
                        if (CoroutineUtils.collectLatest(distinct, onCommand, this) === suspended) {
                            return suspended
                        }
                        return unit
                    }
                    // Lazily waits through firstMatching until the subscriber count satisfies
                    // SubscriberCountCheck, then falls through to the collection below.
                    val counts = sink.subscriptionCount
                    val check = SubscriberCountCheck(2, null)
                    this.label = 2
                    if (CoroutineUtils.firstMatching(counts, check, this) === suspended) {
                        return suspended
                    }
                }
                // Reached after the Lazily wait, either at once or on a label-2 resume; label 3
                // makes the later resume return Unit.
                this.label = 3
                if (source.collect(sink, this) !== suspended) {
                    return unit
                }
                unit = suspended
                return unit
            }
            2 -> {
                // extra holds the ProduceStateScope bound by create at label 0.
                var scope = extra as ProduceStateScope<Any?>?
                val label = this.label
                val loaded: Any?
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    scope = subject as ProduceStateScope<Any?>?
                    ResultUtils.throwOnFailure(result)
                    loaded = result
                } else {
                    ResultUtils.throwOnFailure(result)
                    val dispatcher = Dispatchers.IO
                    val task = ContextStateTask(firstCapture as Context?, secondCapture as State<*>?, null, 4)
                    // The scope moves from extra to subject for the suspension, and a label-1
                    // resume reads it back from subject.
                    extra = null
                    subject = scope
                    this.label = 1
                    // The load runs on Dispatchers.IO, and its result becomes the produced
                    // state value.
                    loaded = CoroutineUtils.withContext(dispatcher, task, this)
                    if (loaded === suspended) {
                        return suspended
                    }
                }
                // The loaded value from either path becomes the produced state; the scope must be
                // non-null here or the non-null assertion throws.
                scope!!.value = loaded
                return unit
            }
            3 -> {
                // Once the scoped work has started, a normal end and a failure, whether thrown by
                // coroutineScope or delivered on the label-2 resume, each call unlock once; while
                // that work is suspended the lock stays held.
                val label = this.label
                var mutex: MutexImpl? = null
                run locked@{
                    val block: LifecycleBlock?
                    if (label != 0) {
                        if (label != 1) {
                            if (label == 2) {
                                mutex = extra as MutexImpl?
                                try {
                                    ResultUtils.throwOnFailure(result)
                                    return@locked
                                } catch (failure: Throwable) {
                                    (mutex as MutexImpl).unlock(null)
                                    throw failure
                                }
                            }
                            error("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        block = subject as LifecycleBlock?
                        mutex = extra as MutexImpl?
                        ResultUtils.throwOnFailure(result)
                    } else {
                        ResultUtils.throwOnFailure(result)
                        // A fresh start stores the lock in extra and the block in subject before
                        // lock() may suspend, so a label-1 resume finds both again.
                        val lock = firstCapture as MutexImpl
                        block = secondCapture as LifecycleBlock?
                        extra = lock
                        subject = block
                        this.label = 1
                        if (lock.lock(this) === suspended) {
                            return suspended
                        }
                        mutex = lock
                    }
                    val scoped: Any? = try {
                        // The block runs as a ScopedBlock inside coroutineScope; extra keeps the
                        // mutex and subject is cleared because only the mutex is needed on resume.
                        val work = ScopedBlock(block, null, 9)
                        extra = mutex
                        subject = null
                        this.label = 2
                        CoroutineUtils.coroutineScope(work, this)
                    } catch (failure: Throwable) {
                        (mutex as MutexImpl).unlock(null)
                        throw failure
                    }
                    // If the scoped work suspends, the function returns with the lock still held,
                    // and the label-2 resume releases it.
                    if (scoped === suspended) {
                        return suspended
                    }
                }
                (mutex as MutexImpl).unlock(null)
                return unit
            }
            else -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    ResultUtils.throwOnFailure(result)
                    // The CoroutineScope bound by create goes, with the lifecycle, target state
                    // and block, into a LifecycleRepeater run through withContext on
                    // Dispatchers.Main.immediate; label 1 makes the resume only check the result.
                    val scope = extra as CoroutineScope?
                    val dispatcher = Dispatchers.Main.immediate
                    val repeater = LifecycleRepeater(subject as LifecycleHandle?, firstCapture as LifecycleState?, scope, secondCapture as LifecycleBlock?, null)
                    this.label = 1
                    if (CoroutineUtils.withContext(dispatcher, repeater, this) === suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
        }
    }

    /**
     * Variant-4 constructor, used by IslandTask's lifecycle body; the CoroutineScope arrives later
     * through create.
     */
    constructor(lifecycle: LifecycleHandle?, state: LifecycleState?, block: LifecycleBlock?, completion: Continuation<*>?) : super(2, completion) {
        variant = 4
        subject = lifecycle
        firstCapture = state
        secondCapture = block
    }

    /**
     * Variant-0 constructor: the initial value is stored in subject, where body 0 reads it for
     * ordinal 2, and the command arrives in extra through create.
     */
    constructor(source: FlowSource?, sink: MutableSharedFlow<Any?>?, initialValue: Any?, completion: Continuation<*>?) : super(2, completion) {
        variant = 0
        firstCapture = source
        secondCapture = sink
        subject = initialValue
    }

    /**
     * Generic constructor for variant 2 (context and state) and variant 3 (mutex and block).
     */
    constructor(first: Any?, second: Any?, completion: Continuation<*>?, variant: Int) : super(2, completion) {
        this.variant = variant
        firstCapture = first
        secondCapture = second
    }
}
