package unnamed

import androidx.datastore.preferences.core.Preferences
import java.io.Serializable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class SettingsCollector(val type: Int, val delegate: Any?, val local: Any?) : FlowCollector<Any?> {
    /**
     * Argument order differs from the primary constructor: state becomes local and type comes
     * last.
     */
    constructor(state: Serializable, delegate: FlowCollector<Any?>, type: Int) : this(type, delegate, state)

    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                // Remember the downstream failure before passing it on
                try {
                    (delegate as FlowCollector<Any?>).emit(value)
                } catch (th: Throwable) {
                    (local as CollectorHolder).error = th
                    // Rethrowing keeps the failure propagating; the holder only records it.
                    throw th
                }
            }
            1 -> {
                // Drops the first value, forwards the rest
                val localState = local as CounterHolder
                val i = localState.count
                // Count only rises while below 1, so it stops at 1 and cannot overflow however
                // many values arrive.
                if (i >= 1) {
                    (delegate as FlowCollector<Any?>).emit(value)
                } else {
                    localState.count = i + 1
                }
            }
            2 -> {
                // Stores the first matching value and aborts the collection
                if ((delegate as suspend (Any?) -> Boolean).invoke(value)) {
                    (local as CollectorHolder).error = value
                    // The matched value is stored in the error slot, not a Throwable, and
                    // AbortException is given this collector.
                    throw AbortException(this)
                }
            }
            3 -> {
                val prefs = value as androidx.datastore.preferences.core.Preferences
                val defaults = AppSettings.defaults

                // An absent key yields null, which each ?: fallback relies on; a stored value of
                // another type fails the cast.
                fun k(key: androidx.datastore.preferences.core.Preferences.Key<*>) = prefs[key]

                val slot = local as SmartIslandSettingsRepository
                // Floats get per-field bounds, e.g. width 76 to 180. excludedApps keeps the first
                // 8 normalized entries, then deduplicates, so it can end with fewer than 8.
                // Unknown styles fall back to the default.
                val merged = AppSettings(
                    enabled = (k(SettingsKeys.ENABLED) as Boolean?) ?: defaults.enabled,
                    width = slot.coerceFloat(k(SettingsKeys.WIDTH) as Float?, defaults.width, 76f, 180f),
                    height = slot.coerceFloat(k(SettingsKeys.HEIGHT) as Float?, defaults.height, 24f, 60f),
                    offsetX = slot.coerceFloat(k(SettingsKeys.OFFSET_X) as Float?, defaults.offsetX, -140f, 140f),
                    offsetY = slot.coerceFloat(k(SettingsKeys.OFFSET_Y) as Float?, defaults.offsetY, 0f, 80f),
                    cornerRadius = slot.coerceFloat(k(SettingsKeys.CORNER_RADIUS) as Float?, defaults.cornerRadius, 8f, 40f),
                    autoHideDelay = slot.pickColor(k(SettingsKeys.AUTO_HIDE_DELAY) as Long?, defaults.autoHideDelay),
                    expandDuration = slot.pickColor(k(SettingsKeys.EXPAND_DURATION) as Long?, defaults.expandDuration),
                    collapseDelay = slot.pickColor(k(SettingsKeys.COLLAPSE_DELAY) as Long?, defaults.collapseDelay),
                    animationSpeed = slot.pickColor(k(SettingsKeys.ANIMATION_SPEED) as Long?, defaults.animationSpeed),
                    notificationTimeout = slot.pickColor(k(SettingsKeys.NOTIFICATION_TIMEOUT) as Long?, defaults.notificationTimeout),
                    idleTimeout = slot.pickColor(k(SettingsKeys.IDLE_TIMEOUT) as Long?, defaults.idleTimeout),
                    peekDuration = slot.pickColor(k(SettingsKeys.PEEK_DURATION) as Long?, defaults.peekDuration),
                    dismissDelay = slot.pickColor(k(SettingsKeys.DISMISS_DELAY) as Long?, defaults.dismissDelay),
                    excludedApps = (k(SettingsKeys.EXCLUDED_APPS) as Set<String>?)?.let { set ->
                        set.asSequence().map { it.normalize() }.take(8).toSet()
                    } ?: defaults.excludedApps,
                    showIcon = (k(SettingsKeys.SHOW_ICON) as Boolean?) ?: defaults.showIcon,
                    showBadge = (k(SettingsKeys.SHOW_BADGE) as Boolean?) ?: defaults.showBadge,
                    haptics = (k(SettingsKeys.HAPTICS) as Boolean?) ?: defaults.haptics,
                    style = (k(SettingsKeys.STYLE) as String?)
                        ?.takeIf { it in SmartIslandSettingsRepository.validStyles }
                        ?: defaults.style,
                    swipeToDismiss = (k(SettingsKeys.SWIPE_TO_DISMISS) as Boolean?) ?: defaults.swipeToDismiss,
                    showOnLock = (k(SettingsKeys.SHOW_ON_LOCK) as Boolean?) ?: defaults.showOnLock,
                    keepAlive = (k(SettingsKeys.KEEP_ALIVE) as Boolean?) ?: defaults.keepAlive,
                    compact = (k(SettingsKeys.COMPACT) as Boolean?) ?: defaults.compact,
                    pinnedApps = (k(SettingsKeys.PINNED_APPS) as Set<String>?)?.asSequence()?.map { it.sanitize() }?.toSet()
                        ?: defaults.pinnedApps,
                    blockedApps = (k(SettingsKeys.BLOCKED_APPS) as Set<String>?)?.asSequence()?.map { it.dedupe() }?.toSet()
                        ?: defaults.blockedApps
                )
                (delegate as FlowCollector<Any?>).emit(merged)
            }
            else -> {
                // Any other type treats the value as a count; toInt truncates, so 2.7 becomes 2.
                resume((value as Number).toInt())
            }
        }
    }

    // Emits START once, as soon as the count becomes positive
    suspend fun resume(i: Int) {
        // Zero and negative counts do nothing, and started is never cleared here, so START goes
        // out at most once per holder.
        if (i > 0) {
            val localState = local as FlagHolder
            if (!localState.started) {
                localState.started = true
                (delegate as FlowCollector<Any?>).emit(SharingCommand.START)
            }
        }
    }
}
