/*
 * Builds the pieces of the About and Support cards: a tappable settings row, the contact icons in
 * the card's text colour, an entry that draws the GitHub icon from a packed colour, and the
 * Version row's click handler. The row and icons are composables that read the current
 * MaterialTheme, so their colours follow the theme where they are drawn. VersionClick is a plain
 * function object, so a row's onClick can take it directly.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A tappable row of the About and Support cards: icon, title and an optional current value. */
@Composable
fun SettingItem(title: String, icon: ImageVector, currentValue: String? = null, onClick: () -> Unit) {
    // clickable comes before padding, so the 12 dp vertical padding is part of the touch target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
        // Weight 1 lets the title take all the width that the icon and value leave, which pushes
        // the value to the row's end.
        Column(modifier = Modifier.weight(1f).padding(start = 14.dp)) {
            Text(text = title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyLarge)
        }
        if (currentValue != null) {
            Text(text = currentValue, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** The contact buttons' icons, in the text colour of the card. */
object ContactIcons {
    /**
     * The colour is read when the lambda runs, so the icon picks up the theme where it is drawn;
     * the LinkedIn and Instagram icons take no colour.
     */
    val github: @Composable () -> Unit = { GithubIcon(MaterialTheme.colorScheme.onSurface) }
    val linkedin: @Composable () -> Unit = { LinkedinIcon() }
    val instagram: @Composable () -> Unit = { InstagramIcon() }
    val email: @Composable () -> Unit = { EmailIcon(MaterialTheme.colorScheme.onSurface) }
}

/** [GithubIcon] for callers that pass the colour as its packed value. */
object GitHubIcon {
    @JvmStatic
    @Composable
    fun draw(color: Long) {
        // Color(ULong) takes the packed colour bits as they are.
        GithubIcon(Color(color.toULong()))
    }
}

/** The Version row's tap: opens this app's page in the system settings (version, storage, permissions). */
class VersionClick(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // The package: URI names which app's details screen to open.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        AndroidCompatUtils.startActivityOrFallback(context, intent, "Cannot open the app's settings on this device.", null)
    }
}
