package unnamed

import android.app.Notification
import android.service.notification.StatusBarNotification

/** Reads a posted notification into the island category it shows as. */
object NotificationParser {
    /**
     * The category of [notification], decided as [AndroidCompatUtils.classifyNotification] does.
     * Navigation and live-activity detection need [sbn]: without it only the notification's own
     * content counts, whatever [isPro] and [timerActive] say.
     */
    @JvmStatic
    fun parse(notification: Notification, sbn: StatusBarNotification?, isPro: Boolean, timerActive: Boolean): NotificationCategory =
        AndroidCompatUtils.classifyNotification(notification, sbn, isPro, timerActive)
}
