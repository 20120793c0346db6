/*
 * Draws a welcome page from a generic three-argument function object. ComposeSwitchLambda2 stores
 * a logo bitmap, three click callbacks and a kind selector as untyped fields. When invoked with
 * kind 1 it casts them back, wraps a call to WelcomePageContent in a composable ColumnScope lambda
 * and runs that lambda with the caller's scope, Composer and Int. WelcomePageContent lays out a
 * centred column with the logo or a fallback badge, a title, a description and three full-width
 * buttons wired to the callbacks. Any other kind does nothing and returns Unit.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The four arg fields are typed Any? and are only cast back inside invoke. For kind 1, argOne may
 * be null, but argTwo to argFour must be () -> Unit, or invoke throws ClassCastException.
 */
class ComposeSwitchLambda2(
    val argOne: Any?,
    val argTwo: Any?,
    val argThree: Any?,
    val argFour: Any?,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Only kind 1 draws anything. Every other value returns Unit without touching p1 to p3, so
        // a wrong kind produces no output and no cast error.
        return when (kind) {
            1 -> {
                // The cast is nullable, so a null bitmap passes through and later selects the
                // fallback badge instead of the Image.
                val logoBitmap = argOne as ImageBitmap?
                val onDonateClick = argTwo as () -> Unit
                val onStarClick = argThree as () -> Unit
                val onCommunityClick = argFour as () -> Unit
                // The lambda captures the four cast values, so WelcomePageContent receives them
                // each time this content runs in the column.
                val content: @Composable ColumnScope.() -> Unit = {
                    WelcomePageContent(
                        logoBitmap = logoBitmap,
                        onDonateClick = onDonateClick,
                        onStarClick = onStarClick,
                        onCommunityClick = onCommunityClick,
                    )
                }
                // A composable ColumnScope lambda runs as (ColumnScope, Composer, Int) -> Unit.
                asComposable<(ColumnScope, Composer, Int) -> Unit>(content).invoke(
                    p1 as ColumnScope,
                    p2 as Composer,
                    p3 as Int,
                )
            }
            else ->
                Unit
        }
    }
}

@Composable
private fun WelcomePageContent(
    logoBitmap: ImageBitmap?,
    onDonateClick: () -> Unit,
    onStarClick: () -> Unit,
    onCommunityClick: () -> Unit,
) {
    // Gaps add up: spacedBy puts 16dp around each 8dp Spacer, so the description sits 16 + 8 + 16
    // = 40dp above the first button, while the first two buttons are only 16dp apart.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both branches occupy a 64dp square with a 16dp corner radius, so the title below stays
        // in the same place whether or not a bitmap is supplied.
        if (logoBitmap != null) {
            Image(
                bitmap = logoBitmap,
                contentDescription = "Smart Island Logo",
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(16.dp)),
            )
        } else {
            // Fallback badge when no logo bitmap is available.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "SI",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(
            text = "Welcome to Smart Island",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
        )
        // The double newline splits the text into two paragraphs, and centre alignment keeps each
        // wrapped line under the centred logo and title.
        Text(
            text = "A privacy-first, custom floating overlay experience for Android. No ads, no tracking, no internet permission.\n\nSupport us by starring the repo and joining our community!",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Every button takes fillMaxWidth and so spans the column inside its 24dp padding; the
        // labels come from shared content lambdas in HomeScreenComposables, not from this
        // function.
        Button(
            onClick = onDonateClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
            content = HomeScreenComposables.starButtonContent,
        )
        OutlinedButton(
            onClick = onStarClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            content = HomeScreenComposables.getStartedButtonContent,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Both container and content colours are overridden, so the label is drawn in onPrimary
        // over the primary background.
        ElevatedButton(
            onClick = onCommunityClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.elevatedButtonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
            content = HomeScreenComposables.communityButtonContent,
        )
    }
}
