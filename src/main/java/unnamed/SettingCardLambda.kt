package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * kind is not consulted: every value draws the expanded content, with [content] supplying the
 * card's items.
 */
class SettingCardLambda(
    val content: ComposeFunction3,
    val kind: Int,
) : ComposeFunction3 {
    public override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
    ): Any? {
        when (kind) {
                // p1 must be a Composer and p2 an Int, or these casts throw ClassCastException.

            else -> {
                // Expanded part of a grouped setting card: a divider above the card's own items.
                val expandedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, end = 10.dp, bottom = 12.dp, top = 0.dp),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        HorizontalDivider(
                            modifier = Modifier.padding(vertical = 4.dp, horizontal = 4.dp),
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
                        )
                        // The card's items are drawn below the divider, inside the same padded
                        // column.
                        content.invoke(this, currentComposer, 6)
                    }
                }
                // A composable lambda is a function of (receiver, composer, changed flags) at runtime
                @Suppress("UNCHECKED_CAST")
                asComposable<(AnimatedVisibilityScope, Composer, Int) -> Unit>(expandedContent)(
                    p0 as AnimatedVisibilityScope,
                    p1 as Composer,
                    p2 as Int
                )
            }
        }
        // The expanded branch has no value of its own, so callers get Unit from it.
        return Unit
    }
}
