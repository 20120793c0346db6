/*
 * Runs one of several one-argument callbacks, chosen by kind, and reads the shared State's current
 * value on each call rather than caching it. Kinds 0 and 4 set a uniform graphics-layer scale, and
 * kind 6 fades the layer while scaling it from 0.9 to 1. Kind 5 draws two black bracket arcs sized
 * from a Dp bar width. Kind 7 calls a stored function. Kind 1 and kinds 2, 3, 8 and every other
 * value pass the argument and the state to AnimationHelpers.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/**
 * Single-argument lambda bodies over a [State], picked by [kind].
 */
class AnimationLambda(val state: State<*>, val kind: Int) :
    (Any?) -> Any? {
    /**
     * The argument must have the type its kind casts it to, or the cast throws ClassCastException.
     * Any kind outside 0 to 8 takes the else branch and treats the argument as a Float.
     */
    override fun invoke(any: Any?): Any? = when (kind) {
        0 -> {
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).scaleX = (state.value as Number).toFloat()
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).scaleY = (state.value as Number).toFloat()
            Unit
        }

        1 -> AnimationHelpers.fillColor(
            state,
            any as androidx.compose.ui.graphics.drawscope.DrawScope,
        )

        2 -> AnimationHelpers.forwardDelta(
            state,
            any as androidx.compose.ui.geometry.Offset,
        )

        3 -> AnimationHelpers.forwardDelta(
            state,
            any as Float,
        )

        4 -> {
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).scaleX = (state.value as Number).toFloat()
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).scaleY = (state.value as Number).toFloat()
            Unit
        }

        // The state here must hold a Dp, not a Number. The caller's Dp becomes the radius basis
        // for both arcs.
        5 -> {
            val scope = any as androidx.compose.ui.graphics.drawscope.DrawScope
            val height = scope.size.height
            val width = scope.size.width
            val barWidth = with(scope) { (state.value as Dp).toPx() }
            val centerY = height / 2f

            // Caps the bar width at half the canvas height. For example, a height of 20px and a
            // bar width of 14px give centerY 10, so actualBarWidth is 10.
            val actualBarWidth = if (barWidth > centerY) {
                centerY
            } else {
                barWidth
            }
            val gap = with(scope) { Dp(3.5f).toPx() }
            val strokeWidth = with(scope) { Dp(1.5f).toPx() }
            // Worked at density 1 with actualBarWidth 10: gap is 3.5 and stroke is 1.5, so
            // outerRadius is 13.5, halfStroke is 0.75, topArcY is 10 - 13.5 - 0.75 = -4.25 and
            // diameter is 28.5.
            val outerRadius = actualBarWidth + gap
            val halfStroke = strokeWidth / 2f
            val topArcY = centerY - outerRadius - halfStroke
            val diameter = outerRadius * 2f + strokeWidth
            // Left bracket arc
            scope.drawArc(
                color = Color.Black,
                startAngle = 145f,
                sweepAngle = 70f,
                useCenter = false,
                topLeft = Offset(-gap - halfStroke, topArcY),
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
            )
            // Right bracket arc
            scope.drawArc(
                color = Color.Black,
                startAngle = 325f,
                sweepAngle = 70f,
                useCenter = false,
                topLeft = Offset(width - actualBarWidth * 2f - gap - halfStroke, topArcY),
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
            )
            Unit
        }

        // A state of 0 gives alpha 0 and scale 0.9, a state of 0.5 gives alpha 0.5 and scale 0.95,
        // and a state of 1 gives alpha 1 and scale 1.0.
        6 -> {
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).alpha = (state.value as Number).toFloat()
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).scaleX =
                ((state.value as Number).toFloat() * 0.1f) + 0.9f
            (any as androidx.compose.ui.graphics.GraphicsLayerScope).scaleY =
                ((state.value as Number).toFloat() * 0.1f) + 0.9f
            Unit
        }

        // The Offset is only type-checked and is otherwise ignored. The state must hold a
        // no-argument function, which is called on every invocation.
        7 -> {
            (any as androidx.compose.ui.geometry.Offset).let {
                (state.value as Function0<*>).invoke()
            }
            Unit
        }

        8 -> AnimationHelpers.forwardDelta(
            state,
            any as androidx.compose.ui.geometry.Offset,
        )

        else -> AnimationHelpers.forwardDelta(
            state,
            (any as Float),
        )
    }
}
