/*
 * Suspend lambda that springs a Float MutableState from its current value back to 0 and finishes
 * when the animation does. caseIndex only chooses which StateUpdateLambda variant, 13 or 14,
 * writes each frame.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

class ResetAnimationLambda(
    @JvmField val state: MutableState<Float>,
    completion: Continuation<*>?,
    @JvmField val caseIndex: Int
) : SuspendLambdaBase(2, completion), (Any?, Any?) -> Any? {

    @JvmField
    var label: Int = 0

    /**
     * The value argument is ignored; each start gets a new instance carrying the same state and
     * caseIndex, with label 0.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> =
        when (caseIndex) {
            0 -> ResetAnimationLambda(state, completion, 0)
            else -> ResetAnimationLambda(state, completion, 1)
        }

    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope as CoroutineScope?, completion as Continuation<*>?) as ResetAnimationLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = Unit
        val suspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                // The animation starts from the state's current reading, so a state at 0.8 springs
                // down from 0.8.
                val animatable = Animatable(AnimationHelpers.readValue(state))
                val target = 0.0f
                val spec = spring<Float>(dampingRatio = 0.5f, stiffness = 1500.0f)
                val onFrame = StateUpdateLambda(state, if (caseIndex == 0) 13 else 14)
                // Set before starting so that a resumption after the animation suspends lands in
                // step 1.
                label = 1
                // springs the value back to zero, resuming this lambda when the animation ends
                val animate: suspend () -> Any? = { animatable.animateTo(target, spec, block = onFrame) }
                if (animate.startCoroutineUninterceptedOrReturn(this) === suspended) {
                    outcome = suspended
                }
            }
            // Rethrows a failed animation result; otherwise the lambda ends with Unit.
            1 -> {
                ResultUtils.throwOnFailure(result)
            }
            else -> {
                error("call to 'resume' before 'invoke' with coroutine")
                outcome = null
            }
        }
        return outcome
    }
}
