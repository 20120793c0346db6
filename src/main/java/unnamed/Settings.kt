/*
 * Describes the island configuration as it is stored on disk. AppSettings is the snapshot of every
 * setting, SettingsKeys gives each field the typed preferences entry it lives under, and
 * settingsDataStore is the single store that holds them. Writers change one key at a time through
 * these keys, and a reader builds an AppSettings from the stored preferences, with the companion
 * defaults filling any gap. The key strings are the on-disk identity of each value, so changing
 * one leaves the old value unread and the setting back at its default.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * Every island setting, as read back (validated) from the preferences DataStore.
 *
 * The eight Long fields are ARGB colours, one per activity type. Boolean toggles and who writes them:
 * [enabled] ([BooleanPreferenceUpdate]), [showIcon] ([ShowIconUpdate]), [showBadge] ([ShowBadgeUpdate]),
 * [haptics] ([HapticsUpdate]), [swipeToDismiss] ([SwipeToDismissUpdate]), [showOnLock] ([ShowOnLockUpdate]),
 * [hideSystemNotifications] ([HideSystemNotificationsUpdate]), [onboardingDone] ([OnboardingDoneUpdate]).
 */
data class AppSettings(
    val enabled: Boolean,
    val width: Float,
    val height: Float,
    val offsetX: Float,
    val offsetY: Float,
    val cornerRadius: Float,
    val batteryColor: Long,
    val liveActivityColor: Long,
    val callColor: Long,
    val notificationColor: Long,
    val musicColor: Long,
    val navigationColor: Long,
    val hotspotColor: Long,
    val transferColor: Long,
    val shortcutApps: Set<String>,
    val showIcon: Boolean,
    val showBadge: Boolean,
    val haptics: Boolean,
    val style: String,
    val swipeToDismiss: Boolean,
    val showOnLock: Boolean,
    val hideSystemNotifications: Boolean,
    val onboardingDone: Boolean,
    val pinnedApps: Set<String>,
    val blockedApps: Set<String>,
) {
    companion object {
        /** The values used for every missing or invalid key. */
        @JvmField
        val defaults = AppSettings(
            enabled = true,
            width = 120f,
            height = 36f,
            offsetX = 0f,
            offsetY = 8f,
            cornerRadius = 24f,
            batteryColor = 0xFF34C759L,
            liveActivityColor = 0xFFFF9F0AL,
            callColor = 0xFF30D158L,
            notificationColor = 0xFF0A84FFL,
            musicColor = 0xFFBF5AF2L,
            navigationColor = 0xFF64D2FFL,
            hotspotColor = 0xFFFFD60AL,
            transferColor = 0xFF5E5CE6L,
            shortcutApps = emptySet(),
            showIcon = true,
            showBadge = true,
            haptics = true,
            style = "FullContent",
            swipeToDismiss = true,
            showOnLock = true,
            hideSystemNotifications = false,
            onboardingDone = false,
            pinnedApps = emptySet(),
            blockedApps = emptySet(),
        )
    }
}

/** The DataStore keys of every setting. */
object SettingsKeys {
    /**
     * Each typed key pairs a name with a value type, so a value must be written with the same key
     * type it is read with. A boolean stored under "haptics" cannot be read back through a float
     * key of the same name.
     */
    @JvmField val ENABLED = booleanPreferencesKey("island_enabled")
    @JvmField val WIDTH = floatPreferencesKey("island_width")
    @JvmField val HEIGHT = floatPreferencesKey("island_height")
    @JvmField val OFFSET_X = floatPreferencesKey("island_offset_x")
    @JvmField val OFFSET_Y = floatPreferencesKey("island_offset_y")
    @JvmField val CORNER_RADIUS = floatPreferencesKey("island_corner_radius")
    /**
     * Colours use long keys because an opaque ARGB value such as 0xFF34C759 is above Int.MAX_VALUE
     * (0x7FFFFFFF). In a Long it stays positive and round-trips exactly.
     */
    @JvmField val BATTERY_COLOR = longPreferencesKey("color_battery")
    @JvmField val LIVE_ACTIVITY_COLOR = longPreferencesKey("color_live_activity")
    @JvmField val CALL_COLOR = longPreferencesKey("color_call")
    @JvmField val NOTIFICATION_COLOR = longPreferencesKey("color_notification")
    @JvmField val MUSIC_COLOR = longPreferencesKey("color_music")
    @JvmField val NAVIGATION_COLOR = longPreferencesKey("color_navigation")
    @JvmField val HOTSPOT_COLOR = longPreferencesKey("color_hotspot")
    @JvmField val TRANSFER_COLOR = longPreferencesKey("color_transfer")
    /**
     * The three app lists are stored as string sets, so a duplicate entry collapses into one and
     * the element type must already be String when written.
     */
    @JvmField val SHORTCUT_APPS = stringSetPreferencesKey("shortcut_apps")
    @JvmField val PINNED_APPS = stringSetPreferencesKey("pinned_apps")
    @JvmField val BLOCKED_APPS = stringSetPreferencesKey("blocked_apps")
    @JvmField val SHOW_ICON = booleanPreferencesKey("show_icon")
    @JvmField val SHOW_BADGE = booleanPreferencesKey("show_badge")
    @JvmField val HAPTICS = booleanPreferencesKey("haptics")
    @JvmField val SWIPE_TO_DISMISS = booleanPreferencesKey("swipe_to_dismiss")
    @JvmField val SHOW_ON_LOCK = booleanPreferencesKey("show_on_lock")
    @JvmField val HIDE_SYSTEM_NOTIFICATIONS = booleanPreferencesKey("hide_system_notifications")
    @JvmField val ONBOARDING_DONE = booleanPreferencesKey("onboarding_done")
    /**
     * The style is free text rather than an enum key. When the key is absent, AppSettings.defaults
     * supplies "FullContent".
     */
    @JvmField val STYLE = stringPreferencesKey("appearance_style")
}

/** The app's one preferences DataStore; a corrupted file is replaced by empty preferences. */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "smart_island_settings",
    corruptionHandler = ReplaceFileCorruptionHandler { IndexedMapper(27).invoke(it) as Preferences },
)
