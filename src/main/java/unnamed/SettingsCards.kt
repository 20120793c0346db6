/*
 * Builds the Settings tab's grouped cards and the detail screen behind them. GroupedSettingCard
 * draws a header that toggles expansion and, while expanded, shows the entries returned by one of
 * the section factories. Each entry is a SectionEntry that writes its SelectedItem into both
 * expandedSection and selectedSection; the caller watches these states to decide which
 * SectionDetailScreen to show. The factories take State and MutableState holders rather than plain
 * values, so the settings they read are the ones current when the entries compose. The back arrow
 * and the system back gesture of a detail screen both end in the same onBack.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.Gesture
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.OpenWith
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.SupportAgent
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A collapsible card of the Settings tab: a gradient icon from [colorA] to [colorB], the title
 * lines and an optional status line; tapping the header calls [onExpandToggle]. While [expanded],
 * [contentSlot] shows under a divider ([SettingCardLambda]).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun GroupedSettingCard(
    title: String,
    description: String,
    icon: ImageVector,
    colorA: Long,
    colorB: Long,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    status: String?,
    statusColor: Color?,
    contentSlot: @Composable ColumnScope.() -> Unit,
) {
    // The arrow angle animates from 0 to 180 degrees as the card opens and back to 0 as it closes,
    // so the same down arrow points up while the card is expanded.
    val arrowAngle by animateFloatAsState(if (expanded) 180f else 0f, label = "arrow")
    // SettingCardLambda draws the slot through its three-argument form.
    val content = remember(contentSlot) {
        // remember keyed on contentSlot keeps one wrapper object across recompositions and builds
        // a new one only when a different slot lambda is passed in.
        object : ComposeFunction3 {
            /**
             * The three arguments go straight to the slot viewed through asComposable as a
             * three-parameter function, and the slot's result is returned unchanged.
             */
            override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
                asComposable<(Any?, Any?, Any?) -> Any?>(contentSlot).invoke(p1, p2, p3)
        }
    }
    // Zero elevation combined with an outline-variant border at 40% alpha draws a flat card with a
    // faint edge.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
    ) {
        // clickable comes before padding, so the 16 dp inset lies inside the touch area and the
        // ripple. The whole header row, not only its text, toggles the card.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onExpandToggle).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 44 dp badge is filled with a linear gradient from colorA to colorB. Each Long is
            // read by Color(Long) as an ARGB value, so a missing alpha byte would make that end of
            // the gradient transparent.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(Brush.linearGradient(listOf(Color(colorA), Color(colorB))), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(imageVector = icon, contentDescription = null, tint = Color.White)
            }
            // weight(1f) gives the text column all the width left after the badge and the arrow,
            // so a long title wraps instead of pushing the arrow off the row.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 14.dp)) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(text = description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // The status line is drawn only when status is non-null. When statusColor is null,
                // the line falls back to the theme's primary colour.
                if (status != null) {
                    Text(
                        text = status,
                        color = statusColor ?: MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
            // The content description follows the expanded state, so a screen reader announces the
            // action a tap will perform, "Collapse" or "Expand".
            Icon(
                imageVector = Icons.Rounded.KeyboardArrowDown,
                contentDescription = if (expanded) "Collapse" else "Expand",
                modifier = Modifier.rotate(arrowAngle),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // SettingCardLambda adapts the remembered wrapper to the AnimatedVisibilityScope content
        // type this call takes; the cast depends on it returning that function type. The content
        // enters and leaves with AnimatedVisibility's default animation.
        AnimatedVisibility(
            visible = expanded,
            content = SettingCardLambda(content, 1) as @Composable AnimatedVisibilityScope.() -> Unit
        )
    }
}

/** One entry of a grouped card: opens [item]'s detail screen. */
@Composable
private fun SectionEntry(
    title: String,
    description: String,
    icon: ImageVector,
    tint: Color,
    item: SelectedItem,
    expandedSection: MutableState<SelectedItem?>,
    selectedSection: MutableState<SelectedItem?>,
) {
    // A tap stores this entry's item in both holders, expandedSection first and selectedSection
    // second, so after the click both name the same section.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                expandedSection.value = item
                selectedSection.value = item
            }
            .padding(horizontal = 6.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon sits on a 36 dp tile filled with its own tint at 14% alpha, so each entry's
        // colour shows strongly in the glyph and faintly behind it.
        Box(
            modifier = Modifier.size(36.dp).background(tint.copy(alpha = 0.14f), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(imageVector = icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
        }
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(text = title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // The auto-mirrored arrow flips in right-to-left layouts, so it always points in the
        // reading direction.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** The entries of Appearance & Layout ([kind] 0: positions, colours) or Help & About (else). */
fun ColorSectionLambda(
    accentA: Long,
    accentB: Long,
    colorB: Long,
    colorA: Long,
    expandedSection: MutableState<SelectedItem?>,
    selectedSection: MutableState<SelectedItem?>,
    kind: Int,
): @Composable ColumnScope.() -> Unit = {
    if (kind == 0) {
        // In kind 0, accentA tints the first entry and accentB the second; each entry opens its
        // own SelectedItem when tapped.
        SectionEntry("Positions & size", "Width, height, offsets and corner radius", Icons.Rounded.OpenWith, Color(accentA), SelectedItem.Positions, expandedSection, selectedSection)
        SectionEntry("Colors & appearance", "Activity colours, style and what the pill shows", Icons.Rounded.Palette, Color(accentB), SelectedItem.ColorsAppearance, expandedSection, selectedSection)
    } else {
        // Every kind other than 0 lands here, so kind 1 and kind 5 alike produce the Help &
        // feedback and About entries.
        SectionEntry("Help & feedback", "Report a bug, request a feature, community", Icons.Rounded.SupportAgent, Color(accentA), SelectedItem.HelpFeedback, expandedSection, selectedSection)
        SectionEntry("About", "Version, credits, contact and licences", Icons.Rounded.Info, Color(accentB), SelectedItem.About, expandedSection, selectedSection)
    }
}

/** The entries of Interactions & Shortcuts: the gesture guide and the app shortcuts. */
fun InteractionsSectionLambda(
    colorB: Long,
    colorA: Long,
    accentA: Long,
    accentB: Long,
    expandedSection: MutableState<SelectedItem?>,
    selectedSection: MutableState<SelectedItem?>,
    settings: State<AppSettings?>,
): @Composable ColumnScope.() -> Unit = {
    val picked = settings.value?.shortcutApps?.size ?: 0
    SectionEntry("Gesture guide", "Tap and swipe on the island", Icons.Rounded.Gesture, Color(accentA), SelectedItem.GestureGuide, expandedSection, selectedSection)
    SectionEntry("App shortcuts", "$picked/8 apps on the empty island", Icons.Rounded.Apps, Color(accentB), SelectedItem.AppShortcuts, expandedSection, selectedSection)
}

/** The entries of Permissions & Privacy: permissions and setup, notifications and privacy. */
fun PermissionsSectionLambda(
    permissionsReady: Boolean,
    colorB: Long,
    colorA: Long,
    accentA: Long,
    accentB: Long,
    expandedSection: MutableState<SelectedItem?>,
    selectedSection: MutableState<SelectedItem?>,
    settings: State<AppSettings?>,
): @Composable ColumnScope.() -> Unit = {
    val blocked = settings.value?.blockedApps?.size ?: 0
    SectionEntry(
        "Permissions & setup",
        if (permissionsReady) "Everything the island needs is granted" else "Some access is still missing",
        Icons.Rounded.Security, Color(accentA), SelectedItem.PermissionsSetup, expandedSection, selectedSection
    )
    SectionEntry("Notifications & privacy", "$blocked blocked apps, lock screen and system shade", Icons.Rounded.NotificationsActive, Color(accentB), SelectedItem.NotificationsPrivacy, expandedSection, selectedSection)
}

/**
 * A detail screen: a back arrow with [title] above the scrolling [content]. The system back
 * gesture calls [onBack] too.
 */
@Composable
fun SectionDetailScreen(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // While this screen is in composition, BackHandler is enabled and takes the system back
    // gesture, sending it to onBack instead of the default back handling.
    BackHandler(onBack = onBack)
    // The top padding adds the status bar inset to 8 dp; with a 24 dp status bar, for example, the
    // title starts 32 dp down. Because padding follows verticalScroll, the insets belong to the
    // scrolled content and move with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, top = 8.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding(), end = 20.dp, bottom = 24.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The arrow and the back gesture share one onBack, so both close the screen through
            // the same path.
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Back")
            }
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
        }
        Spacer(Modifier.height(12.dp))
        // content runs in this Column's scope, so its children stack under the title and scroll
        // together with it.
        content()
    }
}
