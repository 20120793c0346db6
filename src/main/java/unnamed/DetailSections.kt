/*
 * Builds the settings detail screens from the latest AppSettings and writes every change back
 * through the repository. DetailSectionLambda picks one section by kind and shows a spinner until
 * settings arrive. Each section groups its controls in DetailCard and reads current values
 * directly from the AppSettings it receives. Only two things are held locally: slider positions
 * and the open colour dialog. Every other control just launches a save in a composition-bound
 * scope, and its displayed value changes when a newer AppSettings is passed in.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.launch

/**
 * The body of a settings detail screen by [kind]: 0 positions and size, 1 app shortcuts,
 * 2 colours and appearance, any other notifications and privacy. It waits for the first settings.
 */
fun DetailSectionLambda(
    repository: SmartIslandSettingsRepository,
    settings: State<AppSettings?>,
    kind: Int,
): @Composable ColumnScope.() -> Unit = {
    val current = settings.value
    if (current == null) {
        // settings.value is read inside the lambda, so the body recomposes and leaves the spinner
        // once the state turns non-null.
        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        // Only kinds 0 to 2 select their own sections; 3, 7 or -1 all land on notifications and
        // privacy.
        when (kind) {
            0 -> PositionsSection(current, repository)
            1 -> AppShortcutsSection(current, repository)
            2 -> ColorsAppearanceSection(current, repository)
            else -> NotificationsAndPrivacySection(current, repository)
        }
    }
}

/** The bordered surface card every detail screen groups its controls in. */
@Composable
private fun DetailCard(content: @Composable ColumnScope.() -> Unit) {
    // With zero elevation, the 1dp outline at 40% alpha is what separates cards. The 14dp bottom
    // padding spaces consecutive cards.
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
    ) {
        // spacedBy(6.dp) puts 6dp between every pair of children in content.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
    }
}

/** A titled switch row. */
@Composable
fun SettingSwitchRow(title: String, description: String, checked: Boolean, icon: (@Composable () -> Unit)? = null, onChange: (Boolean) -> Unit) {
    // A tap anywhere on the row calls onChange with the opposite of checked, the same value the
    // Switch reports. Both paths therefore send the same request.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onChange(!checked) }.padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spacer comes only with an icon, so the text starts flush when there is none.
        if (icon != null) {
            icon()
            Spacer(Modifier.width(12.dp))
        }
        // weight(1f) gives the text whatever width is left, so a long description wraps instead of
        // pushing the switch off the row.
        Column(Modifier.weight(1f).padding(end = 12.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
            Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // Shows checked exactly as passed; the switch moves only when the caller passes a new
        // value.
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A labelled slider over [range] that saves each move under [key]. */
@Composable
private fun SettingSlider(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    key: Preferences.Key<Float>,
    repository: SmartIslandSettingsRepository,
) {
    // Tied to this slider's place in the composition; leaving it cancels saves still in flight.
    val scope = rememberCoroutineScope()
    // Keyed on value: while dragging, shown moves at once. When a different stored value comes
    // back in, the state is recreated from it.
    var shown by remember(value) { mutableFloatStateOf(value) }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        // toInt truncates, so 99.7 is shown as "99 dp".
        Text("${shown.toInt()} dp", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
    }
    // Every reported position launches its own saveSettings, so one drag performs many writes,
    // each under key.
    Slider(
        value = shown,
        onValueChange = { moved ->
            shown = moved
            scope.launch { repository.saveSettings { it[key] = moved } }
        },
        valueRange = range,
        modifier = Modifier.fillMaxWidth()
    )
}

/** Positions and size: the collapsed pill's geometry, within the ranges the settings clamp to. */
@Composable
fun PositionsSection(settings: AppSettings, repository: SmartIslandSettingsRepository) {
    DetailCard {
        Text("Preview", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // The pill is aligned TopCenter in a 96dp-tall box. Its top padding is offsetY capped at
        // 40, so an offsetY of 80 previews as 40dp.
        Box(Modifier.fillMaxWidth().height(96.dp), contentAlignment = Alignment.TopCenter) {
            // The horizontal offset is drawn at quarter scale. A positive offsetX pads the start
            // by half of it, and a negative one pads the end by half its size. Centring the padded
            // box then moves the pill by half the padding. Example: offsetX 60 gives 30dp of start
            // padding and the pill sits 15dp right of centre; -60 places it 15dp left.
            Box(
                Modifier
                    .padding(top = settings.offsetY.coerceAtMost(40f).dp)
                    .padding(start = (settings.offsetX.coerceAtLeast(0f) / 2).dp, end = (-settings.offsetX.coerceAtMost(0f) / 2).dp)
                    .size(settings.width.dp, settings.height.dp)
                    .background(Color.Black, RoundedCornerShape(settings.cornerRadius.dp))
            )
        }
    }
    DetailCard {
        // Each slider gets the stored value and its preference key. Saving through that key
        // produces a new AppSettings, which redraws the preview above.
        SettingSlider("Width", settings.width, 76f..180f, SettingsKeys.WIDTH, repository)
        SettingSlider("Height", settings.height, 24f..60f, SettingsKeys.HEIGHT, repository)
        SettingSlider("Horizontal offset", settings.offsetX, -140f..140f, SettingsKeys.OFFSET_X, repository)
        SettingSlider("Vertical offset", settings.offsetY, 0f..80f, SettingsKeys.OFFSET_Y, repository)
        SettingSlider("Corner radius", settings.cornerRadius, 8f..40f, SettingsKeys.CORNER_RADIUS, repository)
    }
}

/** The island kinds with a colour of their own, by the name [switchActivity] stores under. */
private val activityColors = listOf(
    "navigation" to "Navigation",
    "battery" to "Battery",
    "transfer" to "Downloads & uploads",
    "hotspot" to "Hotspot",
    "live_activity" to "Live activity",
    "call" to "Calls",
    "music" to "Music",
    "notification" to "Notifications",
)

/** The stored colour of the island kind [activity]. */
private fun AppSettings.colorOf(activity: String): Long = when (activity) {
    "navigation" -> navigationColor
    "battery" -> batteryColor
    "transfer" -> transferColor
    "hotspot" -> hotspotColor
    "live_activity" -> liveActivityColor
    "call" -> callColor
    "music" -> musicColor
    else -> notificationColor
}

/** Colours and appearance: the content style, what the pill shows and a colour per island kind. */
@Composable
fun ColorsAppearanceSection(settings: AppSettings, repository: SmartIslandSettingsRepository) {
    // Saves launched from this section are cancelled if it leaves the composition.
    val scope = rememberCoroutineScope()
    // Holds the name of the island kind whose colour is being edited; while no name is selected,
    // no dialog is shown.
    val activity = remember { mutableStateOf("") }
    DetailCard {
        Text("Island style", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip shows as selected only when the stored style equals its key. If the stored
            // style matches neither key, no chip is selected. Clicking saves the key, and the chip
            // switches once new settings arrive.
            listOf("FullContent" to "Full content", "AppIconOnly" to "App icon only").forEach { (style, label) ->
                FilterChip(
                    selected = settings.style == style,
                    onClick = { scope.launch { repository.saveSettings { it[SettingsKeys.STYLE] = style } } },
                    label = { Text(label) }
                )
            }
        }
        // The first argument of SettingToggleTask selects which flag the new value is written to.
        // This row uses 0 and the badge row uses 1.
        SettingSwitchRow("Show app icon", "The source app's icon at the pill's start", settings.showIcon) {
            scope.launch { SettingToggleTask(0, repository, it).run() }
        }
        SettingSwitchRow("Show badge", "A dot on the pill beside a plain notification", settings.showBadge) {
            scope.launch { SettingToggleTask(1, repository, it).run() }
        }
    }
    DetailCard {
        Text("Activity colours", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // One row per entry in activityColors. Tapping a row stores its name, which opens the
        // dialog below.
        activityColors.forEach { (name, label) ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { activity.value = name }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color(Long) reads the stored value as packed ARGB, so the alpha byte applies to
                // the swatch too.
                Box(
                    Modifier
                        .size(28.dp)
                        .background(Color(settings.colorOf(name)), CircleShape)
                        .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
                )
                Text(label, modifier = Modifier.weight(1f).padding(start = 12.dp), style = MaterialTheme.typography.bodyLarge)
                // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six digits. So
                // 0xFF336699 shows as #336699 and 0xFF0000FF as #0000FF.
                Text(String.format("#%06X", settings.colorOf(name) and 0xFFFFFF), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
    if (activity.value.isNotEmpty()) {
        // The dialog starts from the kind's stored colour. switchActivity is given the state
        // holding the selected name. invokeOnCompletion clears that name when the job ends,
        // whether it succeeded, failed or was cancelled.
        RgbColorPickerDialog(
            initial = settings.colorOf(activity.value),
            onDismiss = { activity.value = "" },
            onColor = { color ->
                scope.launch { switchActivity(repository, color, activity) }.invokeOnCompletion { activity.value = "" }
            }
        )
    }
}

/** A dialog with red, green and blue sliders ([ColorPickerContent] mode 0); confirming hands back 0xFFRRGGBB. */
@Suppress("UNCHECKED_CAST")
@Composable
fun RgbColorPickerDialog(initial: Long, onDismiss: () -> Unit, onColor: (Long) -> Unit) {
    // Each channel is pulled from the packed colour by shifting and masking. Example: 0xFF336699
    // gives red 51, green 102 and blue 153. The states are remembered without a key, so a new
    // initial does not reset them while the dialog stays in composition.
    val red = remember { mutableStateOf(((initial shr 16) and 0xFF).toInt()) }
    val green = remember { mutableStateOf(((initial shr 8) and 0xFF).toInt()) }
    val blue = remember { mutableStateOf((initial and 0xFF).toInt()) }
    // Rebuilt only when a different onColor instance arrives. It is given the same three channel
    // states the picker content writes to.
    val confirm = remember(onColor) { composableLambdaInstance(-2096149288, true, MultiLambda(onColor, red, green, blue, 1)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = confirm as @Composable () -> Unit,
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Custom colour") },
        text = { ColorPickerContent(red, green, blue, 0)() }
    )
}

/** Notifications and privacy: lock screen, the system shade, tap feedback and blocked apps. */
@Composable
fun NotificationsAndPrivacySection(settings: AppSettings, repository: SmartIslandSettingsRepository) {
    // Used both by AppListLoader and as the produceState key.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as UsageStatsProvider.emptyApps and is replaced once loadApps returns. The load
    // restarts only if context changes.
    val apps by produceState(UsageStatsProvider.emptyApps, context) { value = AppListLoader.loadApps(context) }
    DetailCard {
        // Each toggle passes its own first argument to SettingToggleTask: 4 for the lock screen, 6
        // for the shade, 3 for swiping and 2 for tap feedback.
        SettingSwitchRow("Show on lock screen", "Keep the island visible while the device is locked", settings.showOnLock) {
            scope.launch { SettingToggleTask(4, repository, it).run() }
        }
        SettingSwitchRow("Hide from the notification shade", "Plain notifications the island shows are removed from the shade", settings.hideSystemNotifications) {
            scope.launch { SettingToggleTask(6, repository, it).run() }
        }
        SettingSwitchRow("Swipe to dismiss", "Swiping the island away dismisses its notification", settings.swipeToDismiss) {
            scope.launch { SettingToggleTask(3, repository, it).run() }
        }
        // The icon lambda is remembered on haptics, so flipping the flag builds a new icon.
        SettingSwitchRow(
            "Tap feedback", "Vibrate when the island is touched", settings.haptics,
            icon = { (remember(settings.haptics) { composableLambdaInstance(-388626094, true, SoundToggleIcon(settings.haptics)) } as @Composable () -> Unit)() }
        ) {
            scope.launch { SettingToggleTask(2, repository, it).run() }
        }
    }
    DetailCard {
        // The count comes from the stored set, so it includes blocked packages that are missing
        // from the loaded app list.
        Text("Blocked apps (${settings.blockedApps.size})", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text("Notifications of these apps never reach the island.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // Draws nothing until loadApps has returned a non-empty list.
        apps.forEach { app ->
            val blocked = app.packageName in settings.blockedApps
            // Copies the stored set into a new LinkedHashSet, which keeps its order and leaves
            // settings.blockedApps untouched. Adding a package already present, or removing one
            // that is absent, saves an unchanged set. Example: {a, b} with c checked saves {a, b,
            // c}. The trailing Unit makes the lambda (Boolean) -> Unit, as onCheckedChange
            // expects, instead of returning the Job.
            val toggle = { checked: Boolean ->
                val next = LinkedHashSet<Any?>(settings.blockedApps)
                if (checked) next.add(app.packageName) else next.remove(app.packageName)
                scope.launch { SetCollectingTask(3, repository, next).run() }
                Unit
            }
            // A click on the row and a click on the checkbox share the same toggle, so both send
            // the same request.
            Row(Modifier.fillMaxWidth().clickable { toggle(!blocked) }, verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = blocked, onCheckedChange = toggle)
                Column {
                    Text(app.label, fontWeight = FontWeight.Medium)
                    Text(app.packageName, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
