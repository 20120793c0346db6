/*
 * Runs one of two coroutine jobs, chosen by the constructor that built the task. The autostart job
 * takes the first settings value, starts the island when it is enabled and IslandPolicy allows it,
 * and always finishes the broadcast's pending result. The notification job waits 350 ms and then
 * judges the removal. Unless it was a listener cancel soon after the last post, it forgets the key
 * and drops that key's island. Both jobs catch CancellationException separately and rethrow it, so
 * only other exceptions are swallowed.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.agupta07505.smartisland.receiver.AutostartReceiver
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Holds the state for one of two jobs, picked by the constructor. Kind 0 runs the autostart check
 * from AutostartReceiver. Kind 1 runs delayed cleanup for a removed notification.
 */
class SmartIslandTask : suspend (CoroutineScope) -> Unit {

    /**
     * Only the fields set by the chosen constructor are non-null; the !! in each job depends on
     * that.
     */
    var service: SmartIslandNotificationListenerService? = null
    var notification: StatusBarNotification? = null
    var reason: Int = 0
    var result: BroadcastReceiver.PendingResult? = null
    var receiver: AutostartReceiver? = null
    var context: Context? = null

    /**
     * 0 for the autostart constructor, 1 for the notification constructor.
     */
    val kind: Int

    constructor(reason: Int, notification: StatusBarNotification, service: SmartIslandNotificationListenerService) {
        this.kind = 1
        this.service = service
        this.notification = notification
        this.reason = reason
    }

    constructor(receiver: AutostartReceiver, context: Context, result: BroadcastReceiver.PendingResult) {
        this.kind = 0
        this.receiver = receiver
        this.context = context
        this.result = result
    }

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) runAutostart() else runNotification()
    }

    private suspend fun runAutostart() {
        // Read before the try, so the finally block can finish it.
        val r = result!!
        try {
            // first() suspends until the settings flow emits one value, then stops collecting.
            val settings = receiver!!.settingsRepository.settingsFlow.first()
            // IslandPolicy.canStart is called only when the settings say the island is enabled.
            if (settings.enabled && IslandPolicy.canStart()) {
                IslandPolicy.start(context!!)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine can stop. The Exception handler below
            // would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            // Startup failures are ignored; the broadcast is still finished below
        } finally {
            try {
                // Runs on every exit, including cancellation, so the broadcast's pending result is
                // always released.
                r.finish()
            } catch (e: Exception) {
                // The broadcast may already be finished
            }
        }
    }

    private suspend fun runNotification() {
        val svc = service!!
        val sbn = notification!!
        try {
            // The removal is judged 350 ms after it happened, against postTimes as they stand by
            // then.
            delay(350L)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The removedKeys entry is released on every path once the delay has been entered.
            svc.removedKeys.remove(sbn.key)
            return
        }
        try {
            // Notifications this app posts itself are never cleaned up here; only their pending
            // key is released.
            if (sbn.packageName != svc.packageName) {
                // Time since boot, unaffected by wall-clock changes.
                val now = SystemClock.elapsedRealtime()
                // With no recorded post time, the gap equals the uptime, so cleanup normally
                // proceeds.
                val lastPost = svc.postTimes[sbn.key] ?: 0L
                val recentListenerCancel = (now - lastPost) < 1500L
                // The island is kept only for REASON_LISTENER_CANCEL within 1500 ms of the last post. For
                // example, a post at 10000 and now 11000 gives a gap of 1000, so it is kept. Any
                // other reason always cleans up.
                if (!(reason == NotificationListenerService.REASON_LISTENER_CANCEL && recentListenerCancel)) {
                    Log.d("SmartIslandNotificationListener", "Genuinely removed, cleaning up: ${sbn.key}")
                    // The service forgets the key, then its island store drops the island shown
                    // for it.
                    svc.forgetKey(sbn.key)
                    svc.islandStore().remove(sbn.key)
                } else {
                    Log.d("SmartIslandNotificationListener", "Recent listener-cancel (<1.5s), keeping island: ${sbn.key}")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Cleanup failures are ignored; the pending key is released below
        }
        // Reached after a cleanup, a kept island or an ignored failure.
        svc.removedKeys.remove(sbn.key)
    }
}
