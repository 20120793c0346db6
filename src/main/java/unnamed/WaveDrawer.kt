/*
 * Draws a seek bar into a DrawScope. A flat track runs from the progress point to the right edge,
 * a wavy filled shape covers the part from the left edge to that point, and a dot marks the
 * progress. Phase is read on every draw, so changing it shifts the wave.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.cos
import kotlin.math.sin

class WaveDrawer(
    val progress: Float,
    val strokeWidth: Dp,
    val waveAmplitude: Dp,
    val dotRadius: Dp,
    val trackColor: Color,
    val density: Density,
    val waveColor: Color,
    val dotColor: Color,
    val phase: MutableState<Float>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val width = scope.size.width
        val height = scope.size.height
        // Progress is a fraction of the width; for example 0.5 on a 300px canvas puts the edge at
        // 150px.
        val progressPx = progress * width
        val midY = height / 2f
        val strokePx = with(scope) { strokeWidth.toPx() }
        val amplitudePx = with(scope) { waveAmplitude.toPx() }
        val dotRadiusPx = with(scope) { dotRadius.toPx() }

        val remainingWidth = width - progressPx
        // At full progress no width remains, so no track is drawn.
        if (remainingWidth > 0f) {
            scope.drawRoundRect(
                color = trackColor,
                topLeft = Offset(progressPx, midY - strokePx / 2f),
                size = Size(remainingWidth, strokePx),
                cornerRadius = CornerRadius(strokePx / 2f, strokePx / 2f)
            )
        }

        if (progressPx > 0f) {
            val path = Path()
            val left = 0f
            val top = midY - strokePx / 2f
            val bottom = midY + strokePx / 2f
            // Sweeping 180° from the bottom (90°) draws the left half of a stroke-high circle,
            // ending at the top at startX. forceMoveTo starts the path here.
            path.arcTo(
                rect = Rect(left, top, left + strokePx, bottom),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 180f,
                forceMoveTo = true
            )
            val fadeWidthPx = with(density) { SeekBarDimens.waveFadeWidth.toPx() }
            val startX = left + strokePx / 2f
            // Wave crest along the filled part, flattened near both ends of the segment
            if (progressPx > startX) {
                val start = startX.toInt()
                val end = progressPx.toInt()
                for (x in start..end) {
                    val xf = x.toFloat()
                    // Both fades ramp from 0 to 1 over fadeWidthPx. With a 20px fade, a point 10px
                    // past startX gets 0.5, and the product forces the crest to zero at both ends.
                    val startFade = ((xf - startX) / fadeWidthPx).coerceIn(0f, 1f)
                    val endFade = ((progressPx - xf) / fadeWidthPx).coerceIn(0f, 1f)
                    val fadeEdge = startFade * endFade
                    val t = phase.value
                    val fundamental = sin((xf * 0.04f) - t)
                    val second = cos((xf * 0.02f) + (t * 1.3f))
                    val combined = 0.6f * fundamental + 0.4f * second
                    // The mix lies in [-1, 1]; mapping it to [0, 1] keeps the crest at or above
                    // the stroke top, rising at most amplitudePx.
                    val normalized = (combined + 1f) / 2f
                    val waveHeight = amplitudePx * fadeEdge * normalized
                    val y = top - waveHeight
                    path.lineTo(xf, y)
                }
            }
            // The path returns along the stroke's bottom edge to close the filled shape.
            path.lineTo(progressPx, bottom)
            path.lineTo(startX, bottom)
            path.close()
            scope.drawPath(path, waveColor, style = Fill)
        }

        // The dot is drawn last so it sits over both the track and the wave.
        scope.drawCircle(
            color = dotColor,
            radius = dotRadiusPx,
            center = Offset(progressPx, midY)
        )
    }
}
