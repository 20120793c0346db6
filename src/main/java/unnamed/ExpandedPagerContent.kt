/*
 * Renders one page of a pager from a list of items. invoke takes the item at the page index and
 * places it in a full-width Box. The Box's size changes go to a remembered SizeChangedLambda,
 * together with density, the item and the shared heights state. The page body is chosen by the
 * ordinal of the item's content type. Several branches bind onItemAction and the item into a
 * remembered PageActionLambda with an action value. settings reaches every branch, while
 * pinnedApps and onAppClick are used only by the first.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Pager page of the expanded island; the layout is picked by the item's content type. */
class ExpandedPagerContent(
    val pages: List<MusicInfo>,
    val density: Density,
    val heights: MutableState<Map<String, Dp>>,
    val bottomInset: Float,
    val onItemAction: (ContentAction) -> Unit,
    val onHeaderClick: () -> Unit,
    val settings: AppSettings,
    val pinnedApps: List<PinnedApp>,
    val onAppClick: (PinnedApp) -> Unit,
) : PagerPageContent {

    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        // getOrNull yields null for a negative or too-large index, so such a page emits nothing;
        // for example, page 5 with three items renders an empty page instead of throwing.
        val item = pages.getOrNull(page) ?: return
        // Keyed on density and item so the size callback survives recomposition and is rebuilt
        // only when either one changes.
        val onPageSized = remember(density, item) {
            SizeChangedLambda(density, item, heights, 11)
        }
        // wrapContentHeight makes the Box as tall as the chosen layout, so the size passed to
        // onPageSized follows the content height; fillMaxWidth fixes its width to the page.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .onSizeChanged(onPageSized),
            contentAlignment = Alignment.TopStart,
        ) {
            // Branches follow enum declaration order, not constant names. Reordering the content
            // type constants swaps layouts without any error, and an ordinal above 8 throws
            // NoWhenBranchMatchedException.
            when (item.contentType.ordinal) {
                // This branch ignores item and builds the page only from settings and the shared
                // pinnedApps.
                0 -> {
                    PageEmptyContent(
                        settings = settings,
                        pinnedApps = pinnedApps,
                        onAppClick = onAppClick,
                    )
                }
                1 -> {
                    // Keyed on onItemAction and item, this callback is rebuilt only when the
                    // handler or the shown item changes; otherwise recomposition reuses the same
                    // instance.
                    val onOpen = remember(onItemAction, item) {
                        PageActionLambda(onItemAction, item, 1)
                    }
                    // The notification colour is passed separately, read from settings, even
                    // though settings itself is passed as well.
                    NotificationExpanded(
                        musicInfo = item,
                        bottomInset = bottomInset,
                        onOpen = onOpen,
                        onHeaderClick = onHeaderClick,
                        color = settings.notificationColor,
                        settings = settings,
                    )
                }
                // The navigation page gets only the header click and no item action.
                2 -> NavigationExpanded(
                    musicInfo = item,
                    bottomInset = bottomInset,
                    onHeaderClick = onHeaderClick,
                    settings = settings,
                )
                // Unlike most branches, this one and the next get no onHeaderClick callback.
                3 -> MusicExpanded(
                    music = item,
                    bottomPadding = bottomInset.dp,
                    settings = settings,
                )
                4 -> BatteryExpanded(
                    musicInfo = item,
                    bottomInset = bottomInset,
                    settings = settings,
                )
                5 -> {
                    val onOpenSettings = remember(onItemAction, item) {
                        PageActionLambda(onItemAction, item, ContentAction.HOTSPOT_SETTINGS)
                    }
                    HotspotExpanded(
                        musicInfo = item,
                        bottomInset = bottomInset,
                        onOpenSettings = onOpenSettings,
                        onHeaderClick = onHeaderClick,
                        settings = settings,
                    )
                }
                6 -> {
                    val onOpen = remember(onItemAction, item) {
                        PageActionLambda(onItemAction, item, 3)
                    }
                    LiveActivityExpanded(
                        musicInfo = item,
                        bottomInset = bottomInset,
                        onOpen = onOpen,
                        onHeaderClick = onHeaderClick,
                        settings = settings,
                    )
                }
                7 -> {
                    val onOpen = remember(onItemAction, item) {
                        PageActionLambda(onItemAction, item, 4)
                    }
                    TransferExpanded(
                        musicInfo = item,
                        bottomInset = bottomInset,
                        onOpen = onOpen,
                        onHeaderClick = onHeaderClick,
                        settings = settings,
                    )
                }
                // The incoming-call page receives a single action callback, bound to
                // ContentAction.ANSWER for this item.
                8 -> {
                    val onAnswer = remember(onItemAction, item) {
                        PageActionLambda(onItemAction, item, ContentAction.ANSWER)
                    }
                    IncomingCallExpanded(
                        musicInfo = item,
                        bottomInset = bottomInset,
                        onAnswer = onAnswer,
                        onHeaderClick = onHeaderClick,
                        settings = settings,
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
