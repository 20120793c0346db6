/*
 * Runs one of four coroutine bodies, picked by variant: a walk over a source list (0), a
 * lifecycle-bound run that hands a LifecycleBlock to a ModeCollector (1), an endless 30 ms poll
 * that refreshes a Long state from a MediaController callback (2), and a one-shot ActionRunner
 * call that reports its outcome by Toast and flags (3). Each instance acts as a template: invoke
 * calls create to build a fresh copy with the same captures and the call's argument bound, then
 * starts that copy's invokeSuspend with Unit. label records where a suspended body resumes.
 * subject, extra and payload carry its working values across each suspension.
 */
package unnamed

import android.content.Context
import android.media.session.MediaController
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class IslandTask : SuspendLambdaBase, (Any?, Any?) -> Any? {
    // state-machine label of the running body
    var label: Int = 0
    // selects which of the merged bodies this instance runs
    val variant: Int
    /**
     * These three start as constructor inputs or the argument bound by create, and are then
     * overwritten with saved locals while the body is suspended, so what they hold depends on both
     * variant and label.
     */
    var subject: Any? = null
    var extra: Any? = null
    /**
     * Fixed at construction; create passes both on unchanged to every copy.
     */
    val firstCapture: Any?
    val secondCapture: Any?
    var payload: Any? = null

    /**
     * General constructor; create uses it for variants 2 and 3, passing every captured value and
     * the variant number straight through.
     */
    constructor(subject: Any?, payload: Any?, extra: Any?, firstState: MutableState<*>?, secondState: MutableState<*>?, completion: Continuation<*>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.subject = subject
        this.payload = payload
        this.extra = extra
        firstCapture = firstState
        secondCapture = secondState
    }

    /**
     * Copies this instance for one run, starting at label 0. Variant 0 binds the argument into
     * extra and variant 1 into payload, where invokeSuspend reads it at label 0; variants 2 and 3
     * drop the argument.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        val variant = this.variant
        val secondCapture = this.secondCapture
        val firstCapture = this.firstCapture
        when (variant) {
            0 -> {
                val task = IslandTask(firstCapture as List<*>?, secondCapture as ArrayList<*>?, completion)
                task.extra = value
                return task
            }
            1 -> {
                val task = IslandTask(subject as LifecycleHandle?, extra as LifecycleState?, firstCapture as CoroutineContext?, secondCapture as FlowSource?, completion)
                task.payload = value
                return task
            }
            2 -> return IslandTask(subject as ((Any?, Any?) -> Any?)?, payload as MediaController?, extra as Long?, firstCapture as MutableState<*>?, secondCapture as MutableState<*>?, completion, 2)
            else -> return IslandTask(subject as Context?, payload as MutableState<*>?, extra as (() -> Unit)?, firstCapture as MutableState<*>?, secondCapture as MutableState<*>?, completion, 3)
        }
    }

    /**
     * Casts the argument to the type each body expects, then runs a fresh copy from create, so the
     * template's own label and fields are never advanced.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        val variant = this.variant
        val unit = Unit
        when (variant) {
            0 -> return (create(value, completion as Continuation<*>?) as IslandTask).invokeSuspend(unit)
            1 -> return (create(value as ProduceStateScope<*>?, completion as Continuation<*>?) as IslandTask).invokeSuspend(unit)
            2 -> {
                (create(value as CoroutineScope?, completion as Continuation<*>?) as IslandTask).invokeSuspend(unit)
                // Body 2 leaves its loop only by suspending or throwing, so the suspended marker
                // is returned directly.
                return COROUTINE_SUSPENDED
            }
            else -> return (create(value as CoroutineScope?, completion as Continuation<*>?) as IslandTask).invokeSuspend(unit)
        }
    }

    /**
     * Every branch checks label first: 0 is a fresh start, a known higher value is a resume whose
     * outcome arrives in result and goes through throwOnFailure, and any other label fails with
     * the resume-before-invoke error.
     */
    override fun invokeSuspend(result: Any?): Any? {
        var current = result
        val variant = this.variant
        var unit: Any? = Unit
        var suspended: Any? = COROUTINE_SUSPENDED
        val secondCapture = this.secondCapture
        val firstCapture = this.firstCapture
        var outcome: Any? = null
        when (variant) {
            0 -> {
                val label = this.label
                val iterator: Iterator<*>
                val targets: MutableList<Any?>
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            error("call to 'resume' before 'invoke' with coroutine")
                            return outcome
                        }
                        // A label-2 resume restores the iterator and the target list that were
                        // saved before suspending, then continues the walk with the resume result
                        // as the carried value.
                        iterator = subject as Iterator<*>
                        targets = extra as MutableList<Any?>
                        ResultUtils.throwOnFailure(current)
                    } else {
                        // Label 1 resumes with a Boolean result; when it is false, the value saved
                        // in payload becomes current again and the walk moves on to the next
                        // element.
                        val saved = payload
                        iterator = subject as Iterator<*>
                        targets = extra as MutableList<Any?>
                        ResultUtils.throwOnFailure(current)
                        if (current as Boolean) {
                            targets.add(PendingEntry(1, null))
                            extra = targets
                            subject = iterator
                            payload = null
                            this.label = 2
                            throw NullPointerException()
                        }
                        current = saved
                    }
                } else {
                    // A fresh start takes the value bound by create from extra, the source list
                    // from firstCapture and the output list from secondCapture.
                    ResultUtils.throwOnFailure(current)
                    current = extra
                    val sources: Iterable<*> = firstCapture as List<*>
                    targets = secondCapture as ArrayList<Any?>
                    iterator = sources.iterator()
                }
                if (iterator.hasNext()) {
                    if (iterator.next() != null) {
                        throw ClassCastException()
                    }
                    extra = targets
                    subject = iterator
                    payload = current
                    this.label = 1
                    throw NullPointerException()
                }
                // Once the iterator is exhausted the carried value is returned, so an empty source
                // list returns the argument bound by create unchanged.
                outcome = current
                return outcome
            }
            1 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        ResultUtils.throwOnFailure(current)
                        return unit
                    }
                    error("call to 'resume' before 'invoke' with coroutine")
                } else {
                    ResultUtils.throwOnFailure(current)
                    // The ProduceStateScope bound by create is wrapped, together with the captured
                    // context and flow source, into the LifecycleBlock that the ModeCollector
                    // receives.
                    val scope = payload as ProduceStateScope<*>?
                    val lifecycle = subject as LifecycleHandle?
                    val state = extra as LifecycleState?
                    val block = LifecycleBlock(firstCapture as CoroutineContext?, secondCapture as FlowSource?, scope, null)
                    // Label 1 is stored before the nested scope starts, so a resume after it
                    // suspended only checks the result and returns Unit.
                    this.label = 1
                    // INITIALIZED is rejected before the lifecycle is read; a lifecycle already
                    // DESTROYED ends at once with Unit, and any other state runs a variant-4
                    // ModeCollector inside coroutineScope.
                    if (state != LifecycleState.INITIALIZED) {
                        var repeated: Any?
                        if ((lifecycle as LifecycleHandle).currentState == LifecycleState.DESTROYED) {
                            repeated = unit
                        } else {
                            repeated = CoroutineUtils.coroutineScope(ModeCollector(lifecycle, state, block, null), this)
                            // Any non-suspended result of coroutineScope is replaced by Unit, so
                            // the caller sees either Unit or the suspended marker.
                            if (repeated !== suspended) {
                                repeated = unit
                            }
                        }
                        if (repeated === suspended) {
                            unit = suspended
                        }
                        return unit
                    }
                    throw IllegalArgumentException("repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.")
                }
                return null
            }
            2 -> {
                val label = this.label
                if (label != 0 && label != 1) {
                    error("call to 'resume' before 'invoke' with coroutine")
                    suspended = null
                } else {
                    ResultUtils.throwOnFailure(current)
                    do {
                        // Refreshes only when the timestamp in firstCapture is more than 1500 ms
                        // old: with a stored 10000 and a clock of 11600 the gap 1600 calls
                        // subject(payload, extra) and stores its Long in secondCapture, while at
                        // 11400 the gap 1400 does nothing.
                        if (System.currentTimeMillis() - ((firstCapture as MutableState<*>).value as Number).toLong()
                                > 1500L) {
                            (secondCapture as MutableState<Long>).value =
                                ((subject as (Any?, Any?) -> Any?).invoke(payload as MediaController?, extra as Long?) as Number).toLong()
                        }
                        // Label 1 is stored before delay so a resume re-enters this branch and
                        // keeps looping; if delay returns without suspending, the loop simply runs
                        // again at once.
                        this.label = 1
                    } while (CoroutineUtils.delay(30L, this) !== suspended)
                }
                return suspended
            }
            else -> {
                // Label 0 calls ActionRunner.perform with the context; a label-1 resume receives a
                // ResultBox whose value is unwrapped, so both paths reach the same outcome
                // handling.
                val context = subject as Context
                val label = this.label
                val outcomeValue: Any?
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultUtils.throwOnFailure(current)
                    outcomeValue = (current as ResultBox).value
                } else {
                    ResultUtils.throwOnFailure(current)
                    val runner = ActionRunner.INSTANCE
                    this.label = 1
                    outcomeValue = runner.perform(context, this)
                    if (outcomeValue === suspended) {
                        return suspended
                    }
                }
                (payload as MutableState<Boolean>).value = false
                val onDone = extra as () -> Unit
                val firstState = firstCapture as MutableState<Boolean>
                val secondState = secondCapture as MutableState<Boolean>
                // The payload flag is already false here on both outcomes. A non-failure outcome
                // is shown as a long Toast, sets both captured flags to true and calls the
                // callback from extra; a failure skips all of that.
                if (outcomeValue !is ResultFailure) {
                    Toast.makeText(context, outcomeValue as String?, Toast.LENGTH_LONG).show()
                    val flag = true
                    firstState.value = flag
                    secondState.value = flag
                    onDone.invoke()
                }
                // For a failure, exceptionOrNull yields its exception, which is shown in a long
                // Toast with an Error prefix and its localized message.
                val error = ResultBox.exceptionOrNull(outcomeValue)
                if (error != null) {
                    Toast.makeText(context, "Error: " + error.localizedMessage, Toast.LENGTH_LONG).show()
                }
                return unit
            }
        }
    }

    /**
     * Variant-1 constructor: the lifecycle goes to subject, the target state to extra, and the
     * context and flow source to the captures; the ProduceStateScope arrives later through create.
     */
    constructor(lifecycle: LifecycleHandle?, state: LifecycleState?, context: CoroutineContext?, source: FlowSource?, completion: Continuation<*>?) : super(2, completion) {
        variant = 1
        subject = lifecycle
        extra = state
        firstCapture = context
        secondCapture = source
    }

    /**
     * Variant-0 constructor: captures the source list and the output list; the value to carry
     * arrives through create into extra.
     */
    constructor(sources: List<*>?, targets: ArrayList<*>?, completion: Continuation<*>?) : super(2, completion) {
        variant = 0
        firstCapture = sources
        secondCapture = targets
    }
}
