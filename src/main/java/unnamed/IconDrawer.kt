/*
 * Draws one of two icons into a Compose DrawScope, chosen by caseIndex and tinted with the stored
 * color. Case 0 strokes an envelope sized in dp from the canvas edges. Every other caseIndex fills
 * the same closed cubic outline, scaled from a 24 x 24 grid to the canvas. Each call builds its
 * Paths from scratch and keeps no state between calls.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * color holds Compose's packed ULong color value stored as a Long; caseIndex 0 picks the envelope
 * and any other value picks the filled outline.
 */
class IconDrawer(@JvmField val color: Long, @JvmField val caseIndex: Int) : (Any?) -> Any? {

    /**
     * Target must be a DrawScope or the cast throws; the result is always Unit, so this lambda is
     * used only for its drawing side effect.
     */
    override fun invoke(target: Any?): Any? {
        val unit: Any = Unit
        when (caseIndex) {
            0 -> {
                val scope = target as DrawScope
                with(scope) {
                    // Size is in pixels, while the insets below go through dp.toPx, so the 2 dp
                    // side margins and 4 dp top and bottom margins keep their physical size as the
                    // canvas grows: at density 2 on a 48 x 48 px canvas, the rectangle spans 4 to
                    // 44 px across and 8 to 40 px down.
                    val width = size.width
                    val height = size.height
                    // envelope outline
                    val path = Path()
                    path.moveTo(2.dp.toPx(), 4.dp.toPx())
                    path.lineTo(width - 2.dp.toPx(), 4.dp.toPx())
                    path.lineTo(width - 2.dp.toPx(), height - 4.dp.toPx())
                    path.lineTo(2.dp.toPx(), height - 4.dp.toPx())
                    path.close()
                    // The stroke is centred on the path, so half of the 1.5 dp width lies outside
                    // the rectangle, inside the 2 dp margin.
                    val stroke = Stroke(width = 1.5f.dp.toPx())
                    // Color wraps the raw value unchanged, so color must already hold Compose's
                    // packed form.
                    drawPath(path, Color(color.toULong()), style = stroke)
                    // flap from the top corners to the centre
                    val flap = Path()
                    // The flap's ends lie 1 dp below the outline's top edge; in the 48 px example
                    // the flap runs from (4, 10) through the centre (24, 24) to (44, 10), drawn
                    // with a thinner stroke.
                    flap.moveTo(2.dp.toPx(), 5.dp.toPx())
                    flap.lineTo(width / 2.0f, height / 2.0f)
                    flap.lineTo(width - 2.dp.toPx(), 5.dp.toPx())
                    drawPath(flap, Color(color.toULong()), style = Stroke(width = 1.2f.dp.toPx()))
                }
                return unit
            }
            1 -> {
                val scope = target as DrawScope
                // the outline is laid out on a 24 x 24 grid
                val sx = scope.size.width / 24.0f
                val sy = scope.size.height / 24.0f
                val path = Path()
                // Locals are precomputed only where a coordinate recurs across segments; each
                // cubicTo takes two control points and then the end point, all in pixels.
                val x12 = sx * 12.0f
                val y2 = sy * 2.0f
                // The outline starts and ends at grid point (12, 2); the first segments trace the
                // half with x below 12 down to (8.839, 21.489).
                path.moveTo(x12, y2)
                val x6477 = sx * 6.477f
                val x2 = sx * 2.0f
                val y12 = sy * 12.0f
                path.cubicTo(x6477, y2, x2, sy * 6.477f, x2, y12)
                val y21489 = sy * 21.489f
                path.cubicTo(x2, sy * 16.42f, sx * 4.865f, sy * 20.166f, sx * 8.839f, y21489)
                val x9521 = sx * 9.521f
                path.cubicTo(sx * 9.339f, sy * 21.581f, x9521, sy * 21.272f, x9521, sy * 21.007f)
                path.cubicTo(x9521, sy * 20.77f, sx * 9.513f, sy * 20.141f, sx * 9.508f, sy * 19.307f)
                val x6139 = sx * 6.139f
                val y1797 = sy * 17.97f
                path.cubicTo(sx * 6.726f, sy * 19.91f, x6139, y1797, x6139, y1797)
                val x5029 = sx * 5.029f
                val y16506 = sy * 16.506f
                path.cubicTo(sx * 5.685f, sy * 16.814f, x5029, y16506, x5029, y16506)
                val x5098 = sx * 5.098f
                val y15898 = sy * 15.898f
                path.cubicTo(sx * 4.121f, sy * 15.886f, x5098, y15898, x5098, y15898)
                val x6629 = sx * 6.629f
                val y16928 = sy * 16.928f
                path.cubicTo(sx * 6.101f, sy * 15.968f, x6629, y16928, x6629, y16928)
                path.cubicTo(sx * 7.521f, sy * 18.457f, sx * 8.97f, sy * 18.015f, sx * 9.539f, sy * 17.759f)
                path.cubicTo(sx * 9.631f, sy * 17.113f, sx * 9.889f, sy * 16.673f, sx * 10.175f, sy * 16.423f)
                val x562 = sx * 5.62f
                val y1148 = sy * 11.48f
                path.cubicTo(sx * 7.955f, sy * 16.17f, x562, sy * 15.313f, x562, y1148)
                val y10389 = sy * 10.389f
                val y9496 = sy * 9.496f
                val y8797 = sy * 8.797f
                path.cubicTo(x562, y10389, sx * 6.01f, y9496, sx * 6.649f, y8797)
                val y8544 = sy * 8.544f
                val y7527 = sy * 7.527f
                val x6747 = sx * 6.747f
                val y615 = sy * 6.15f
                path.cubicTo(sx * 6.546f, y8544, sx * 6.203f, y7527, x6747, y615)
                val y5881 = sy * 5.881f
                val y7175 = sy * 7.175f
                path.cubicTo(x6747, y615, sx * 7.587f, y5881, sx * 9.497f, y7175)
                val y6953 = sy * 6.953f
                val y6842 = sy * 6.842f
                path.cubicTo(sx * 10.295f, y6953, sx * 11.15f, y6842, x12, sy * 6.838f)
                // From here the segments mirror the earlier ones about x = 12: 11.15 pairs with
                // 12.85, 9.497 with 14.503 and 6.747 with 17.253, since each pair sums to 24.
                path.cubicTo(sx * 12.85f, y6842, sx * 13.705f, y6953, sx * 14.503f, y7175)
                val x16413 = sx * 16.413f
                val x17253 = sx * 17.253f
                path.cubicTo(x16413, y5881, x17253, y615, x17253, y615)
                path.cubicTo(sx * 17.797f, y7527, sx * 17.454f, y8544, sx * 17.351f, y8797)
                val x1838 = sx * 18.38f
                path.cubicTo(sx * 17.99f, y9496, x1838, y10389, x1838, y1148)
                path.cubicTo(x1838, sy * 15.323f, sx * 16.041f, sy * 16.168f, sx * 13.813f, sy * 16.415f)
                val x14491 = sx * 14.491f
                path.cubicTo(sx * 14.172f, sy * 16.724f, x14491, sy * 17.334f, x14491, sy * 18.267f)
                val x14479 = sx * 14.479f
                path.cubicTo(x14491, sy * 19.603f, x14479, sy * 20.682f, x14479, sy * 21.01f)
                path.cubicTo(x14479, sy * 21.277f, sx * 14.659f, sy * 21.589f, sx * 15.167f, y21489)
                val x22 = sx * 22.0f
                // Control point and end both sit at (22, 12), the largest x of the grid outline,
                // matching x2 = 2 on the other side.
                path.cubicTo(sx * 19.141f, sy * 20.16f, x22, y12, x22, y12)
                path.cubicTo(x22, sy * 6.477f, sx * 17.523f, y2, x12, y2)
                // close joins the last segment's end, already (12, 2), back to the start so the
                // fill region is sealed.
                path.close()
                // No style is given, so drawPath uses its default fill rather than a stroke,
                // covering the whole enclosed area in color.
                scope.drawPath(path, Color(color.toULong()))
                return unit
            }
            else -> {
                // Draws exactly the same filled outline as case 1; any caseIndex other than 0 and
                // 1 lands here.
                val scope = target as DrawScope
                // the outline is laid out on a 24 x 24 grid
                val sx = scope.size.width / 24.0f
                val sy = scope.size.height / 24.0f
                // Changing the outline means editing both this branch and case 1, which repeat it
                // point for point.
                val path = Path()
                val x12 = sx * 12.0f
                val y2 = sy * 2.0f
                path.moveTo(x12, y2)
                val x6477 = sx * 6.477f
                val x2 = sx * 2.0f
                val y12 = sy * 12.0f
                path.cubicTo(x6477, y2, x2, sy * 6.477f, x2, y12)
                val y21489 = sy * 21.489f
                path.cubicTo(x2, sy * 16.42f, sx * 4.865f, sy * 20.166f, sx * 8.839f, y21489)
                val x9521 = sx * 9.521f
                path.cubicTo(sx * 9.339f, sy * 21.581f, x9521, sy * 21.272f, x9521, sy * 21.007f)
                path.cubicTo(x9521, sy * 20.77f, sx * 9.513f, sy * 20.141f, sx * 9.508f, sy * 19.307f)
                val x6139 = sx * 6.139f
                val y1797 = sy * 17.97f
                path.cubicTo(sx * 6.726f, sy * 19.91f, x6139, y1797, x6139, y1797)
                val x5029 = sx * 5.029f
                val y16506 = sy * 16.506f
                path.cubicTo(sx * 5.685f, sy * 16.814f, x5029, y16506, x5029, y16506)
                val x5098 = sx * 5.098f
                val y15898 = sy * 15.898f
                path.cubicTo(sx * 4.121f, sy * 15.886f, x5098, y15898, x5098, y15898)
                val x6629 = sx * 6.629f
                val y16928 = sy * 16.928f
                path.cubicTo(sx * 6.101f, sy * 15.968f, x6629, y16928, x6629, y16928)
                path.cubicTo(sx * 7.521f, sy * 18.457f, sx * 8.97f, sy * 18.015f, sx * 9.539f, sy * 17.759f)
                path.cubicTo(sx * 9.631f, sy * 17.113f, sx * 9.889f, sy * 16.673f, sx * 10.175f, sy * 16.423f)
                val x562 = sx * 5.62f
                val y1148 = sy * 11.48f
                path.cubicTo(sx * 7.955f, sy * 16.17f, x562, sy * 15.313f, x562, y1148)
                val y10389 = sy * 10.389f
                val y9496 = sy * 9.496f
                val y8797 = sy * 8.797f
                path.cubicTo(x562, y10389, sx * 6.01f, y9496, sx * 6.649f, y8797)
                val y8544 = sy * 8.544f
                val y7527 = sy * 7.527f
                val x6747 = sx * 6.747f
                val y615 = sy * 6.15f
                path.cubicTo(sx * 6.546f, y8544, sx * 6.203f, y7527, x6747, y615)
                val y5881 = sy * 5.881f
                val y7175 = sy * 7.175f
                path.cubicTo(x6747, y615, sx * 7.587f, y5881, sx * 9.497f, y7175)
                val y6953 = sy * 6.953f
                val y6842 = sy * 6.842f
                path.cubicTo(sx * 10.295f, y6953, sx * 11.15f, y6842, x12, sy * 6.838f)
                path.cubicTo(sx * 12.85f, y6842, sx * 13.705f, y6953, sx * 14.503f, y7175)
                val x16413 = sx * 16.413f
                val x17253 = sx * 17.253f
                path.cubicTo(x16413, y5881, x17253, y615, x17253, y615)
                path.cubicTo(sx * 17.797f, y7527, sx * 17.454f, y8544, sx * 17.351f, y8797)
                val x1838 = sx * 18.38f
                path.cubicTo(sx * 17.99f, y9496, x1838, y10389, x1838, y1148)
                path.cubicTo(x1838, sy * 15.323f, sx * 16.041f, sy * 16.168f, sx * 13.813f, sy * 16.415f)
                val x14491 = sx * 14.491f
                path.cubicTo(sx * 14.172f, sy * 16.724f, x14491, sy * 17.334f, x14491, sy * 18.267f)
                val x14479 = sx * 14.479f
                path.cubicTo(x14491, sy * 19.603f, x14479, sy * 20.682f, x14479, sy * 21.01f)
                path.cubicTo(x14479, sy * 21.277f, sx * 14.659f, sy * 21.589f, sx * 15.167f, y21489)
                val x22 = sx * 22.0f
                path.cubicTo(sx * 19.141f, sy * 20.16f, x22, y12, x22, y12)
                path.cubicTo(x22, sy * 6.477f, sx * 17.523f, y2, x12, y2)
                path.close()
                scope.drawPath(path, Color(color.toULong()))
                return unit
            }
        }
    }
}
