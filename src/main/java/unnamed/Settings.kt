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
 * The eight Long fields are ARGB colours, one per activity type (the names are historic):
 * autoHideDelay battery, expandDuration live activity, collapseDelay call, animationSpeed
 * notification, notificationTimeout music, idleTimeout navigation, peekDuration hotspot,
 * dismissDelay transfer.
 *
 * Boolean toggles and who writes them: [enabled] ([BooleanPreferenceUpdate]), [showIcon]
 * ([ShowPillAction]), [showBadge] ([HidePillAction]), [haptics] ([ExpandPillAction]),
 * [swipeToDismiss] ([CollapsePillAction]), [showOnLock] ([PillStateAction]), [keepAlive]
 * ([PillResetAction], read as [hideSystemNotifications]), [compact] ([OnboardingDoneAction], read
 * as [storedValue]).
 */
data class AppSettings(
    val enabled: Boolean,
    val width: Float,
    val height: Float,
    val offsetX: Float,
    val offsetY: Float,
    val cornerRadius: Float,
    val autoHideDelay: Long,
    val expandDuration: Long,
    val collapseDelay: Long,
    val animationSpeed: Long,
    val notificationTimeout: Long,
    val idleTimeout: Long,
    val peekDuration: Long,
    val dismissDelay: Long,
    val excludedApps: Set<String>,
    val showIcon: Boolean,
    val showBadge: Boolean,
    val haptics: Boolean,
    val style: String,
    val swipeToDismiss: Boolean,
    val showOnLock: Boolean,
    val keepAlive: Boolean,
    val compact: Boolean,
    val pinnedApps: Set<String>,
    val blockedApps: Set<String>,
) {
    /** The apps picked in App shortcuts (at most 8). */
    val selectedPackages: Set<String> get() = excludedApps

    /** The music colour. */
    val accent: Long get() = notificationTimeout

    /** The notification colour. */
    val initialColor: Long get() = animationSpeed

    /** Whether a notification the island shows is hidden from the system shade. */
    val hideSystemNotifications: Boolean get() = keepAlive

    /** Whether the first-run welcome has been completed. */
    val storedValue: Boolean get() = compact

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
            autoHideDelay = 0xFF34C759L,
            expandDuration = 0xFFFF9F0AL,
            collapseDelay = 0xFF30D158L,
            animationSpeed = 0xFF0A84FFL,
            notificationTimeout = 0xFFBF5AF2L,
            idleTimeout = 0xFF64D2FFL,
            peekDuration = 0xFFFFD60AL,
            dismissDelay = 0xFF5E5CE6L,
            excludedApps = emptySet(),
            showIcon = true,
            showBadge = true,
            haptics = true,
            style = "FullContent",
            swipeToDismiss = true,
            showOnLock = true,
            keepAlive = false,
            compact = false,
            pinnedApps = emptySet(),
            blockedApps = emptySet(),
        )
    }
}

/** The DataStore keys of every setting. */
object SettingsKeys {
    @JvmField val ENABLED = booleanPreferencesKey("island_enabled")
    @JvmField val ENABLED_KEY = ENABLED
    @JvmField val WIDTH = floatPreferencesKey("island_width")
    @JvmField val HEIGHT = floatPreferencesKey("island_height")
    @JvmField val OFFSET_X = floatPreferencesKey("island_offset_x")
    @JvmField val OFFSET_Y = floatPreferencesKey("island_offset_y")
    @JvmField val CORNER_RADIUS = floatPreferencesKey("island_corner_radius")
    @JvmField val AUTO_HIDE_DELAY = longPreferencesKey("color_battery")
    @JvmField val EXPAND_DURATION = longPreferencesKey("color_live_activity")
    @JvmField val COLLAPSE_DELAY = longPreferencesKey("color_call")
    @JvmField val ANIMATION_SPEED = longPreferencesKey("color_notification")
    @JvmField val NOTIFICATION_TIMEOUT = longPreferencesKey("color_music")
    @JvmField val IDLE_TIMEOUT = longPreferencesKey("color_navigation")
    @JvmField val PEEK_DURATION = longPreferencesKey("color_hotspot")
    @JvmField val DISMISS_DELAY = longPreferencesKey("color_transfer")
    @JvmField val EXCLUDED_APPS = stringSetPreferencesKey("shortcut_apps")
    @JvmField val PINNED_APPS = stringSetPreferencesKey("pinned_apps")
    @JvmField val BLOCKED_APPS = stringSetPreferencesKey("blocked_apps")
    @JvmField val SHOW_ICON = booleanPreferencesKey("show_icon")
    @JvmField val SHOW_BADGE = booleanPreferencesKey("show_badge")
    @JvmField val HAPTICS = booleanPreferencesKey("haptics")
    @JvmField val SWIPE_TO_DISMISS = booleanPreferencesKey("swipe_to_dismiss")
    @JvmField val SHOW_ON_LOCK = booleanPreferencesKey("show_on_lock")
    @JvmField val KEEP_ALIVE = booleanPreferencesKey("hide_system_notifications")
    @JvmField val COMPACT = booleanPreferencesKey("onboarding_done")
    @JvmField val STYLE = stringPreferencesKey("appearance_style")
}

/** The app's one preferences DataStore; a corrupted file is replaced by empty preferences. */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "smart_island_settings",
    corruptionHandler = ReplaceFileCorruptionHandler { IndexedMapper(27).invoke(it) as Preferences },
)

/** A stored package name without surrounding blanks. */
fun String.normalize(): String = trim()

/** A stored package name without surrounding blanks. */
fun String.sanitize(): String = trim()

/** A stored package name without surrounding blanks. */
fun String.dedupe(): String = trim()
