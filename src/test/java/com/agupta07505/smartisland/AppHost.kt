/*
 * Drives the app under Robolectric in a single run. It builds MainActivity, starts the overlay
 * service, connects the notification listener and feeds it notifications from a text file, then
 * writes PNGs of every window. settle() runs between steps: it flushes the main looper, gives
 * background threads real time and redraws each window so sizes measured on draw reach the app.
 * Input lines are package|category|title|text, with an optional value/max progress field; blank
 * lines and lines starting with # are skipped.
 */
package com.agupta07505.smartisland

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import android.view.View
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import com.agupta07505.smartisland.service.SmartIslandOverlayService
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings

/**
 * The app's start on Robolectric as its Android host (the README's start command, not a test): does what
 * Android would — launches MainActivity, starts the overlay service the app asks for, connects the
 * notification listener and posts it the notifications of the file named by -Dnotifications — and saves
 * what each window shows as PNG under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppHost {
    /**
     * The Robolectric application, used as the context for every service and system call below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        // The user has let the app draw over other apps and post notifications.
        ShadowSettings.setCanDrawOverlays(true)
        // Frames do not push the clock on (the music island animates without end).
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        // setup() takes the activity through create, start, resume and visible.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        save(activity.window.decorView, "app-home.png")

        // Uses the service intent the activity started, if there was one, and otherwise a plain
        // intent for the overlay service.
        val start = shadowOf(app).nextStartedService ?: Intent(app, SmartIslandOverlayService::class.java)
        // No flags, start id 1.
        Robolectric.buildService(SmartIslandOverlayService::class.java, start).create().startCommand(0, 1)
        settle()

        val listener = Robolectric.buildService(SmartIslandNotificationListenerService::class.java).create().get()
        // Called by hand, as the system would after binding the listener.
        listener.onListenerConnected()
        settle()
        // -Dnotifications overrides the input path.
        val file = File(System.getProperty("notifications") ?: "src/test/resources/notifications.txt")
        // Ids start at 1 and count only the lines kept after filtering.
        file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEachIndexed { index, line ->
            listener.onNotificationPosted(statusBarNotification(index + 1, line.split('|')))
            settle()
        }

        // Collected once after all posts, so each PNG shows the final state.
        val windows = windowViews(app)
        windows.forEachIndexed { index, view -> save(view, "overlay-$index.png") }
        println("AppHost: saved app-home.png and ${windows.size} overlay window(s) under target/")
    }

    private fun statusBarNotification(id: Int, fields: List<String>): StatusBarNotification {
        // Destructuring needs at least four fields; a shorter line throws
        // IndexOutOfBoundsException.
        val (pkg, category, title, text) = fields
        // All notifications share one channel; creating the same id again on each call is allowed.
        val channel = "host"
        app.getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT))
        val builder = Notification.Builder(app, channel)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setWhen(System.currentTimeMillis())
            .setCategory(category)
        // A fifth field "3/10" sets progress 3 of max 10; a non-number makes toInt throw, and a
        // field without '/' fails destructuring.
        fields.getOrNull(4)?.takeIf { it.isNotBlank() }?.split('/')?.let { (value, max) ->
            builder.setProgress(max.toInt(), value.toInt(), false)
        }
        // The package also serves as opPkg; the tag is null, the pid is 0, the user comes from
        // this process's uid and the post time is now.
        return StatusBarNotification(
            pkg, pkg, id, null, Process.myUid(), 0, builder.build(), UserHandle.getUserHandleForUid(Process.myUid()),
            null, System.currentTimeMillis(),
        )
    }

    /** Lets the main thread and the background dispatchers finish what they were given. */
    private fun settle() {
        // 20 rounds of 100 ms looper time plus 20 ms real sleep: about 2 s of simulated time and
        // 0.4 s of real time per call.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Real sleep gives threads outside the main looper time to post their results back.
            Thread.sleep(20)
            // Draw each window as a device does each frame, so that sizes measured on draw reach the app.
            windowViews(app)
                .filter { it.width > 0 && it.height > 0 }
                .forEach { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        }
    }

    private fun save(view: View, name: String) {
        // Windows never laid out are skipped, since a zero-size bitmap cannot be created.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target directory must already exist; PNG is lossless, so the quality of 100 has no
        // effect.
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
