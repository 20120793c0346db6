/*
 * Builds StatusBarNotifications by hand and hands them to the notification listener service as
 * Android would. It then reads IslandStore to check each one's category, blocked apps, hidden
 * system copies and removal timing. The main looper is driven by hand: idle() and short sleeps let
 * work from other threads land, and idleFor() moves the clock to fire delayed removals.
 * IslandStore is cleared before each test, and each sbn() call takes a fresh id, so every
 * notification has its own key.
 */
package com.agupta07505.smartisland

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.Intent
import android.media.session.MediaSession
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.IslandStore
import unnamed.NotificationCategory
import unnamed.HideSystemNotificationsUpdate
import unnamed.BlockedAppsUpdate
import unnamed.SmartIslandSettingsRepository

/** The notification listener as Android runs it: connected, handed notifications, told of removals. */
@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Incremented for each notification, so no two keys collide within a test.
     */
    private var nextId = 0

    @Before
    fun clearIsland() = IslandStore.clear()

    /** The settings DataStore outlives a test: give the next one a fresh store. */
    @After
    fun resetSettings() = resetSettingsDataStore()

    @Test
    fun eachKindReachesTheIslandInItsCategoryExceptBlockedApps() {
        // The user blocked one app and asked for system copies to be hidden (Notifications & privacy).
        val repository = SmartIslandSettingsRepository(app)
        // runBlocking waits for both writes, so both settings are stored before the listener is
        // created.
        runBlocking {
            repository.saveSettings(BlockedAppsUpdate(setOf("com.example.blocked"), null))
            repository.saveSettings(HideSystemNotificationsUpdate(true, null))
        }
        val listener = Robolectric.buildService(SmartIslandNotificationListenerService::class.java).create().get()
        // Already in the shade when the listener connects: replayed, shown, and its system copy hidden.
        val active = sbn("com.example.chat", "Carol", "Lunch?")
        // Added to the shadow's active list before connecting, so only the connect-time replay can
        // bring it to the island.
        shadowOf(listener).addActiveNotification(active)
        listener.onListenerConnected()
        // Polls up to 250 times at 20 ms, about 5 s, running the main looper each time, until the
        // item arrives.
        repeat(250) { if (!IslandStore.contains(active.key)) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(NotificationCategory.Notification, IslandStore.get(active.key)?.category)
        // With hiding on, the shown notification is no longer among the listener's active
        // notifications.
        assertFalse(listener.activeNotifications.any { it.key == active.key })

        val session = MediaSession(app, "player")
        // An immutable PendingIntent used as both the answer and the decline action of the call
        // style.
        val pi = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        val expected = mapOf(
            sbn("com.example.dialer", "Alice", "Incoming call") {
                it.setStyle(Notification.CallStyle.forIncomingCall(Person.Builder().setName("Alice").build(), pi, pi))
            } to NotificationCategory.IncomingCall,
            sbn("com.example.player", "Morning Song", "The Band") {
                it.setStyle(Notification.MediaStyle().setMediaSession(session.sessionToken))
            } to NotificationCategory.Music,
            sbn("com.example.files", "report", "40 of 100 MB") {
                it.setCategory(Notification.CATEGORY_PROGRESS).setProgress(100, 40, false)
            } to NotificationCategory.DownloadUpload,
            sbn("com.android.settings", "Hotspot is on", "2 devices connected") to NotificationCategory.Hotspot,
            sbn("com.example.maps", "200 m", "Turn left onto Main St") {
                it.setCategory(Notification.CATEGORY_NAVIGATION)
            } to NotificationCategory.Navigation,
            sbn("com.example.chat", "Bob", "See you at six") to NotificationCategory.Notification,
            sbn("com.example.blocked", "Dan", "Hello") to null,
            // Delivery tracking (live activity) is a locked tier: a plain notification here.
            sbn("in.swiggy.android", "Your order is on the way", "Arriving in 8 min") to NotificationCategory.Notification,
        )
        expected.keys.forEach { listener.onNotificationPosted(it) }
        // Both sides are keyed by notification key, so a failure shows every expected and actual
        // category side by side; the blocked app's entry must read null.
        assertEquals(expected.mapKeys { it.key.key }, expected.keys.associate { it.key to IslandStore.get(it.key)?.category })
    }

    @Test
    fun removalTakesTheItemOffAfterItsDelay() {
        val listener = connected()
        val download = sbn("com.example.files", "report", "Downloading") { it.setProgress(100, 40, false) }
        val plain = sbn("com.example.chat", "Bob", "See you at six")
        listener.onNotificationPosted(download)
        listener.onNotificationPosted(plain)
        // The app cancels the download: off the island after 350 ms.
        listener.onNotificationRemoved(download, null, NotificationListenerService.REASON_APP_CANCEL)
        // 300 ms after the removal the item is still there; 100 ms later the 350 ms delay has
        // passed.
        advance(300)
        assertNotNull(IslandStore.get(download.key))
        advance(100)
        assertNull(IslandStore.get(download.key))
        // A plain notification leaves by itself 3.5 s after its post (CoroutineBlock 12 on the main thread).
        advance(3000)
        // 300 + 100 + 3000 = 3,400 ms after its post the plain item is still there; 200 ms more
        // passes 3.5 s.
        assertNotNull(IslandStore.get(plain.key))
        advance(200)
        assertNull(IslandStore.get(plain.key))
    }

    @Test
    fun listenerCancelKeepsTheItemOnlyWithin1500msOfItsLastPost() {
        val listener = connected()
        val kept = sbn("com.example.files", "report", "Downloading") { it.setProgress(100, 40, false) }
        val gone = sbn("com.example.files", "photo", "Uploading") { it.setProgress(100, 10, false) }
        listener.onNotificationPosted(kept)
        listener.onNotificationPosted(gone)
        // After this, both were last posted 2 s ago, outside the 1500 ms window.
        advance(2000)
        listener.onNotificationRemoved(kept, null, NotificationListenerService.REASON_LISTENER_CANCEL)
        // Posted again right after its cancel, so its last post is within 1500 ms and it stays;
        // gone's last post is 2 s old, so it goes.
        listener.onNotificationPosted(kept)
        listener.onNotificationRemoved(gone, null, NotificationListenerService.REASON_LISTENER_CANCEL)
        advance(500)
        assertNotNull(IslandStore.get(kept.key))
        assertNull(IslandStore.get(gone.key))
    }

    private fun connected(): SmartIslandNotificationListenerService {
        val listener = Robolectric.buildService(SmartIslandNotificationListenerService::class.java).create().get()
        listener.onListenerConnected()
        // Ten rounds of a 20 ms sleep and an idle give the connect work time to finish before the
        // test posts.
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        return listener
    }

    /**
     * Moves the main looper's clock forward by the given milliseconds and runs every task due by
     * then, which fires delayed removals.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The style lambda adjusts the builder before build(), for example by setting a category,
     * progress or a style; the channel is created first because the builder names it.
     */
    private fun sbn(pkg: String, title: String, text: String, style: (Notification.Builder) -> Unit = {}): StatusBarNotification {
        app.getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel("t", "t", NotificationManager.IMPORTANCE_DEFAULT))
        val builder = Notification.Builder(app, "t").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title).setContentText(text)
        style(builder)
        return StatusBarNotification(
            pkg, pkg, ++nextId, null, Process.myUid(), 0, builder.build(),
            UserHandle.getUserHandleForUid(Process.myUid()), null, System.currentTimeMillis(),
        )
    }
}
