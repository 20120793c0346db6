package unnamed

import com.agupta07505.smartisland.service.SmartIslandOverlayService
import kotlinx.coroutines.flow.collectLatest
import java.util.concurrent.CancellationException

suspend fun runElapsedMode(mode: Int, repo: SmartIslandSettingsRepository, value: Long) {
    // Modes outside 0..7 match no branch, so the value is dropped.
    when (mode) {
        0 -> repo.setAutoHideDelay(value)
        1 -> repo.setExpandDuration(value)
        2 -> repo.setDismissDelay(value)
        3 -> repo.setIdleTimeout(value)
        4 -> repo.setAnimationSpeed(value)
        5 -> repo.setNotificationTimeout(value)
        6 -> repo.setPeekDuration(value)
        7 -> repo.setCollapseDelay(value)
    }
}

suspend fun collectRepositoryEvents(service: SmartIslandOverlayService) {
    try {
        service.repository.events.collect(ServiceFlowCollector(service, 2))
    } catch (e: CancellationException) {
        // Rethrown so cancellation still stops the coroutine instead of being swallowed by the
        // generic catch.
        throw e
    } catch (e: Exception) {
        // Other failures stop the collection silently.
    }
}

suspend fun collectViewModelState(service: SmartIslandOverlayService) {
    try {
        // collectLatest cancels the action for an older state when a newer one arrives.
        service.viewModel.state.collectLatest(OverlayStateAction(service, null))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Other failures stop the collection silently.
    }
}
