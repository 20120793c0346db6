/*
 * Lists the apps a user can pick as empty-island shortcuts and stores the pick. UsageStatsProvider
 * ranks packages by foreground time over recent days. AppListLoader turns that ranking into
 * labelled, launchable entries, or falls back to every launcher app when the ranking is empty.
 * ShortcutCardContent shows whether usage access is granted and offers to clear the selection. The
 * row and checkbox handlers route taps to saveSelection, which edits the stored set in one
 * coroutine-launched settings write, capped at MAX_SHORTCUTS.
 */
package unnamed

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The most apps the empty island's grid holds. */
private const val MAX_SHORTCUTS = 8

/** An app that can be picked as a shortcut: its label and package. */
data class AppEntry(val label: String, val packageName: String)

/** The apps the user has recently used, from the usage statistics. */
object UsageStatsProvider {
    /** The list before anything has loaded. */
    val emptyApps: List<AppEntry> = emptyList()

    /** Packages used in the last [days] days, most used first; empty without usage access. */
    fun recentPackages(context: Context, days: Int = 14): List<String> {
        // A missing usage stats service yields an empty ranking, which makes queryApps use its
        // launcher fallback.
        val manager = context.getSystemService(UsageStatsManager::class.java) ?: return emptyList()
        val end = System.currentTimeMillis()
        // Int times Long is a Long, so the window does not overflow: 14 days is 1,209,600,000 ms
        // before now.
        val stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - days * DateUtils.DAY_IN_MILLIS, end) ?: return emptyList()
        // A package's daily buckets are summed before ranking, e.g. A with 10 and 5 minutes (15 in
        // all) ranks after B with 20 minutes.
        return stats.groupBy { it.packageName }
            .mapValues { (_, dailyStats) -> dailyStats.sumOf { it.totalTimeInForeground } }
            .entries.sortedByDescending { it.value }
            .map { it.key }
    }
}

/** Loads the apps offered in App shortcuts and the blocked-apps list. */
object AppListLoader {
    /** [queryApps] off the main thread. */
    suspend fun loadApps(context: Context): List<AppEntry> = withContext(Dispatchers.IO) { queryApps(context) }

    /**
     * The launchable apps seen in the usage statistics, most used first; without usage data, every
     * app with a launcher entry, by label. This app itself is left out.
     */
    fun queryApps(context: Context): List<AppEntry> {
        val pm = context.packageManager
        // Drops this app and any package with no launch intent, since a shortcut would have
        // nothing to open for them.
        val used = UsageStatsProvider.recentPackages(context)
            .filter { it != context.packageName && pm.getLaunchIntentForPackage(it) != null }
            .mapNotNull { pkg -> labelOf(pm, pkg)?.let { AppEntry(it, pkg) } }
        // Any usage data at all wins; the launcher list is used only when no package survives the
        // filters.
        if (used.isNotEmpty()) return used
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // An app with several launcher activities appears once after distinctBy, and lowercasing
        // makes the label order ignore case.
        return pm.queryIntentActivities(launcher, 0)
            .map { AppEntry(it.loadLabel(pm).toString(), it.activityInfo.packageName) }
            .filter { it.packageName != context.packageName }
            .distinctBy { it.packageName }
            .sortedBy { it.label.lowercase() }
    }

    /**
     * Returns null rather than throwing, so mapNotNull above can drop the package.
     */
    private fun labelOf(pm: PackageManager, packageName: String): String? = try {
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

/** Labels of the App shortcuts screen. */
object AppShortcutsLabels {
    val search: @Composable () -> Unit = { Text("Search apps") }
}

/**
 * The App shortcuts card: what the shortcuts are for, whether usage access is granted (with a
 * button to its system screen when it is not) and a button that clears the selection.
 */
@Composable
fun ShortcutCardContent(
    hasUsageAccess: Boolean,
    context: Context,
    settings: AppSettings,
    scope: CoroutineScope,
    repository: SmartIslandSettingsRepository,
) {
    // One colour means access is granted and another means it is missing; the icon, its tinted
    // background and the status text all use it.
    val statusColor = Color(if (hasUsageAccess) 0xFF0F9F6E else 0xFFE88C25)
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = "Empty island app grid",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            text = "Pick up to $MAX_SHORTCUTS apps. When nothing is live, expanding the island shows them as shortcuts.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = if (hasUsageAccess) Icons.Rounded.CheckCircle else Icons.Rounded.Warning,
                contentDescription = null,
                tint = statusColor,
                modifier = Modifier.size(20.dp).background(statusColor.copy(alpha = 0.12f), CircleShape)
            )
            Text(
                text = if (hasUsageAccess) "Usage access granted: most used apps first" else "Usage access is needed to list your most used apps",
                color = statusColor,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
        if (!hasUsageAccess) {
            // remember keyed on context keeps one LinkLauncher across recompositions until the
            // context changes.
            FilledTonalButton(
                onClick = remember(context) { LinkLauncher(context, 7) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("Grant usage access")
            }
        }
        // The clear button shows only while something is selected.
        if (settings.shortcutApps.isNotEmpty()) {
            // Runs on the given scope with an empty LinkedHashSet, outside the composition.
            TextButton(onClick = { scope.launch { SetCollectingTask(0, repository, LinkedHashSet()).run() } }) {
                Text("Clear selection")
            }
        }
    }
}

/** Adds [packageName] to the stored selection (refused once it holds 8) or removes it, in one edit. */
private fun saveSelection(scope: CoroutineScope, repository: SmartIslandSettingsRepository, packageName: String, add: Boolean) {
    // Launched on the caller's scope, so a tap returns at once and the write finishes later.
    scope.launch {
        // Both the check and the write use the prefs that this edit passes in.
        repository.saveSettings { prefs ->
            val current = prefs[SettingsKeys.SHORTCUT_APPS].orEmpty()
            // An add is ignored when the package is already there or the set already holds 8: with
            // 8 stored, a ninth tap leaves prefs untouched.
            if (add && packageName !in current && current.size < MAX_SHORTCUTS) {
                prefs[SettingsKeys.SHORTCUT_APPS] = current + packageName
            } else if (!add) {
                // Removing a package that is not stored writes the same set back.
                prefs[SettingsKeys.SHORTCUT_APPS] = current - packageName
            }
        }
    }
}

/** A tap on an app row: toggles the app in the selection. */
class AppRowClickHandler(
    private val selected: Boolean,
    private val settings: AppSettings,
    private val app: AppEntry,
    private val scope: CoroutineScope,
    private val repository: SmartIslandSettingsRepository,
) : () -> Unit {
    /**
     * selected is the state when the handler was built, so a tap on a selected row removes the app
     * and a tap on an unselected row adds it.
     */
    override fun invoke() = saveSelection(scope, repository, app.packageName, add = !selected)
}

/** A change of an app row's checkbox: adds or removes the app. */
class AppCheckboxHandler(
    private val settings: AppSettings,
    private val app: AppEntry,
    private val scope: CoroutineScope,
    private val repository: SmartIslandSettingsRepository,
) : (Boolean) -> Unit {
    /**
     * The checkbox's new value decides directly: true adds (subject to the cap) and false removes.
     */
    override fun invoke(checked: Boolean) = saveSelection(scope, repository, app.packageName, add = checked)
}
