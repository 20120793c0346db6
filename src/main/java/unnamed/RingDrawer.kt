package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

// ==========================================================
// Ring Drawing Logic
// ==========================================================
/** Draw callback with two looks: mode 0 draws a ring of 16 dots with the first
 *  part of them lit in [primary]; any other mode draws a round-capped progress
 *  arc in [primary] over a faint full-circle track.
 */
class RingDrawer(
    private val fractionOrWidth: Float,    // Mode 0: lit fraction of the dots. Other modes: stroke width in dp.
    private val rotationOrProgress: Float, // Mode 0: rotation in degrees. Other modes: progress 0..1.
    private val primary: Color,
    private val mode: Int // 0 = dot ring, anything else = progress arc
) : Function1<DrawScope, Unit> {
    override operator fun invoke(scope: DrawScope) {
        when (mode) {
            // 0 = dot ring
            0 -> {
                // Dot centres lie on the circle inscribed in the shorter side of the scope.
                val midR   = scope.size.minDimension / 2f
                val thick  = with(scope) { 1.2f.dp.toPx() }
                val lit    = fractionOrWidth
                // Truncates, so only a fraction of 1 or more lights all 16 dots. 0.5 lights 8 and
                // 0.99 lights 15; zero or negative lights none.
                val active = (lit * 16f).toInt()
                for (i in 0 until 16) {
                    // Dots sit 22.5° apart. The -90° offset puts dot 0 at the top, and since y
                    // points down, later dots run clockwise. With rotation 0, dot 4 lands at 0°,
                    // right of centre.
                    val a   = Math.toRadians((i * 360f / 16f + (-90f + rotationOrProgress)).toDouble())
                    val px  = (scope.center.x.toDouble() + midR * cos(a)).toFloat()
                    val py  = (scope.center.y.toDouble() + midR * sin(a)).toFloat()
                    val col = if (i < active) primary else Color(0x33FFFFFF)
                    scope.drawCircle(col, thick * 1f, Offset(px, py))
                }
            }
            // Progress arc
            else -> {
                val strokePx = with(scope) { fractionOrWidth.dp.toPx() }
                // The stroke straddles the path, so shrinking by its width keeps the stroke in
                // bounds. A 100 px box with an 8 px stroke gives diameter 92 at (4, 4), painting
                // 0..100.
                val diameter = scope.size.minDimension - strokePx
                val topLeft = Offset(strokePx / 2f, strokePx / 2f)
                val size = Size(diameter, diameter)

                // Draw track
                scope.drawArc(
                    color = Color(0x33FFFFFF),
                    startAngle = -90f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = size,
                    style = Stroke(width = strokePx, cap = StrokeCap.Round)
                )
                // Draw active progress
                val activeSweep = rotationOrProgress.coerceIn(0f, 1f) * 360f
                // Progress of 0 or below (clamped to 0) draws only the track.
                if (activeSweep > 0) {
                    scope.drawArc(
                        color = primary,
                        startAngle = -90f, // Start drawing from the top
                        sweepAngle = activeSweep,
                        useCenter = false,
                        topLeft = topLeft,
                        size = size,
                        style = Stroke(width = strokePx, cap = StrokeCap.Round)
                    )
                }
            }
        }
    }
}
