/*
 * Draws either a scrolling list of cards or one section's detail screen, chosen by whether a
 * section is passed in. The constructor takes colour values, scroll states and shared MutableState
 * holders, and invoke reads them during composition, so a change to any of them recomposes the
 * view. With no section, the current bottom-bar tab picks both the scroll state and the set of
 * cards shown. With a section, its ordinal picks one of eight detail screens, each given a
 * remembered back action built from the expanded and selected section states. Permission readiness
 * is derived once from three flags and feeds both the home status card and the permissions
 * settings card.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.HelpOutline
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Style
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.agupta07505.smartisland.R
import kotlinx.coroutines.CoroutineScope

/**
 * The Long colour values are passed unchanged to the grouped cards and section lambdas. The
 * MutableState holders are shared with the rest of the UI, so other code can write to them and
 * this screen will recompose. The same expandedSectionState and selectedSectionState pair goes to
 * every card, section lambda and detail back action.
 */
class HomeScreenContent(
    private val appearanceColorA: Long,
    private val appearanceColorB: Long,
    private val interactionsColorA: Long,
    private val interactionsColorB: Long,
    private val permissionsColorA: Long,
    private val permissionsColorB: Long,
    private val helpColorA: Long,
    private val helpColorB: Long,
    private val appearanceAccentA: Long,
    private val appearanceAccentB: Long,
    private val interactionsAccentA: Long,
    private val interactionsAccentB: Long,
    private val permissionsAccentA: Long,
    private val permissionsAccentB: Long,
    private val helpAccentA: Long,
    private val helpAccentB: Long,
    private val coroutineScope: CoroutineScope,
    private val settingsActions: ButtonActions,
    private val repository: SmartIslandSettingsRepository,
    private val context: Context,
    private val homeScroll: ScrollState,
    private val settingsScroll: ScrollState,
    private val currentScreen: MutableState<BottomBarTab>,
    private val accessibility: MutableState<Boolean>,
    private val listener: MutableState<Boolean>,
    private val battery: MutableState<Boolean>,
    private val expandedSectionState: MutableState<SelectedItem?>,
    private val selectedSectionState: MutableState<SelectedItem?>,
    private val appearanceExpanded: MutableState<Boolean>,
    private val interactionsExpanded: MutableState<Boolean>,
    private val permissionsExpanded: MutableState<Boolean>,
    private val helpExpanded: MutableState<Boolean>,
    private val settings: State<AppSettings?>
) : ContentSlot {

    // Composes the list view when section is null and the matching detail screen otherwise. Any
    // ordinal outside 0 to 7 throws instead of drawing nothing.
    @Composable
    override fun invoke(scope: AnimatedContentScope, section: SelectedItem?) {
        if (section == null) {
            // verticalScroll comes before padding, so the padding scrolls with the content. The
            // top padding adds the status-bar inset to 16dp, so the first item starts below the
            // status bar. Each tab has its own ScrollState, so switching tabs keeps each tab's
            // position.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
                    .verticalScroll(if (currentScreen.value == BottomBarTab.Home) homeScroll else settingsScroll)
                    .padding(start = 20.dp, top = 16.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding(), end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // True only when all three flags hold. For example, accessibility and listener
                // true with battery false gives false, and the permissions card then shows the
                // action-required status.
                val permissionsReady = accessibility.value && listener.value && battery.value
                // Only the Home tab shows the status and category cards. Every other tab value
                // falls through to the settings list.
                if (currentScreen.value == BottomBarTab.Home) {
                    HomeHeader()

                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
                    ) {
                        // A new PermissionStatusCardContent is built on each recomposition and
                        // invoked at once, so it always sees the current permissionsReady value.
                        PermissionStatusCardContent(permissionsReady, context, coroutineScope, repository, settings, expandedSectionState, selectedSectionState)()
                    }

                    CategoryHeader()

                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
                    ) {
                        // The switch content is built from settingsActions and invoked inside the
                        // card the same way.
                        ComposeSwitchLambda(settingsActions, 7)()
                    }
                } else {
                    // Settings list: four grouped cards, then a credit line.
                    SettingsHeader()

                    // The expanded flag is read here, so toggling appearanceExpanded recomposes
                    // this card. remember has no keys, so the ToggleAction created on first
                    // composition is kept and keeps the first state holder it received.
                    GroupedSettingCard(
                        title = "Appearance & Layout",
                        description = "Sizing, offsets, colors, dynamic theme & animated seekbar",
                        icon = Icons.Rounded.Style,
                        colorA = appearanceColorA,
                        colorB = appearanceColorB,
                        expanded = appearanceExpanded.value,
                        onExpandToggle = remember { ToggleAction(appearanceExpanded, 13) },
                        status = null,
                        statusColor = null,
                        contentSlot = ColorSectionLambda(appearanceAccentA, appearanceAccentB, appearanceColorB, appearanceColorA, expandedSectionState, selectedSectionState, 0)
                    )

                    // Several colour arguments share the Long type and are matched by position
                    // only. Here the background pair goes in B, A order before the accent pair, so
                    // reordering them compiles but swaps colours.
                    GroupedSettingCard(
                        title = "Interactions & Shortcuts",
                        description = "Touch gestures, swipe actions & empty island app grid",
                        icon = Icons.Rounded.TouchApp,
                        colorA = interactionsColorA,
                        colorB = interactionsColorB,
                        expanded = interactionsExpanded.value,
                        onExpandToggle = remember { ToggleAction(interactionsExpanded, 14) },
                        status = null,
                        statusColor = null,
                        contentSlot = InteractionsSectionLambda(interactionsColorB, interactionsColorA, interactionsAccentA, interactionsAccentB, expandedSectionState, selectedSectionState, settings)
                    )

                    // The status line and its colour follow permissionsReady. The colour literals are
                    // ARGB with full alpha.
                    GroupedSettingCard(
                        title = "Permissions & Privacy",
                        description = "System access, notification filters & lockscreen rules",
                        icon = Icons.Rounded.Shield,
                        colorA = permissionsColorA,
                        colorB = permissionsColorB,
                        expanded = permissionsExpanded.value,
                        onExpandToggle = remember { ToggleAction(permissionsExpanded, 15) },
                        status = stringResource(if (permissionsReady) R.string.status_active else R.string.status_action_required),
                        statusColor = Color(if (permissionsReady) 0xFF0F9F6E else 0xFFE88C25),
                        contentSlot = PermissionsSectionLambda(permissionsReady, permissionsColorB, permissionsColorA, permissionsAccentA, permissionsAccentB, expandedSectionState, selectedSectionState, settings)
                    )

                    // Uses the same ColorSectionLambda as the appearance card. The two differ in
                    // their colours and in the trailing argument, 1 here and 0 there.
                    GroupedSettingCard(
                        title = "Help & About",
                        description = "App version, support, Telegram community & credits",
                        icon = Icons.AutoMirrored.Rounded.HelpOutline,
                        colorA = helpColorA,
                        colorB = helpColorB,
                        expanded = helpExpanded.value,
                        onExpandToggle = remember { ToggleAction(helpExpanded, 16) },
                        status = null,
                        statusColor = null,
                        contentSlot = ColorSectionLambda(helpAccentA, helpAccentB, helpColorB, helpColorA, expandedSectionState, selectedSectionState, 1)
                    )

                    // Adds to the column's 16dp item spacing, so the credit line sits further from
                    // the last card than the cards sit from each other.
                    VerticalSpacer(16.dp, Modifier)

                    // The Box spans the full width, which centres the credit text even though the
                    // column aligns items to the start.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(R.string.made_by),
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Gives 12dp more room at the end of the scroll, on top of the 24dp bottom
                    // padding.
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        } else {
            // Dispatch uses the enum ordinal, not the constant, so reordering SelectedItem entries
            // changes which screen each value opens. For example, ordinal 2 opens the positions
            // screen backed by DetailSectionLambda with index 0. Each back action is remembered
            // per branch with its own numeric argument.
            when (section.ordinal) {
                0 -> {
                    // Only this detail screen gets the three permission state holders and the
                    // coroutine scope, not the repository.
                    SectionDetailScreen("Permissions & setup", remember { StateAction(expandedSectionState, selectedSectionState, 2) }, PermissionsDetailLambda(coroutineScope, context, accessibility, listener, battery))
                }
                1 -> {
                    // This branch and the next three share DetailSectionLambda over the repository
                    // and settings, differing only by the trailing index. Ordinals 1 to 4 pass
                    // indices 1, 0, 2 and 3.
                    SectionDetailScreen("App shortcuts", remember { StateAction(expandedSectionState, selectedSectionState, 4) }, DetailSectionLambda(repository, settings, 1))
                }
                2 -> {
                    SectionDetailScreen(stringResource(R.string.sec_positions), remember { StateAction(expandedSectionState, selectedSectionState, 3) }, DetailSectionLambda(repository, settings, 0))
                }
                3 -> {
                    SectionDetailScreen("Colors & appearance", remember { StateAction(expandedSectionState, selectedSectionState, 5) }, DetailSectionLambda(repository, settings, 2))
                }
                4 -> {
                    SectionDetailScreen("Notifications & privacy", remember { StateAction(expandedSectionState, selectedSectionState, 6) }, DetailSectionLambda(repository, settings, 3))
                }
                5 -> {
                    // The last three screens use fixed content from ButtonContent and do not
                    // depend on the repository or settings.
                    SectionDetailScreen("Gesture guide", remember { StateAction(expandedSectionState, selectedSectionState, 7) }, ButtonContent.gestureGuide)
                }
                6 -> {
                    SectionDetailScreen("Help & feedback", remember { StateAction(expandedSectionState, selectedSectionState, 8) }, ButtonContent.helpFeedback)
                }
                7 -> {
                    SectionDetailScreen("About Smart Island", remember { StateAction(expandedSectionState, selectedSectionState, 9) }, ButtonContent.aboutSmartIsland)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
