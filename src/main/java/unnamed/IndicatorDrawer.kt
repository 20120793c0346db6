/*
 * Draws a moving variant of the arrow: a 6 dp shaft with an open V head whose vertical position
 * comes from fraction through DrawMath.interpolate, plus a small dot trailing behind the tail.
 * tint supplies the colour, with alpha replacing its own, and the dot is fainter. isUp flips both
 * the direction of travel and the way the head points.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class IndicatorDrawer(
    val isUp: Boolean,
    val fraction: Float,
    val alpha: Float,
    val tint: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val dimW = scope.size.width
        val dimH = scope.size.height
        val cX = dimW / 2f

        val stroke = with(scope) { 1.8f.dp.toPx() }
        val headW = with(scope) { 3.5f.dp.toPx() }
        val headH = with(scope) { 3.5f.dp.toPx() }
        val chvSpacing = with(scope) { 6.0f.dp.toPx() }

        // The centre travels between these bounds according to fraction. With height 100 going up,
        // it runs from 95 to -15, so it ends above the top edge.
        val startY = if (isUp) dimH * 0.95f else -dimH * 0.15f
        val endY = if (isUp) -dimH * 0.15f else dimH * 0.95f
        val cY = DrawMath.interpolate(endY, startY, fraction, startY)

        // Tip and tail sit half the spacing on either side of cY: at density 1 with cY at 50 going
        // up, the tip is at 47 and the tail at 53.
        val tipY = if (isUp) cY - chvSpacing / 2f else cY + chvSpacing / 2f
        val tailY = if (isUp) cY + chvSpacing / 2f else cY - chvSpacing / 2f

        // The alpha is clamped to 0..1. The dot uses half of it, so 0.8 gives
        // 0.4.
        val activeAlpha = alpha.coerceIn(0f, 1f)
        // copy sets the alpha outright, so any alpha already in tint is discarded.
        val activeColor = tint.copy(alpha = activeAlpha)

        scope.drawLine(
            color = activeColor,
            start = Offset(cX, tailY),
            end = Offset(cX, tipY),
            strokeWidth = stroke,
            cap = StrokeCap.Round
        )

        val wingYPos = if (isUp) tipY + headH else tipY - headH
        val cPath = Path().apply {
            moveTo(cX - headW, wingYPos)
            lineTo(cX, tipY)
            lineTo(cX + headW, wingYPos)
        }

        scope.drawPath(
            path = cPath,
            color = activeColor,
            style = Stroke(
                width = stroke,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )

        val spOffset = with(scope) { 4.5f.dp.toPx() }
        // The dot sits 4.5 dp past the tail, on the side away from the head. In the example above
        // it lands at 57.5 with a radius of 1.08 px.
        val spY = tailY + if (isUp) spOffset else -spOffset
        val spAlpha = (activeAlpha * 0.5f).coerceIn(0f, 1f)

        scope.drawCircle(
            color = tint.copy(alpha = spAlpha),
            radius = stroke * 0.6f,
            center = Offset(cX, spY)
        )
    }
}
