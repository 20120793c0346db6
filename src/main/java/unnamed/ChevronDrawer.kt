/*
 * Draws a small arrow centred in the draw area: a vertical shaft 5 dp long with an open V head at
 * one end, both stroked 1.6 dp wide in one colour with round ends; isUp puts the head at the top
 * or the bottom.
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

class ChevronDrawer(
    val color: Color,
    val isUp: Boolean,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val drawWidth = scope.size.width
        val drawHeight = scope.size.height
        val centerX = drawWidth / 2f
        val centerY = drawHeight / 2f

        // Sizes go through the scope's density, so at density 2 the stroke is 3.2 px and the shaft
        // 10 px.
        val strokeWidth = with(scope) { 1.6f.dp.toPx() }
        val arrowWidth = with(scope) { 3.0f.dp.toPx() }
        val arrowHeight = with(scope) { 3.0f.dp.toPx() }
        val spacing = with(scope) { 5.0f.dp.toPx() }

        val tipY = if (isUp) centerY - spacing / 2f else centerY + spacing / 2f
        val tailY = if (isUp) centerY + spacing / 2f else centerY - spacing / 2f

        scope.drawLine(
            color = color,
            start = Offset(centerX, tailY),
            end = Offset(centerX, tipY),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )

        // The wings sit arrowHeight back from the tip toward the tail: with height 100 px at
        // density 1 and isUp true, tipY is 47.5, tailY 52.5 and wingY 50.5, so the head points up.
        val wingY = if (isUp) tipY + arrowHeight else tipY - arrowHeight

        val path = Path().apply {
            moveTo(centerX - arrowWidth, wingY)
            lineTo(centerX, tipY)
            lineTo(centerX + arrowWidth, wingY)
        }

        scope.drawPath(
            path = path,
            color = color,
            style = Stroke(
                width = strokeWidth,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )
    }
}
