/*
 * Builds the setup screen from permission cards whose granted flags live in MutableState holders.
 * Three holders are supplied by the caller and shared with the Home status card; two are local to
 * the section. Each card grants in one of two ways: a system settings Intent passed to
 * AndroidCompatUtils.startActivityOrFallback with a message and an optional fallback Intent, or a
 * Shizuku coroutine launched in the caller's scope. The system-screen path never sets a flag
 * itself. The flags change only when they are re-read on resume or when a Shizuku task reports
 * success.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Accessibility
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Layers
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.RocketLaunch
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The body of the "Permissions & setup" detail screen. [accessibility], [listener] and [battery] are the
 * screen's permission states (the Home tab's status card reads the same ones); they are re-read on resume.
 */
fun PermissionsDetailLambda(
    scope: CoroutineScope,
    context: Context,
    accessibility: MutableState<Boolean>,
    listener: MutableState<Boolean>,
    battery: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    PermissionsSection(scope, context, accessibility, listener, battery)
}

/**
 * The Shizuku one-tap card, then one card per permission: display over other apps, accessibility,
 * notification access, battery optimisation and OEM autostart. Each card opens its system screen;
 * accessibility, notification access and autostart can also be granted through Shizuku.
 */
@Composable
fun PermissionsSection(
    scope: CoroutineScope,
    context: Context,
    accessibility: MutableState<Boolean>,
    listener: MutableState<Boolean>,
    battery: MutableState<Boolean>,
) {
    // Kept here rather than passed in. It is seeded from Settings.canDrawOverlays on first
    // composition and updated only by refresh; remember keeps the value across recompositions.
    val overlay = remember { mutableStateOf(Settings.canDrawOverlays(context)) }
    // Always starts false when the section enters composition, and no recheck reads it back. The
    // Autostart card therefore shows as granted only after a Shizuku grant made while the section
    // is composed.
    val autostart = remember { mutableStateOf(false) }
    // True while a one-tap grant runs. It disables the grant button, and the check in onGrant
    // stops a second tap from launching a second task before recomposition has disabled the
    // button.
    val granting = remember { mutableStateOf(false) }
    // Starts true, so the setup guide stays hidden until the user opens it.
    val guideCollapsed = remember { mutableStateOf(true) }
    // SwitchAction tag 8 re-reads the three checks into the states; the overlay is read beside them.
    val recheckPermissions = remember(context) { SwitchAction(context, accessibility, listener, battery, 8) }
    // The three shared flags and the local overlay flag are written independently. The same lambda
    // is handed to the Shizuku task, so a successful grant re-reads every checked flag at once.
    val refresh: () -> Unit = { recheckPermissions.invoke(); overlay.value = Settings.canDrawOverlays(context) }
    // Runs refresh on each ON_RESUME, which covers coming back from any system screen a card
    // opened. A newly added lifecycle observer is caught up through the events to the current
    // state, so this also runs once when the section first appears in a resumed screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { refresh() }

    // Cards are stacked in a fixed order with a 12 dp gap, the Shizuku card first.
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ShizukuCard(
            granting = granting,
            guideCollapsed = guideCollapsed,
            onGrant = {
                if (!granting.value) {
                    // Set before launching, so the button disables on the next recomposition even
                    // if the task suspends at once.
                    granting.value = true
                    // IslandTask variant 3: ActionRunner grants through Shizuku, toasts the outcome,
                    // clears granting and on success sets both states and refreshes.
                    val task = IslandTask(context, granting, refresh, accessibility, listener, null, 3)
                    // Launched in the caller's scope, so the grant keeps running across
                    // recompositions of this section and stops with that scope.
                    scope.launch(block = task as suspend CoroutineScope.() -> Unit)
                }
            },
        )
        // The first Intent names this app through a package: URI, and the same action without data
        // is passed as the fallback. No onShizuku is given, so this card never shows a Shizuku
        // button.
        PermissionCard(
            title = "Display over other apps",
            description = "Lets the island draw on top of other apps.",
            icon = Icons.Rounded.Layers,
            granted = overlay.value,
            onEnable = {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                AndroidCompatUtils.startActivityOrFallback(context, intent, "Cannot open overlay settings on this device.", Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            },
        )
        // Opens the general accessibility list with no fallback Intent. Its Shizuku request is
        // variant 0, while the notification access card uses variant 1; both receive all three
        // shared states.
        PermissionCard(
            title = "Accessibility service",
            description = "Shows the island over every screen and reads its taps and gestures.",
            icon = Icons.Rounded.Accessibility,
            granted = accessibility.value,
            onEnable = {
                AndroidCompatUtils.startActivityOrFallback(context, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), "Cannot open Accessibility settings on this device.", null)
            },
            onShizuku = { scope.launch(block = ShizukuPermissionRequest(context, accessibility, listener, battery, 0)) },
        )
        PermissionCard(
            title = "Notification access",
            description = "Reads calls, music, downloads and navigation to show them in the island.",
            icon = Icons.Rounded.Notifications,
            granted = listener.value,
            onEnable = {
                AndroidCompatUtils.startActivityOrFallback(context, Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), "Cannot open Notification access settings on this device.", null)
            },
            onShizuku = { scope.launch(block = ShizukuPermissionRequest(context, accessibility, listener, battery, 1)) },
        )
        // The Intent is chosen inside LinkLauncher by id 10. Like the overlay card, this card has
        // no Shizuku path.
        PermissionCard(
            title = "Ignore battery optimisation",
            description = "Keeps the island running in the background.",
            icon = Icons.Rounded.BatteryChargingFull,
            granted = battery.value,
            onEnable = { LinkLauncher(context, 10).invoke() },
        )
        // The Enable path cannot change the local flag, so after the maker's screen is opened the
        // card still reads as not granted.
        PermissionCard(
            title = "Autostart",
            description = "Some phones stop apps from starting after a reboot unless autostart is allowed.",
            icon = Icons.Rounded.RocketLaunch,
            granted = autostart.value,
            onEnable = { openAutostartSettings(context) },
            // CoroutineBlock id 8: ShizukuManager grants autostart, sets the state and toasts.
            onShizuku = { scope.launch(block = CoroutineBlock(context, autostart, null, 8) as suspend CoroutineScope.() -> Unit) },
        )
    }
}

/** The Shizuku card: the one-tap grant button and a collapsible setup guide. */
@Composable
private fun ShizukuCard(granting: MutableState<Boolean>, guideCollapsed: MutableState<Boolean>, onGrant: () -> Unit) {
    // A primaryContainer background with onPrimaryContainer content sets this card apart from the
    // surfaceVariant permission cards below it.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Bolt, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimaryContainer)
                Spacer(Modifier.width(8.dp))
                Text("Grant with Shizuku", color = MaterialTheme.colorScheme.onPrimaryContainer, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            }
            Text(
                "With Shizuku running, one tap grants accessibility and notification access without opening settings.",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.bodySmall,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Disabled while granting is true. The label comes from PermissionTextContent
                // variant 0, built from the same state, remembered per state object and wrapped by
                // javaRowContent into a row content slot.
                Button(onClick = onGrant, enabled = !granting.value, content = javaRowContent(-440506214, remember(granting) { PermissionTextContent(granting, 0) }))
                // Flips guideCollapsed; the label, variant 1 of the same class, reads that flag.
                OutlinedButton(onClick = { guideCollapsed.value = !guideCollapsed.value }, content = javaRowContent(-12032127, remember(guideCollapsed) { PermissionTextContent(guideCollapsed, 1) }))
            }
            // Shown when guideCollapsed is false, using AnimatedVisibility's default enter and
            // exit animations.
            AnimatedVisibility(!guideCollapsed.value) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("1. Install Shizuku and start it (wireless debugging or adb).", style = MaterialTheme.typography.bodySmall)
                    Text("2. Tap the grant button and allow this app in the Shizuku prompt.", style = MaterialTheme.typography.bodySmall)
                    Text("Without Shizuku, grant from a computer:", style = MaterialTheme.typography.bodySmall)
                    // The angle-bracket placeholders are shown literally; these commands are
                    // display text only and nothing here runs them.
                    Text(
                        "adb shell cmd notification allow_listener <package>/<listener>\nadb shell settings put secure enabled_accessibility_services <package>/<service>",
                        fontFamily = FontFamily.Monospace,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * One permission: icon, title, description and, until [granted], an "Enable" button that opens its
 * system screen and, when [onShizuku] is given, a button that grants it through Shizuku.
 */
@Composable
fun PermissionCard(
    title: String,
    description: String,
    icon: ImageVector,
    granted: Boolean,
    onEnable: () -> Unit,
    onShizuku: (() -> Unit)? = null,
) {
    // One accent drives the icon tint, its circle at 15 percent alpha and the check mark: a fixed
    // colour when granted, the theme's primary otherwise.
    val accent = if (granted) Color(0xFF2E7D32) else MaterialTheme.colorScheme.primary
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 40 dp tinted circle centres the 22 dp icon.
            Box(Modifier.size(40.dp).background(accent.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left over, which keeps the check mark
            // or Enable button at the row's end.
            Column(Modifier.weight(1f)) {
                Text(title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
                Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // Both conditions are needed. The overlay and battery cards pass no handler and
                // never show this button, and a granted card hides it.
                if (!granted && onShizuku != null) {
                    // Zero content padding lines the button's text up with the description above
                    // it.
                    TextButton(onClick = onShizuku, contentPadding = PaddingValues(0.dp)) {
                        Text("Grant via Shizuku", style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            // Once granted, the Enable button is replaced by the check mark, so the card no longer
            // opens its system screen.
            if (granted) {
                Icon(Icons.Rounded.CheckCircle, contentDescription = "Granted", tint = accent)
            } else {
                // ComposeSlotLambda variant 7 is the bold "Enable" label.
                Button(onClick = onEnable, content = javaRowContent(-1886116846, remember { ComposeSlotLambda(7) }))
            }
        }
    }
}

/** Wraps a Java RowScope content lambda (invoke(RowScope, Composer, Int)) in the restart group it expects. */
@Suppress("UNCHECKED_CAST")
@Composable
private fun javaRowContent(key: Int, body: Any): @Composable RowScope.() -> Unit =
    asComposable<@Composable RowScope.() -> Unit>(rememberComposableLambda(key, true, body))

/** Opens the phone maker's autostart screen, or this app's details where the maker has none. */
private fun openAutostartSettings(context: Context) {
    // Kotlin's lowercase() maps with the root locale, so the comparisons below do not depend on
    // the device language.
    val maker = Build.MANUFACTURER.lowercase()
    // Only exact, whole-string matches pick a maker screen; any other manufacturer value,
    // including an empty one, gives null.
    val component = when {
        maker in setOf("xiaomi", "redmi", "poco") -> ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        maker in setOf("oppo", "realme", "oneplus") -> ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")
        maker == "vivo" -> ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
        maker in setOf("huawei", "honor") -> ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
        else -> null
    }
    val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
    // An explicit component Intent targets the maker's activity. With null, the app details screen
    // is both primary and fallback; for example, an unlisted maker gets the details Intent twice.
    val primary = component?.let { Intent().setComponent(it) } ?: details
    AndroidCompatUtils.startActivityOrFallback(context, primary, "Cannot open Autostart settings on this device.", details)
}
