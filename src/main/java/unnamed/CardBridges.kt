/*
 * Rebuilds CardDefaults colours and elevations from mask-driven arguments. Each value either takes
 * the caller's number or, when its mask bit is set, the default. The final call runs through
 * composeWith with the composer passed in.
 */
package unnamed

import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/*
 * CardDefaults members under the JVM names the hand-emitted card code calls (from Java, as
 * `CardBridgesKt.cardColors_ro_MJ88(CardDefaults.INSTANCE, ...)`). Colors arrive packed, Dp values as
 * Float, and the `$default` mask marks the parameters that take the library default.
 */

/** `CardDefaults.cardColors`: an unset content color follows the container, as in the library. */
fun CardDefaults.cardColors_ro_MJ88(
    containerColor: Long, contentColor: Long, disabledContainerColor: Long, disabledContentColor: Long,
    composer: Composer, changed: Int, default: Int,
): CardColors = composeWith(composer) {
    // Position 0 in the mask is containerColor, 1 is contentColor, 2 is disabledContainerColor and
    // 3 is disabledContentColor.
    val container = if (default.isDefault(0)) Color.Unspecified else colorOf(containerColor)
    // The content default is derived from the container picked just above, so the container must
    // be settled first.
    val content = if (default.isDefault(1)) contentColorFor(container) else colorOf(contentColor)
    // An unset disabled content colour is the content colour at 38% alpha.
    cardColors(
        containerColor = container,
        contentColor = content,
        disabledContainerColor = if (default.isDefault(2)) Color.Unspecified else colorOf(disabledContainerColor),
        disabledContentColor = if (default.isDefault(3)) content.copy(alpha = 0.38f) else colorOf(disabledContentColor),
    )
}

/** The filled card's elevation tokens (default, pressed, focused, hovered, dragged, disabled) in dp. */
private val filledCardElevations = floatArrayOf(0f, 0f, 0f, 1f, 6f, 0f)

/** `CardDefaults.cardElevation`: each unset elevation takes the filled card's token. */
fun CardDefaults.cardElevation_aqJV_2Y(
    defaultElevation: Float, pressedElevation: Float, focusedElevation: Float,
    hoveredElevation: Float, draggedElevation: Float, disabledElevation: Float,
    composer: Composer, changed: Int, default: Int,
): CardElevation {
    val given = floatArrayOf(defaultElevation, pressedElevation, focusedElevation, hoveredElevation, draggedElevation, disabledElevation)
    // Each of the six slots takes the caller's dp or the token at the same index: with only
    // pressed given as 4, the result is 0, 4, 0, 1, 6 and 0 dp.
    val dp = FloatArray(6) { if (default.isDefault(it)) filledCardElevations[it] else given[it] }
    return composeWith(composer) { cardElevation(Dp(dp[0]), Dp(dp[1]), Dp(dp[2]), Dp(dp[3]), Dp(dp[4]), Dp(dp[5])) }
}
