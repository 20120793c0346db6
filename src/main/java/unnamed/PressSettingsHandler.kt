/*
 * Holds two suspend bodies, selected by the constructor that built the instance. Variant 0 handles
 * a press: it sets a MutableState to true, awaits tryAwaitRelease, then sets it back to false.
 * Variant 1 handles a flow failure: on an IOException it logs and emits empty preferences, and any
 * other throwable is rethrown. Each invoke builds a fresh instance carrying its arguments in
 * savedReceiver and savedValue. invokeSuspend then steps by label, with 0 before the await or emit
 * and 1 after resuming.
 */
package unnamed

import android.util.Log

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Variant 0 keeps a pressed flag set while a press lasts; variant 1 turns a failed
 * settings read into empty preferences and rethrows any other failure.
 */
class PressSettingsHandler : SuspendLambdaBase,
    kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {

    /**
     * Fixed at construction: 0 from the MutableState constructor and 1 from the arity constructor.
     */
    val variant: Int

    /**
     * Holds the PressGestureScope in variant 0 and the FlowCollector in variant 1. It is cleared
     * before suspending.
     */
    var savedReceiver: Any? = null

    /**
     * Holds the pressed MutableState in variant 0 and the caught Throwable in variant 1.
     */
    var savedValue: Any? = null

    var label = 0

    constructor(pressed: MutableState<Boolean>, completion: Continuation<*>?) : super(3, completion) {
        variant = 0
        savedValue = pressed
    }

    constructor(arity: Int, completion: Continuation<*>?) : super(arity, completion) {
        variant = 1
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (variant) {
        0 -> {
            val pressScope = p1 as PressGestureScope
            // The press offset is cast only for its type and is not used.
            p2 as Offset
            // Every press gets a new instance but the same MutableState. Overlapping presses
            // therefore write to one shared flag.
            val handler = PressSettingsHandler(savedValue as MutableState<Boolean>, p3 as Continuation<*>?)
            handler.savedReceiver = pressScope
            handler.invokeSuspend(Unit)
        }

        else -> {
            val collector = p1 as FlowCollector<Any?>
            val throwable = p2 as Throwable
            val handler = PressSettingsHandler(3, p3 as Continuation<*>?)
            handler.savedReceiver = collector
            handler.savedValue = throwable
            handler.invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (variant) {
            0 -> {
                val pressed = savedValue as MutableState<Boolean>
                val pressScope = savedReceiver as PressGestureScope?
                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        pressed.value = true
                        // Only the scope is cleared. The pressed state stays in savedValue because
                        // it is still needed after the resume.
                        savedReceiver = null
                        label = 1
                        // If tryAwaitRelease finishes without suspending, control falls through to
                        // clear the flag at once. Otherwise the resume enters label 1.
                        if (suspend { pressScope!!.tryAwaitRelease() }
                                .startCoroutineUninterceptedOrReturn(this) == suspended
                        ) {
                            return suspended
                        }
                    }
                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The flag is reset whatever Boolean tryAwaitRelease returned, whether the press
                // was released or canceled.
                pressed.value = false
                return Unit
            }
            else -> {
                val collector = savedReceiver as FlowCollector<Any?>?
                val throwable = savedValue as Throwable?
                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        // Only IOException is turned into a fallback value.
                        if (throwable is IOException) {
                            Log.e("SmartIslandSettings", "Unable to read settings; using safe defaults", throwable)
                            val preferences = emptyPreferences()
                            // Both fields are cleared before emitting, since nothing after the
                            // resume needs them.
                            savedReceiver = null
                            savedValue = null
                            label = 1
                            if (suspend { collector!!.emit(preferences) }
                                    .startCoroutineUninterceptedOrReturn(this) == suspended
                            ) {
                                return suspended
                            }
                        } else {
                            // Other failures are rethrown unchanged, so they propagate past this
                            // handler.
                            throw throwable!!
                        }
                    }
                    // After the emit resumes, only a failed result is acted on, by rethrowing it.
                    // A normal result ends the handler with Unit.
                    1 -> ResultUtils.throwOnFailure(result)
                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
        }
    }
}
