/*
 * Implements one FlowCollector that plays several roles, picked by an integer type code:
 * forwarding while recording a downstream failure, skipping the first element, stopping at the
 * first element that matches a predicate, turning a DataStore Preferences snapshot into an
 * AppSettings object, and sending a single SharingCommand.START once a count turns positive. The
 * delegate field holds the next collector or, in the predicate role, a suspend predicate. The
 * local field holds the mutable state each role shares with whoever built the collector. Each emit
 * call reads the type and casts delegate and local to what that role needs, so a collector built
 * with mismatched arguments fails with a ClassCastException at its first emission.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import java.io.Serializable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

/**
 * The type code is fixed at construction, and delegate and local are untyped so that one class can
 * serve every role; their real types are checked only by the casts inside emit.
 */
class SettingsCollector(val type: Int, val delegate: Any?, val local: Any?) : FlowCollector<Any?> {
    /**
     * Takes the state first and the type last, then reorders them for the primary constructor, so
     * the state always ends up in local.
     */
    constructor(state: Serializable, delegate: FlowCollector<Any?>, type: Int) : this(type, delegate, state)

    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                // Remember the downstream failure before passing it on
                try {
                    (delegate as FlowCollector<Any?>).emit(value)
                } catch (th: Throwable) {
                    (local as CollectorHolder).value = th
                    // Rethrowing keeps the failure propagating out of emit, while the holder keeps
                    // a reference to it for any code that inspects the holder afterwards.
                    throw th
                }
            }
            1 -> {
                // Drops the first value, forwards the rest
                val localState = local as CounterHolder
                val i = localState.count
                // The counter only ever moves from 0 to 1: the first value finds 0, is dropped and
                // sets it to 1, and every later value sees 1 and is forwarded with no further
                // writes.
                if (i >= 1) {
                    (delegate as FlowCollector<Any?>).emit(value)
                } else {
                    localState.count = i + 1
                }
            }
            // A false result consumes the value without forwarding it anywhere, so values that do
            // not match are seen only by the predicate.
            2 -> {
                // Stores the first matching value and aborts the collection
                if ((delegate as suspend (Any?) -> Boolean).invoke(value)) {
                    (local as CollectorHolder).value = value
                    // The matched value is stored in the holder, and
                    // AbortException is given this collector.
                    throw AbortException(this)
                }
            }
            3 -> {
                // An absent key reads as null and takes its field from defaults, but a key that
                // holds a value of another type makes its cast throw instead.
                val prefs = value as androidx.datastore.preferences.core.Preferences
                val defaults = AppSettings.defaults

                fun stored(key: androidx.datastore.preferences.core.Preferences.Key<*>) = prefs[key]

                // The repository instance is used here only for its float and colour helpers,
                // while the accepted style list is read through the class name; pinnedApps and
                // blockedApps are trimmed and deduplicated like shortcutApps but have no size cap.
                val repository = local as SmartIslandSettingsRepository
                // Floats get per-field bounds, e.g. width 76 to 180. shortcutApps keeps the first
                // 8 normalized entries, then deduplicates, so it can end with fewer than 8.
                // Unknown styles fall back to the default.
                val merged = AppSettings(
                    enabled = (stored(SettingsKeys.ENABLED) as Boolean?) ?: defaults.enabled,
                    width = repository.coerceFloat(stored(SettingsKeys.WIDTH) as Float?, defaults.width, 76f, 180f),
                    height = repository.coerceFloat(stored(SettingsKeys.HEIGHT) as Float?, defaults.height, 24f, 60f),
                    offsetX = repository.coerceFloat(stored(SettingsKeys.OFFSET_X) as Float?, defaults.offsetX, -140f, 140f),
                    offsetY = repository.coerceFloat(stored(SettingsKeys.OFFSET_Y) as Float?, defaults.offsetY, 0f, 80f),
                    cornerRadius = repository.coerceFloat(stored(SettingsKeys.CORNER_RADIUS) as Float?, defaults.cornerRadius, 8f, 40f),
                    batteryColor = repository.pickColor(stored(SettingsKeys.BATTERY_COLOR) as Long?, defaults.batteryColor),
                    liveActivityColor = repository.pickColor(stored(SettingsKeys.LIVE_ACTIVITY_COLOR) as Long?, defaults.liveActivityColor),
                    callColor = repository.pickColor(stored(SettingsKeys.CALL_COLOR) as Long?, defaults.callColor),
                    notificationColor = repository.pickColor(stored(SettingsKeys.NOTIFICATION_COLOR) as Long?, defaults.notificationColor),
                    musicColor = repository.pickColor(stored(SettingsKeys.MUSIC_COLOR) as Long?, defaults.musicColor),
                    navigationColor = repository.pickColor(stored(SettingsKeys.NAVIGATION_COLOR) as Long?, defaults.navigationColor),
                    hotspotColor = repository.pickColor(stored(SettingsKeys.HOTSPOT_COLOR) as Long?, defaults.hotspotColor),
                    transferColor = repository.pickColor(stored(SettingsKeys.TRANSFER_COLOR) as Long?, defaults.transferColor),
                    shortcutApps = (stored(SettingsKeys.SHORTCUT_APPS) as Set<String>?)?.let { set ->
                        set.asSequence().map { it.trim() }.take(8).toSet()
                    } ?: defaults.shortcutApps,
                    showIcon = (stored(SettingsKeys.SHOW_ICON) as Boolean?) ?: defaults.showIcon,
                    showBadge = (stored(SettingsKeys.SHOW_BADGE) as Boolean?) ?: defaults.showBadge,
                    haptics = (stored(SettingsKeys.HAPTICS) as Boolean?) ?: defaults.haptics,
                    style = (stored(SettingsKeys.STYLE) as String?)
                        ?.takeIf { it in SmartIslandSettingsRepository.validAppearanceStyles }
                        ?: defaults.style,
                    swipeToDismiss = (stored(SettingsKeys.SWIPE_TO_DISMISS) as Boolean?) ?: defaults.swipeToDismiss,
                    showOnLock = (stored(SettingsKeys.SHOW_ON_LOCK) as Boolean?) ?: defaults.showOnLock,
                    hideSystemNotifications = (stored(SettingsKeys.HIDE_SYSTEM_NOTIFICATIONS) as Boolean?) ?: defaults.hideSystemNotifications,
                    onboardingDone = (stored(SettingsKeys.ONBOARDING_DONE) as Boolean?) ?: defaults.onboardingDone,
                    pinnedApps = (stored(SettingsKeys.PINNED_APPS) as Set<String>?)?.asSequence()?.map { it.trim() }?.toSet()
                        ?: defaults.pinnedApps,
                    blockedApps = (stored(SettingsKeys.BLOCKED_APPS) as Set<String>?)?.asSequence()?.map { it.trim() }?.toSet()
                        ?: defaults.blockedApps
                )
                (delegate as FlowCollector<Any?>).emit(merged)
            }
            else -> {
                // Any type code other than 0 to 3 treats the value as a count, and a value that is
                // not a Number fails the cast.
                resume((value as Number).toInt())
            }
        }
    }

    // Emits START once, as soon as the count becomes positive
    suspend fun resume(i: Int) {
        // A zero or negative count does nothing, and the flag is never cleared here, so the counts
        // 0, 2, 0, 3 emit START only once, at 2.
        if (i > 0) {
            val localState = local as FlagHolder
            if (!localState.started) {
                localState.started = true
                (delegate as FlowCollector<Any?>).emit(SharingCommand.START)
            }
        }
    }
}
