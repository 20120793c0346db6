package unnamed

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the coroutine body that asks Shizuku to grant accessibility access (mode 0)
 * or notification listener access (any other mode), shows the outcome in a toast,
 * then refreshes the permission states and the widgets.
 */
fun ShizukuPermissionRequest(
    context: Context,
    isAccessibilityEnabled: MutableState<Boolean>,
    isNotificationEnabled: MutableState<Boolean>,
    isBatteryIgnored: MutableState<Boolean>,
    mode: Int
): suspend CoroutineScope.() -> Unit = {
    when (mode) {
        // Accessibility — via ShizukuHelper
        0 -> ShizukuHelper.grantAccessibilityViaShizuku(context)
            .onSuccess {
                // Only one of the two chained toasts shows per call, chosen by the returned
                // Result.
                Toast.makeText(context, "Accessibility permission granted via Shizuku!", Toast.LENGTH_SHORT).show()
            }
            .onFailure {
                // localizedMessage can be null, and then the toast reads "Shizuku error: null".
                Toast.makeText(context, "Shizuku error: ${it.localizedMessage}", Toast.LENGTH_SHORT).show()
            }

        // Notification Listener — via ShizukuHelper
        else -> ShizukuHelper.grantNotificationViaShizuku(context)
            .onSuccess {
                Toast.makeText(context, "Notification access granted via Shizuku!", Toast.LENGTH_SHORT).show()
            }
            .onFailure {
                // A failure still falls through to the refresh below, so the states are re-read by
                // the checks, not taken from the grant result.
                Toast.makeText(context, "Shizuku error: ${it.localizedMessage}", Toast.LENGTH_SHORT).show()
            }
    }

    // Update state
    isAccessibilityEnabled.value = isAccessibilityServiceEnabled(context)
    isNotificationEnabled.value = isNotificationListenerEnabled(context)
    isBatteryIgnored.value = isBatteryOptimizationIgnored(context)
    WidgetUpdater.update(context)
}
