/*
 * Saves a colour for whichever island activity the Compose state currently names, passing the
 * value to the matching repository setter.
 */
package unnamed

import androidx.compose.runtime.MutableState

suspend fun switchActivity(
    repository: SmartIslandSettingsRepository,
    input: Long,
    activity: MutableState<String>
) {
    // The key is read once per call, and any key not listed here writes nothing.
    when (activity.value) {
        "navigation" -> repository.setNavigationColor(input)
        "battery" -> repository.setBatteryColor(input)
        "transfer" -> repository.setTransferColor(input)
        "hotspot" -> repository.setHotspotColor(input)
        "live_activity" -> repository.setLiveActivityColor(input)
        "call" -> repository.setCallColor(input)
        "music" -> repository.setMusicColor(input)
        "notification" -> repository.setNotificationColor(input)
    }
}
