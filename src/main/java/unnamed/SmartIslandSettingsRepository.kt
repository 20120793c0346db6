/*
 * Persists and reads app settings through the settingsDataStore preferences store of the given
 * Context. settingsFlow wraps the store's data in two TransformedFlow layers, the inner one paired
 * with a PressSettingsHandler and the outer one given this repository; readOnboardingDone and
 * isConfigured read its first value. Every write goes through saveSettings, which runs an edit
 * block and logs rather than rethrows ordinary failures; each color setter passes an update block
 * built from this repository and the value. The companion's helpers screen stored colors and
 * floats against defaults and ranges.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class SmartIslandSettingsRepository(val context: Context) {
    val settingsFlow: TransformedFlow

    init {
        val data = context.settingsDataStore.data
        val readFailureHandler = PressSettingsHandler(3, null)
        val source = TransformedFlow(data, readFailureHandler)
        settingsFlow = TransformedFlow(2, source, this)
    }

    suspend fun saveSettings(transform: suspend (MutablePreferences) -> Unit) {
        // CancellationException is rethrown so cancelling the caller still stops it; any other
        // Exception from the edit is logged under the SmartIslandSettings tag and swallowed, so
        // the caller returns normally and cannot tell that the write failed.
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
        // A suspend function of one parameter is called at runtime as a two-argument function
        // whose second argument is the continuation, so a Function2 taking (preferences,
        // continuation) fits this cast.
        saveSettings(transform as suspend (MutablePreferences) -> Unit)
    }

    /** [readOnboardingDone] for a caller that passes its continuation: the result or the suspended marker. */
    @Suppress("UNCHECKED_CAST")
    fun isConfigured(completion: Continuation<*>): Any? =
        (suspend { readOnboardingDone() }).startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)

    /** Records that the first-run welcome was completed, so [isConfigured] turns true. */
    suspend fun markConfigured() {
        // Writes true through OnboardingDoneUpdate; like every write here, a failure is only
        // logged.
        saveSettings(OnboardingDoneUpdate(true, null))
    }

    /** [validColor] on this repository. */
    fun pickColor(value: Long?, defaultValue: Long): Long = validColor(this, value, defaultValue)

    /** [clampedFloat] on this repository. */
    fun coerceFloat(value: Float?, defaultValue: Float, min: Float, max: Float): Float =
        clampedFloat(this, value, defaultValue, min, max)

    /**
     * The set forms only delegate to the matching save methods.
     */
    suspend fun setBatteryColor(value: Long) = saveBatteryColor(value)
    suspend fun setLiveActivityColor(value: Long) = saveLiveActivityColor(value)
    suspend fun setCallColor(value: Long) = saveCallColor(value)
    suspend fun setNotificationColor(value: Long) = saveNotificationColor(value)
    suspend fun setMusicColor(value: Long) = saveMusicColor(value)
    suspend fun setNavigationColor(value: Long) = saveNavigationColor(value)
    suspend fun setHotspotColor(value: Long) = saveHotspotColor(value)
    suspend fun setTransferColor(value: Long) = saveTransferColor(value)

    suspend fun readOnboardingDone(): Any? {
        // Only the first emission is read, so the call returns after one value; the cast fails if
        // that value is not an AppSettings.
        return (settingsFlow.first() as AppSettings).onboardingDone
    }

    suspend fun saveBatteryColor(value: Long) {
        saveSettings(BatteryColorUpdate(this, value, null))
    }

    suspend fun saveLiveActivityColor(value: Long) {
        saveSettings(LiveActivityColorUpdate(this, value, null))
    }

    suspend fun saveCallColor(value: Long) {
        saveSettings(CallColorUpdate(this, value, null))
    }

    suspend fun saveNotificationColor(value: Long) {
        saveSettings(NotificationColorUpdate(this, value, null))
    }

    suspend fun saveMusicColor(value: Long) {
        saveSettings(MusicColorUpdate(this, value, null))
    }

    suspend fun saveNavigationColor(value: Long) {
        saveSettings(NavigationColorUpdate(this, value, null))
    }

    suspend fun saveHotspotColor(value: Long) {
        saveSettings(HotspotColorUpdate(this, value, null))
    }

    suspend fun saveTransferColor(value: Long) {
        saveSettings(TransferColorUpdate(this, value, null))
    }

    companion object {
        @JvmField
        val validAppearanceStyles = setOf("AppIconOnly", "FullContent")

        @JvmStatic
        fun validColor(repository: SmartIslandSettingsRepository, value: Long?, defaultValue: Long): Long {
            if (value != null) {
                // Kept values lie in [16777216, 4294967296), so they fit in 32 bits with a nonzero
                // top byte: 0xFF2196F3 (4280391411) is kept, while 0x2196F3 (below 16777216), any
                // negative value or null give defaultValue.
                if (16777216L <= value && value < 4294967296L && value ushr 24 != 0L) {
                    return value
                }
            }
            return defaultValue
        }

        @JvmStatic
        fun clampedFloat(repository: SmartIslandSettingsRepository, value: Float?, defaultValue: Float, min: Float, max: Float): Float {
            // Null, NaN or an infinity gives defaultValue; a finite value is clamped, so 1.7 with
            // range 0 to 1 gives 1.0 and -3 gives 0.0; coerceIn throws if min is greater than max.
            return if (value == null || !value.isFinite()) defaultValue else value.coerceIn(min, max)
        }
    }
}
