package unnamed

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class SmartIslandSettingsRepository(val context: Context) {
    val settingsFlow: TransformedFlow

    init {
        val data = context.settingsDataStore.data
        val transform = PressSettingsHandler(3, null)
        val source = TransformedFlow(data, transform)
        settingsFlow = TransformedFlow(2, source, this)
    }

    suspend fun saveSettings(transform: suspend (MutablePreferences) -> Unit) {
        try {
            context.settingsDataStore.edit(transform)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Log.e("SmartIslandSettings", "Unable to persist settings", exception)
        }
    }

    /** Runs a Java edit block (a raw `Function2` such as [BooleanPreferenceUpdate]). */
    @JvmName("saveSettingsRaw")
    @Suppress("UNCHECKED_CAST")
    suspend fun saveSettings(transform: (Any?, Any?) -> Any?) {
        saveSettings(transform as suspend (MutablePreferences) -> Unit)
    }

    /** The validated settings, as the boot receiver reads them. */
    val dataStore: Flow<AppSettings> get() = settingsFlow

    /** [readSettings] for a caller that passes its continuation: the result or the suspended marker. */
    @Suppress("UNCHECKED_CAST")
    fun isConfigured(completion: Continuation<*>): Any? =
        (suspend { readSettings() }).startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)

    /** Records that the first-run welcome was completed, so [isConfigured] turns true. */
    suspend fun markConfigured() {
        saveSettings(OnboardingDoneAction(true, null))
    }

    /** [validColor] on this repository. */
    fun pickColor(value: Long?, defaultValue: Long): Long = validColor(this, value, defaultValue)

    /** [clampedFloat] on this repository. */
    fun coerceFloat(value: Float?, defaultValue: Float, min: Float, max: Float): Float =
        clampedFloat(this, value, defaultValue, min, max)

    suspend fun setAutoHideDelay(value: Long) = saveAutoHideDelay(value)
    suspend fun setExpandDuration(value: Long) = saveExpandDuration(value)
    suspend fun setCollapseDelay(value: Long) = saveCollapseDelay(value)
    suspend fun setAnimationSpeed(value: Long) = saveAnimationSpeed(value)
    suspend fun setNotificationTimeout(value: Long) = saveNotificationTimeout(value)
    suspend fun setIdleTimeout(value: Long) = saveIdleTimeout(value)
    suspend fun setPeekDuration(value: Long) = savePeekDuration(value)
    suspend fun setDismissDelay(value: Long) = saveDismissDelay(value)

    suspend fun readSettings(): Any? {
        // This suspends until the flow emits its first settings value.
        return (settingsFlow.first() as AppSettings).storedValue
    }

    suspend fun saveAutoHideDelay(value: Long) {
        saveSettings(AutoHideDelayUpdate(this, value, null))
    }

    suspend fun saveExpandDuration(value: Long) {
        saveSettings(ExpandDurationUpdate(this, value, null))
    }

    suspend fun saveCollapseDelay(value: Long) {
        saveSettings(CollapseDelayUpdate(this, value, null))
    }

    suspend fun saveAnimationSpeed(value: Long) {
        saveSettings(AnimationSpeedUpdate(this, value, null))
    }

    suspend fun saveNotificationTimeout(value: Long) {
        saveSettings(NotificationTimeoutUpdate(this, value, null))
    }

    suspend fun saveIdleTimeout(value: Long) {
        saveSettings(IdleTimeoutUpdate(this, value, null))
    }

    suspend fun savePeekDuration(value: Long) {
        saveSettings(PeekDurationUpdate(this, value, null))
    }

    suspend fun saveDismissDelay(value: Long) {
        saveSettings(DismissDelayUpdate(this, value, null))
    }

    companion object {
        /** [validAppearanceStyles] under the name the settings mapper reads. */
        val validStyles: Set<String> get() = validAppearanceStyles

        @JvmField
        val validAppearanceStyles = setOf("AppIconOnly", "FullContent")

        @JvmStatic
        fun validColor(repository: SmartIslandSettingsRepository, value: Long?, defaultValue: Long): Long {
            if (value != null) {
                val longValue: Long = value
                // Only values from 0x01000000 to 0xFFFFFFFF pass, so the top of the four bytes
                // must be nonzero. For example, 4294967295 passes, while 16777215 or anything at
                // 2^32 or above returns defaultValue.
                if (16777216L <= longValue && longValue < 4294967296L && longValue ushr 24 != 0L) {
                    return longValue
                }
            }
            return defaultValue
        }

        @JvmStatic
        fun clampedFloat(repository: SmartIslandSettingsRepository, value: Float?, defaultValue: Float, min: Float, max: Float): Float {
            // null, NaN and infinities return defaultValue; other values are clamped, so 3.5 with
            // min 0.5 and max 2 gives 2. coerceIn throws if min exceeds max.
            return if (value == null || !value.isFinite()) defaultValue else value.coerceIn(min, max)
        }
    }
}
