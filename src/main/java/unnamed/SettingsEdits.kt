package unnamed

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

/** An edit block for [SmartIslandSettingsRepository.saveSettings] that stores [value] under [key]. */
open class PreferenceEdit<T>(
    private val key: Preferences.Key<T>,
    private val value: T,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[key] = value
    }
}

/** Stores the battery colour. */
class AutoHideDelayUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.AUTO_HIDE_DELAY, value)

/** Stores the live-activity colour. */
class ExpandDurationUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.EXPAND_DURATION, value)

/** Stores the call colour. */
class CollapseDelayUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.COLLAPSE_DELAY, value)

/** Stores the notification colour. */
class AnimationSpeedUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.ANIMATION_SPEED, value)

/** Stores the music colour. */
class NotificationTimeoutUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.NOTIFICATION_TIMEOUT, value)

/** Stores the navigation colour. */
class IdleTimeoutUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.IDLE_TIMEOUT, value)

/** Stores the hotspot colour. */
class PeekDurationUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.PEEK_DURATION, value)

/** Stores the transfer colour. */
class DismissDelayUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.DISMISS_DELAY, value)

/** Stores [AppSettings.showIcon]. */
class ShowPillAction(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.SHOW_ICON, flag)

/** Stores [AppSettings.showBadge]. */
class HidePillAction(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.SHOW_BADGE, flag)

/** Stores [AppSettings.haptics]. */
class ExpandPillAction(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.HAPTICS, flag)

/** Stores [AppSettings.swipeToDismiss]. */
class CollapsePillAction(flag: Boolean, completion: Continuation<*>?) :
    PreferenceEdit<Boolean>(SettingsKeys.SWIPE_TO_DISMISS, flag)

/** Stores [AppSettings.showOnLock]. */
class PillStateAction(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.SHOW_ON_LOCK, flag)

/** Stores [AppSettings.keepAlive] (read as [AppSettings.hideSystemNotifications]). */
class PillResetAction(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.KEEP_ALIVE, flag)

/** Stores the first-run flag [AppSettings.compact] (read as [AppSettings.storedValue]). */
class OnboardingDoneAction(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.COMPACT, flag)

/** Stores the App shortcuts selection ([AppSettings.selectedPackages]). */
class SetCollectAction(apps: Set<*>, completion: Continuation<*>?) :
    PreferenceEdit<Set<String>>(SettingsKeys.EXCLUDED_APPS, apps.mapTo(LinkedHashSet()) { it.toString() })

/** Stores [AppSettings.pinnedApps]. */
class SetUpdateAction(apps: Set<*>, completion: Continuation<*>?) :
    PreferenceEdit<Set<String>>(SettingsKeys.PINNED_APPS, apps.mapTo(LinkedHashSet()) { it.toString() })

/** Stores [AppSettings.blockedApps]. */
class SetClearAction(apps: Set<*>, completion: Continuation<*>?) :
    PreferenceEdit<Set<String>>(SettingsKeys.BLOCKED_APPS, apps.mapTo(LinkedHashSet()) { it.toString() })
