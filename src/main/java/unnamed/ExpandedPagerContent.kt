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
    val expandedState: MutableState<Map<String, Dp>>,
    val contentSize: Float,
    val onItemAction: (ContentAction) -> Unit,
    val headerContent: () -> Unit,
    val textState: AppSettings,
    val actions: List<Action>,
    val onEmptyAction: (Action) -> Unit,
) : PagerPageContent {

    /**
     * The pager calls this for each page index; indexes are looked up in pages rather than trusted
     * to match its size.
     */
    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        // A page index with no entry in pages returns before emitting anything, so extra pager
        // pages render empty instead of throwing.
        val window = pages.getOrNull(page) ?: return
        // Keyed on density and window so the size callback survives recomposition and is rebuilt
        // only when either one changes.
        val onPageSized = remember(density, window) {
            SizeChangedLambda(density, window, expandedState, 11)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .onSizeChanged(onPageSized),
            contentAlignment = Alignment.TopStart,
        ) {
            // Dispatch is by enum ordinal, so reordering the content-type constants silently
            // remaps layouts; an ordinal above 8 throws.
            when (window.contentType.ordinal) {
                // This branch ignores window and builds the page only from settings and the shared
                // actions.
                0 -> {
                    PageEmptyContent(
                        textState = textState,
                        actions = actions,
                        onEmptyAction = onEmptyAction,
                    )
                }
                1 -> {
                    // Each branch passes a different number to PageActionLambda (0 to 4), which is
                    // what tells the shared onItemAction handler which control fired.
                    val onDw = remember(onItemAction, window) {
                        PageActionLambda(onItemAction, window, 1)
                    }
                    NotificationExpanded(
                        musicInfo = window,
                        initialProgress = contentSize,
                        onDownloadClick = onDw,
                        onAlbumArtzoomIn = headerContent,
                        initialColor = textState.notificationColor,
                        textstatus = textState,
                    )
                }
                2 -> ListPageContent(
                    musicInfo = window,
                    progress = contentSize,
                    zoomIn = headerContent,
                    textstatus = textState,
                )
                // Unlike most branches, this one and the next get no headerContent callback.
                3 -> MusicExpanded(
                    music = window,
                    bottomPadding = contentSize.dp,
                    settings = textState,
                )
                4 -> DetailPageContent(
                    musicInfo = window,
                    progress = contentSize,
                    textstatus = textState,
                )
                5 -> {
                    val onToggle = remember(onItemAction, window) {
                        PageActionLambda(onItemAction, window, 2)
                    }
                    SettingsPageContent(
                        musicInfo = window,
                        progress = contentSize,
                        onToggle = onToggle,
                        zoomIn = headerContent,
                        textstatus = textState,
                    )
                }
                6 -> {
                    val onLi = remember(onItemAction, window) {
                        PageActionLambda(onItemAction, window, 3)
                    }
                    AboutPageContent(
                        musicInfo = window,
                        progress = contentSize,
                        onItemClick = onLi,
                        zoomIn = headerContent,
                        textstatus = textState,
                    )
                }
                7 -> {
                    val onOp = remember(onItemAction, window) {
                        PageActionLambda(onItemAction, window, 4)
                    }
                    TogglePageContent(
                        musicInfo = window,
                        progress = contentSize,
                        onCommit = onOp,
                        zoomIn = headerContent,
                        textstatus = textState,
                    )
                }
                8 -> {
                    val onAction = remember(onItemAction, window) {
                        PageActionLambda(onItemAction, window, 0)
                    }
                    ButtonPageContent(
                        musicInfo = window,
                        progress = contentSize,
                        onActionClick = onAction,
                        zoomIn = headerContent,
                        textstatus = textState,
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
