/*
 * Shows a settings card and then a searchable list of installed apps with checkboxes, where the
 * user picks at most 8 shortcut apps. The app list starts as UsageStatsProvider.emptyApps and is
 * replaced once AppListLoader.loadApps returns. The list is filtered by the search text. The
 * usage-access check result goes to ShortcutCardContent along with settings, scope and repository.
 * Taps on a row or its checkbox go to AppRowClickHandler or AppCheckboxHandler, which receive the
 * app plus the same settings, coroutine scope and repository.
 */
package unnamed

import android.app.AppOpsManager
import android.os.Process
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AppShortcutsSection(settings: AppSettings, repository: SmartIslandSettingsRepository) {
    val shortcutApps = settings.shortcutApps
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    // On first composition the list is empty until loading finishes; keying on context restarts
    // the load if the context changes.
    val allApps by produceState(UsageStatsProvider.emptyApps, context) {
        value = AppListLoader.loadApps(context)
    }
    // Checked on every recomposition so a permission granted meanwhile is picked up
    val hasUsageAccess = context.getSystemService(AppOpsManager::class.java)!!.checkOpNoThrow(
        AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(),
        context.packageName
    ) == AppOpsManager.MODE_ALLOWED
    // The filter is recomputed only when the loaded list or the query changes. A blank or
    // whitespace-only query returns the whole list; otherwise "map" keeps an app whose label is
    // "Maps" or whose package name contains "map", in any case.
    val apps = remember(allApps, query.value) {
        if (query.value.isBlank()) allApps else allApps.filter {
            it.label.contains(query.value, ignoreCase = true) ||
                it.packageName.contains(query.value, ignoreCase = true)
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
    ) {
        ShortcutCardContent(hasUsageAccess, context, settings, scope, repository)
    }
    Spacer(Modifier.height(16.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "App Selection",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // The 8 here must stay in step with the cap used for canSelect below.
        Text(
            text = "${shortcutApps.size}/8 selected",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }
    Spacer(Modifier.height(6.dp))
    OutlinedTextField(
        value = query.value,
        onValueChange = { query.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = AppShortcutsLabels.search,
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
    Spacer(Modifier.height(8.dp))
    // Every filtered app is composed in place with forEach rather than a lazy list.
    apps.forEach { app ->
        val selected = shortcutApps.contains(app.packageName)
        // An already selected app stays enabled so it can be unchecked. Once 8 are chosen, every
        // unselected row and checkbox is disabled.
        val canSelect = selected || shortcutApps.size < 8
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = canSelect,
                    onClick = remember(selected, settings, app, scope, repository) {
                        // Keyed on selected, so a new row handler is built when this app's
                        // selection flips. The checkbox handler below is not keyed on it.
                        AppRowClickHandler(selected, settings, app, scope, repository)
                    }
                )
                .padding(vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = selected,
                onCheckedChange = remember(settings, app, scope, repository) {
                    AppCheckboxHandler(settings, app, scope, repository)
                },
                enabled = canSelect
            )
            Column {
                Text(text = app.label, fontWeight = FontWeight.Medium)
                Text(text = app.packageName, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
