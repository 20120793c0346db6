/*
 * Supplies the edit blocks that write a single setting into the preferences DataStore.
 * PreferenceEdit is a suspending function over MutablePreferences that puts a fixed value under a
 * fixed key. Each subclass binds one SettingsKeys entry, so running an instance inside an edit
 * changes exactly that key and leaves every other stored setting as it was. The three app-list
 * edits convert their elements to strings at construction, because their keys store Set<String>.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

/** An edit block for [SmartIslandSettingsRepository.saveSettings] that stores [value] under [key]. */
open class PreferenceEdit<T>(
    private val key: Preferences.Key<T>,
    private val value: T,
) : suspend (MutablePreferences) -> Unit {
    /**
     * Assigning through the key replaces any value the same key already had. The DataStore
     * persists the change only after the whole edit block completes.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        // The key and value are fixed when the object is constructed, so invoking the same
        // instance twice stores the same value twice. For the app lists, each element is mapped
        // with toString into a LinkedHashSet, so two distinct elements whose toString both give
        // "x" are stored as the single string "x".
        preferences[key] = value
    }
}

/** Stores the battery colour. */
class BatteryColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.BATTERY_COLOR, value)

/** Stores the live-activity colour. */
class LiveActivityColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.LIVE_ACTIVITY_COLOR, value)

/** Stores the call colour. */
class CallColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.CALL_COLOR, value)

/** Stores the notification colour. */
class NotificationColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.NOTIFICATION_COLOR, value)

/** Stores the music colour. */
class MusicColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.MUSIC_COLOR, value)

/** Stores the navigation colour. */
class NavigationColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.NAVIGATION_COLOR, value)

/** Stores the hotspot colour. */
class HotspotColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.HOTSPOT_COLOR, value)

/** Stores the transfer colour. */
class TransferColorUpdate(repository: SmartIslandSettingsRepository, value: Long, completion: Continuation<*>?) :
    PreferenceEdit<Long>(SettingsKeys.TRANSFER_COLOR, value)

/** Stores [AppSettings.showIcon]. */
class ShowIconUpdate(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.SHOW_ICON, flag)

/** Stores [AppSettings.showBadge]. */
class ShowBadgeUpdate(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.SHOW_BADGE, flag)

/** Stores [AppSettings.haptics]. */
class HapticsUpdate(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.HAPTICS, flag)

/** Stores [AppSettings.swipeToDismiss]. */
class SwipeToDismissUpdate(flag: Boolean, completion: Continuation<*>?) :
    PreferenceEdit<Boolean>(SettingsKeys.SWIPE_TO_DISMISS, flag)

/** Stores [AppSettings.showOnLock]. */
class ShowOnLockUpdate(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.SHOW_ON_LOCK, flag)

/** Stores [AppSettings.hideSystemNotifications]. */
class HideSystemNotificationsUpdate(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.HIDE_SYSTEM_NOTIFICATIONS, flag)

/** Stores the first-run flag [AppSettings.onboardingDone]. */
class OnboardingDoneUpdate(flag: Boolean, completion: Continuation<*>?) : PreferenceEdit<Boolean>(SettingsKeys.ONBOARDING_DONE, flag)

/** Stores the App shortcuts selection ([AppSettings.shortcutApps]). */
class ShortcutAppsUpdate(apps: Set<*>, completion: Continuation<*>?) :
    PreferenceEdit<Set<String>>(SettingsKeys.SHORTCUT_APPS, apps.mapTo(LinkedHashSet()) { it.toString() })

/** Stores [AppSettings.pinnedApps]. */
class PinnedAppsUpdate(apps: Set<*>, completion: Continuation<*>?) :
    PreferenceEdit<Set<String>>(SettingsKeys.PINNED_APPS, apps.mapTo(LinkedHashSet()) { it.toString() })

/** Stores [AppSettings.blockedApps]. */
class BlockedAppsUpdate(apps: Set<*>, completion: Continuation<*>?) :
    PreferenceEdit<Set<String>>(SettingsKeys.BLOCKED_APPS, apps.mapTo(LinkedHashSet()) { it.toString() })
