package unnamed

import androidx.compose.runtime.MutableState

/**
 * An unrecognized activity name matches no branch and stores nothing. Each name routes input to
 * exactly one setter.
 */
suspend fun switchActivity(
    repository: SmartIslandSettingsRepository,
    input: Long,
    activity: MutableState<String>
) {
    when (activity.value) {
        "navigation" -> repository.setIdleTimeout(input)
        "battery" -> repository.setAutoHideDelay(input)
        "transfer" -> repository.setDismissDelay(input)
        "hotspot" -> repository.setPeekDuration(input)
        "live_activity" -> repository.setExpandDuration(input)
        "call" -> repository.setCollapseDelay(input)
        "music" -> repository.setNotificationTimeout(input)
        "notification" -> repository.setAnimationSpeed(input)
    }
}
