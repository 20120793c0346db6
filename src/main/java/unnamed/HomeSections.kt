package unnamed

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.agupta07505.smartisland.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The Home tab's title block. */
@Composable
fun HomeHeader() = TitleBlock(stringResource(R.string.app_name), "A floating island for calls, music, navigation and notifications")

/** A tab's title and the line under it. */
@Composable
private fun TitleBlock(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/** The heading above the Home tab's quick test controls. */
@Composable
fun CategoryHeader() {
    Text(
        text = "Try the island",
        color = MaterialTheme.colorScheme.onBackground,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

/** The Settings tab's title block. */
@Composable
fun SettingsHeader() = TitleBlock("Settings", "Shape the island, its colours, gestures and permissions")

/** A fixed vertical gap of [height]. */
@Composable
fun VerticalSpacer(height: Dp, modifier: Modifier) {
    Spacer(modifier.height(height))
}

/**
 * The Home tab's status card: whether the three permissions are in place, the island's on/off
 * switch, and a button that opens Permissions & setup.
 */
class PermissionStatusCardContent(
    private val permissionsReady: Boolean,
    private val context: Context,
    private val scope: CoroutineScope,
    private val repository: SmartIslandSettingsRepository,
    private val settings: State<AppSettings?>,
    private val expandedSection: MutableState<SelectedItem?>,
    private val selectedSection: MutableState<SelectedItem?>,
) {
    @Composable
    operator fun invoke() {
        val statusColor = Color(if (permissionsReady) 0xFF0F9F6E else 0xFFE88C25)
        val enabled = settings.value?.enabled ?: AppSettings.defaults.enabled
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier.size(40.dp).background(statusColor.copy(alpha = 0.15f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = if (permissionsReady) Icons.Rounded.CheckCircle else Icons.Rounded.Warning,
                        contentDescription = null,
                        tint = statusColor
                    )
                }
                Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                    Text(
                        text = if (enabled) "Island is on" else "Island is off",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = stringResource(if (permissionsReady) R.string.status_active else R.string.status_action_required),
                        color = statusColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Switch(checked = enabled, onCheckedChange = { setEnabled(it) })
            }
            if (!permissionsReady) {
                FilledTonalButton(
                    onClick = {
                        expandedSection.value = SelectedItem.PermissionsSetup
                        selectedSection.value = SelectedItem.PermissionsSetup
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("Open permissions & setup")
                }
            }
        }
    }

    /** Saves the master switch; turning it on also starts the overlay when it may draw. */
    private fun setEnabled(flag: Boolean) {
        scope.launch {
            SettingToggleTask(5, repository, flag).run()
            if (flag && Settings.canDrawOverlays(context)) IslandPolicy.start(context)
        }
    }
}
