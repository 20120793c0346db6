/*
 * Provides a press-bounce modifier as a three-argument function object. That is the shape a
 * composable Modifier extension takes once the composer and change flags are passed explicitly.
 */
package unnamed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

/**
 * kind picks the behaviour; onClick goes to the ClickHandler built inside.
 */
class BounceClickModifier(
    val kind: Int,
    val onClick: () -> Unit
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Kind 0 builds the bounce modifier. Every other kind hands [first], the modifier, back unchanged.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? = when (kind) {
        // A pressed state of true gives a 0.94 target, so the content animates to 94% size and
        // back to 100% when the state turns false. pressedState is the same object handed to
        // ClickHandler. The remember keys on scale and onClick keep the layer block and handler
        // across recompositions.
        0 -> {
            // Scales the content down slightly while it is pressed
            val bounce: @Composable Modifier.() -> Modifier = {
                val pressedState = remember { mutableStateOf(false) }
                val scaleTarget = if (pressedState.value) 0.94f else 1.0f
                val scale = animateFloatAsState(scaleTarget, label = "bounceScale")
                val layerBlock = remember(scale) { ScaleLayerBlock(scale, 0) }
                val layered = graphicsLayer(layerBlock)
                val handler = remember(onClick) { ClickHandler(pressedState, onClick) }
                layered.pointerInput(Unit, handler)
            }
            // A composable lambda is called with the composer and change flags appended
            @Suppress("UNCHECKED_CAST")
            val factory = bounce as Modifier.(Composer, Int) -> Modifier
            // Arguments must arrive as Modifier, Composer and Int in that order, or the casts
            // throw ClassCastException.
            factory(first as Modifier, second as Composer, third as Int)
        }
        else -> first as Modifier
    }
}
