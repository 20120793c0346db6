/*
 * Two coroutine consumers for the overlay service. A flow collector reacts to settings reloads and
 * island store events by driving the view model's selection and expansion. A per-state action
 * keeps window size and touch bounds in step with the latest snapshot. Both read the service's
 * destroyed flag first, so values that arrive after teardown are dropped.
 */
package unnamed

import com.agupta07505.smartisland.service.SmartIslandOverlayService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * The overlay service's collectors, picked by [kind]: 1 follows later settings values (each one
 * runs the start-up decision again), 2 follows the island store's events.
 */
class ServiceFlowCollector(
    private val service: SmartIslandOverlayService,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (service.destroyed) return
        when (kind) {
            // The emitted settings value is ignored here. Every kind other than 1 casts the value
            // to IslandEvent, so any other emission type throws ClassCastException.
            1 -> service.reloadSettings()
            else -> onEvent(value as IslandEvent)
        }
    }

    /**
     * A new item is selected (an incoming call also expands the island); a removal keeps the
     * selection in range and collapses the island once nothing is left.
     */
    private fun onEvent(event: IslandEvent) {
        val viewModel = service.viewModel
        if (event.posted) {
            // A posted event without an item does nothing at all.
            val item = event.item ?: return
            val current = viewModel.snapshot.current
            // An update keeps the selection; a new item comes to the front, unless a call is
            // showing.
            if (event.added && current?.category != NotificationCategory.IncomingCall) {
                viewModel.selectKey(item.key)
            } else {
                viewModel.onItemsChanged()
            }
            if (event.added && item.category == NotificationCategory.IncomingCall) {
                // Trace: a new call over a music item is selected in the first branch, then
                // selected again and expanded here. A new message over a showing call only
                // refreshes the items, so the call keeps the front.
                viewModel.selectKey(item.key)
                viewModel.expand()
            }
        } else {
            viewModel.onItemsChanged()
            // Collapses only when the removal emptied the list; otherwise the island keeps its
            // expanded state.
            if (viewModel.snapshot.items.isEmpty()) viewModel.collapse()
        }
    }
}

/**
 * The action run for each overlay state ([IslandSnapshot]): it resizes the window when the
 * expanded flag changes, keeps the touch bounds current, and collapses an expanded island left
 * alone for [AUTO_COLLAPSE_MS] (a newer state cancels the wait).
 */
class OverlayStateAction(
    private val service: SmartIslandOverlayService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (IslandSnapshot) -> Unit {
    /**
     * Null before the first snapshot, so the first state always resizes the window.
     */
    private var lastExpanded: Boolean? = null

    override suspend fun invoke(snapshot: IslandSnapshot) {
        if (service.destroyed) return
        service.viewModel.updateBounds()
        if (lastExpanded != snapshot.expanded) {
            // Recorded only once the refresh finished: a refresh cancelled by a newer state is
            // run again for that state.
            SmartIslandOverlayService.refresh(service, snapshot.expanded)
            lastExpanded = snapshot.expanded
        }
        // A call stays expanded until it is answered or dismissed.
        if (snapshot.expanded && snapshot.current?.category != NotificationCategory.IncomingCall) {
            delay(AUTO_COLLAPSE_MS)
            service.viewModel.collapse()
        }
    }

    companion object {
        const val AUTO_COLLAPSE_MS = 8_000L
    }
}
