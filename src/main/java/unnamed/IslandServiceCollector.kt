/*
 * Routes a numeric colour category to its repository setter, and runs two long-lived collectors
 * that feed the overlay service from its repository events and view-model state. Each collector
 * ends quietly on errors but passes cancellation on.
 */
package unnamed

import com.agupta07505.smartisland.service.SmartIslandOverlayService
import kotlinx.coroutines.flow.collectLatest
import java.util.concurrent.CancellationException

suspend fun saveCategoryColor(category: Int, repo: SmartIslandSettingsRepository, color: Long) {
    // Categories outside 0..7 match no branch, so the colour is dropped.
    when (category) {
        0 -> repo.setBatteryColor(color)
        1 -> repo.setLiveActivityColor(color)
        2 -> repo.setTransferColor(color)
        3 -> repo.setNavigationColor(color)
        4 -> repo.setNotificationColor(color)
        5 -> repo.setMusicColor(color)
        6 -> repo.setHotspotColor(color)
        7 -> repo.setCallColor(color)
    }
}

suspend fun collectRepositoryEvents(service: SmartIslandOverlayService) {
    try {
        service.repository.events.collect(ServiceFlowCollector(service, 2))
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working, because otherwise the generic catch
        // below would swallow it.
        throw e
    } catch (e: Exception) {
        // Other failures stop the collection silently.
    }
}

suspend fun collectViewModelState(service: SmartIslandOverlayService) {
    try {
        // collectLatest cancels the handling of an older state when a newer one arrives.
        service.viewModel.state.collectLatest(OverlayStateAction(service, null))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Other failures stop the collection silently.
    }
}
