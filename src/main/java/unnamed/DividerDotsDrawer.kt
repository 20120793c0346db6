/*
 * Draws, for variant 0 or 1, a plain horizontal or vertical divider whose thickness in dp is the
 * fraction value; any other variant draws a slider-like track with a colored progress segment and
 * dots. Being a function of DrawScope, the drawer can be invoked directly as a draw lambda.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class DividerDotsDrawer(
    private val fraction: Float,
    private val color: Color,
    private val variant: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (variant) {
            0 -> horizontalDivider(fraction, color, scope)
            1 -> verticalDivider(fraction, color, scope)
            else -> with(scope) {
                val width = scope.size.width
                val centerY = scope.size.height / 2f
                val strokeWidth = 4.dp.toPx()
                val lineColor = Color(0x33FFFFFF)
                // The faint full-length track is drawn first so the colored segment paints over
                // it.
                scope.drawLine(lineColor, Offset(12.dp.toPx(), centerY), Offset(width - 12.dp.toPx(), centerY), strokeWidth, StrokeCap.Round)
                val toPx12 = 12.dp.toPx()
                // Maps fraction onto the span between the 12 dp insets: at density 1, width 200
                // and fraction 0.5 give (200 − 24) × 0.5 + 12 = 100.
                val dotX = (width - 24.dp.toPx()) * fraction + toPx12
                // Keeps out-of-range fractions on the track: fraction 1.5 with width 200 gives
                // 276, clamped to 188.
                val x = dotX.coerceIn(12.dp.toPx(), width - 12.dp.toPx())
                scope.drawLine(color, Offset(12.dp.toPx(), centerY), Offset(x, centerY), strokeWidth, StrokeCap.Round)
                val activeColor = color
                scope.drawCircle(activeColor, 4.dp.toPx(), Offset(12.dp.toPx(), centerY))
                // The white circle is 2 dp larger and drawn first, so it shows as a ring around
                // the thumb.
                scope.drawCircle(Color.White, 6.dp.toPx(), Offset(x, centerY))
                scope.drawCircle(activeColor, 4.dp.toPx(), Offset(x, centerY))
                scope.drawCircle(Color(0xFF64748B), 4.dp.toPx(), Offset(width - 12.dp.toPx(), centerY))
            }
        }
    }
}

/** A horizontal divider line [thickness] dp thick across the top of the scope, as HorizontalDivider draws it. */
private fun horizontalDivider(thickness: Float, color: Color, scope: DrawScope) = with(scope) {
    val px = thickness.dp.toPx()
    // Offsetting by half the stroke keeps the line inside the top edge, because the stroke is
    // centered on its path.
    drawLine(color, Offset(0f, px / 2f), Offset(size.width, px / 2f), px)
}

/** A vertical divider line [thickness] dp thick down the left of the scope, as VerticalDivider draws it. */
private fun verticalDivider(thickness: Float, color: Color, scope: DrawScope) = with(scope) {
    val px = thickness.dp.toPx()
    drawLine(color, Offset(px / 2f, 0f), Offset(px / 2f, size.height), px)
}
