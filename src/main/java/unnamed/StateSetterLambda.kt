/*
 * Serves as a one-argument callback whose behaviour is fixed by kind. Most kinds convert the
 * argument and write it into the shared state. Unlisted kinds treat the argument as an
 * AnimatedContentTransitionScope and return a slide-and-fade transform chosen from the current
 * state value.
 */
package unnamed

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp

/** Writes the argument into [state] or hands both to a library callback, depending on [kind]. */
class StateSetterLambda(
    val state: MutableState<Any?>,
    val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // Because state is MutableState<Any?>, different kinds store values of different types;
        // readers must expect whichever type the kind they pair with writes.
        when (kind) {
            5, 6, 7 -> {
                // The offset is only type-checked, and the stored value is always 0f whatever
                // position arrives.
                p1 as Offset
                state.value = 0.0f
                return Unit
            }
            8, 9, 10 -> {
                // toInt truncates toward zero, so 2.9f stores 2 and -2.9f stores -2.
                state.value = (p1 as Float).toInt()
                return Unit
            }
            1 -> {
                state.value = p1 as String
                return Unit
            }
            12 -> {
                state.value = p1 as Dp
                return Unit
            }
            13, 14 -> {
                // This stores the Animatable's current value at call time, not its target, so its
                // value must be a Number.
                state.value = ((p1 as Animatable<*, *>).value as Number).toFloat()
                return Unit
            }
            15 -> {
                state.value = p1 as String
                return Unit
            }
            else -> return (p1 as AnimatedContentTransitionScope<*>).slideTransition()
        }
    }

    /** Horizontal slide with fade; the offsets depend on whether [state] holds 1. */
    private fun AnimatedContentTransitionScope<*>.slideTransition(): ContentTransform {
        // state must hold a Number here, or the cast throws. A value of 1 pairs in-offset 21 with
        // out-offset 22; any other value, such as 0 or 2, pairs 23 with 21.
        return if ((state.value as Number).toInt() == 1) {
            (slideInHorizontally(initialOffsetX = SlideOffsetLambda(21)) + fadeIn()) togetherWith
                (slideOutHorizontally(targetOffsetX = SlideOffsetLambda(22)) + fadeOut())
        } else {
            (slideInHorizontally(initialOffsetX = SlideOffsetLambda(23)) + fadeIn()) togetherWith
                (slideOutHorizontally(targetOffsetX = SlideOffsetLambda(21)) + fadeOut())
        }
    }
}
