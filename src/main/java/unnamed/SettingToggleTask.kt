/*
 * Performs one suspend step chosen by caseId. Ids 0 to 6 persist a single boolean by wrapping flag
 * in a per-setting update passed to the repository's saveSettings. Any other id pushes the view
 * model's current settings into the overlay service's island update. run must be called from a
 * coroutine, and nothing is kept between runs.
 */
package unnamed

import com.agupta07505.smartisland.service.SmartIslandOverlayService
import kotlinx.coroutines.delay

/**
 * caseId 0–6 save a settings action built from flag. Any other id refreshes the island, so
 * receiver must match the type that case casts to.
 */
internal class SettingToggleTask(
    private val caseId: Int,
    private val receiver: Any,
    private val flag: Boolean,
) {
    suspend fun run() {
        when (caseId) {
            // The seven cases differ only in the update type; each passes flag and null as its two
            // arguments.
            0 -> (receiver as SmartIslandSettingsRepository).saveSettings(ShowIconUpdate(flag, null))
            1 -> (receiver as SmartIslandSettingsRepository).saveSettings(ShowBadgeUpdate(flag, null))
            2 -> (receiver as SmartIslandSettingsRepository).saveSettings(HapticsUpdate(flag, null))
            3 -> (receiver as SmartIslandSettingsRepository).saveSettings(SwipeToDismissUpdate(flag, null))
            4 -> (receiver as SmartIslandSettingsRepository).saveSettings(ShowOnLockUpdate(flag, null))
            5 -> (receiver as SmartIslandSettingsRepository).saveSettings(BooleanPreferenceUpdate(flag, null))
            6 -> (receiver as SmartIslandSettingsRepository).saveSettings(HideSystemNotificationsUpdate(flag, null))
            else -> refreshIsland(receiver as SmartIslandOverlayService, flag)
        }
    }

    private suspend fun refreshIsland(service: SmartIslandOverlayService, flag: Boolean) {
        // Skip the refresh once the service is destroyed or the island is disabled.
        if (service.destroyed) return
        // Settings are read from the view model's current state value, not from the repository.
        if (!service.viewModel.state.settings.value.enabled) return

        if (flag) {
            service.updateIsland(true, service.viewModel.state.settings.value)
        } else {
            // Only the false path waits 500 ms. Settings are read again after the delay, so a
            // change made meanwhile is applied.
            delay(500L)
            service.updateIsland(false, service.viewModel.state.settings.value)
        }
    }
}
