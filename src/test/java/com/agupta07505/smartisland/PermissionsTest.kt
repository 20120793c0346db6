/*
 * Robolectric tests of the Permissions & setup screen in MainActivity, driven through Compose
 * semantics: nodes are matched by the start of their label, clicked by invoking their OnClick
 * action, and counted to read each row's state. Device permissions are changed either through
 * Robolectric shadows or by ShizukuServerStandIn, which carries out the app's shell commands;
 * started activities and toasts are read back from the shadows. openPermissionsScreen must run
 * first in each test, since it creates the Shizuku provider and starts the server before the
 * activity exists.
 */
package com.agupta07505.smartisland

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import com.agupta07505.smartisland.stubs.ShizukuServerStandIn
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import rikka.shizuku.ShizukuProvider
import unnamed.ShellPermission

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private var server: ShizukuServerStandIn? = null

    /** Starts the app (after the Shizuku server, when [server] is given) and opens Permissions & setup from Home. */
    private fun openPermissionsScreen(server: ShizukuServerStandIn? = null) {
        // Android creates the app's Shizuku provider with its process; the server sends its binder there.
        Robolectric.buildContentProvider(ShizukuProvider::class.java).create(ProviderInfo().apply {
            // This authority is where ShizukuServerStandIn.start() sends its binder, so without
            // this provider the server could not reach the app.
            authority = "${app.packageName}.shizuku"; exported = true; packageName = app.packageName; name = ShizukuProvider::class.java.name
        })
        ShellPermission.granted = false // a new process has no cached Shizuku answer
        // Started before the activity is built so the binder is already there when the screen
        // first asks; kept for stopServer.
        this.server = server?.also { it.start() }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        click("Open permissions & setup")
    }

    @After
    fun stopServer() {
        // Clears the client's binder so the next test starts with Shizuku not running; nothing
        // happens when no server was given.
        server?.stop()
    }

    @Test
    fun statesReadTheDeviceAndAreReadAgainOnResume() {
        openPermissionsScreen()
        // One Enable button per row, five rows, as nothing is granted yet.
        assertEquals(5, count("Enable"))
        ShadowSettings.setCanDrawOverlays(true)
        app.getSystemService(NotificationManager::class.java)!!
            .setNotificationListenerAccessGranted(ComponentName(app, SmartIslandNotificationListenerService::class.java), true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "${app.packageName}/.service.SmartIslandOverlayService")
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // The new states show only after pause and resume, so the screen reads them again on
        // resume.
        controller.pause().resume()
        settle()
        // Only autostart, which the system does not report, is still to enable.
        assertEquals(4, count("Granted"))
        assertEquals(1, count("Enable"))
        click("Back")
        assertEquals(1, count(app.getString(R.string.status_active)))
    }

    @Test
    fun enableButtonsOpenTheirSystemScreens() {
        openPermissionsScreen()
        val expected = listOf(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION to "package:${app.packageName}",
            Settings.ACTION_ACCESSIBILITY_SETTINGS to null,
            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS to null,
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS to "package:${app.packageName}",
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}",
        )
        // nextStartedActivity removes the intent it returns, so each click is checked against only
        // its own intent.
        expected.forEachIndexed { index, (action, data) ->
            click("Enable", index)
            val started = shadowOf(app).nextStartedActivity
            assertEquals(action, started.action)
            assertEquals(data, started.dataString)
        }
        // Where no screen takes the request, the battery entry falls back to the list, then to a toast.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.android.settings", "Battery"))
        // Implicit intents given to startActivity carry CATEGORY_DEFAULT, so the filter needs it
        // to match.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName("com.android.settings", "Battery"), android.content.IntentFilter(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) },
        )
        click("Enable", 3)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        click("Enable", 1)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals("Cannot open Accessibility settings on this device.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shizukuGrantsEndInTheirErrorWithoutServer() {
        openPermissionsScreen()
        click("Grant via Shizuku", 0)
        assertEquals("Shizuku error: Shizuku is not running. Start Shizuku and try again.", ShadowToast.getTextOfLatestToast())
        click("Grant via Shizuku", 1)
        assertEquals("Shizuku error: Shizuku is not running. Start Shizuku and try again.", ShadowToast.getTextOfLatestToast())
        click("Grant via Shizuku", 2)
        // The third Shizuku button and Grant Access report the same failure with a plain Error:
        // prefix instead of Shizuku error:.
        assertEquals("Error: Shizuku is not running. Start Shizuku and try again.", ShadowToast.getTextOfLatestToast())
        click("Grant Access")
        assertEquals("Error: Shizuku is not running. Start Shizuku and try again.", ShadowToast.getTextOfLatestToast())
        assertEquals(5, count("Enable"))
    }

    @Test
    fun shizukuGrantsEachPermissionThroughTheServer() {
        openPermissionsScreen(ShizukuServerStandIn(app, allowed = true))
        // With a server that already allows the app, the one-tap button is offered.
        assertEquals(1, count("1-Tap Grant"))
        // Index 0 every time: a row that becomes Granted loses its button, so the next row's
        // button moves to the front: accessibility, then notification access, then OEM autostart.
        click("Grant via Shizuku", 0)
        assertEquals("Accessibility permission granted via Shizuku!", ShadowToast.getTextOfLatestToast())
        click("Grant via Shizuku", 0)
        assertEquals("Notification access granted via Shizuku!", ShadowToast.getTextOfLatestToast())
        click("Grant via Shizuku", 0)
        assertEquals("OEM autostart granted via Shizuku!", ShadowToast.getTextOfLatestToast())
        assertEquals(3, count("Granted"))
        assertEquals(0, count("Grant via Shizuku"))
    }

    @Test
    fun oneTapGrantAsksForShizukuPermissionFirst() {
        openPermissionsScreen(ShizukuServerStandIn(app, allowed = false))
        click("Grant Access")
        assertEquals("Error: Shizuku permission is not granted. Allow this app in Shizuku and try again.", ShadowToast.getTextOfLatestToast())
        // The user allowed the app in the prompt: the button offers the one-tap grant now.
        click("1-Tap Grant")
        assertEquals("All permissions granted via Shizuku!", ShadowToast.getTextOfLatestToast())
        assertEquals(4, count("Granted"))
        // 0 is PackageManager.PERMISSION_GRANTED; the one-tap grant sent pm grant for
        // POST_NOTIFICATIONS, which the server carries out through the application shadow.
        assertTrue(app.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == 0)
    }

    private fun nodes() = semanticsNodes(controller.get().window.decorView)

    /**
     * Joins content description and text into one label, so a prefix match can rest on either.
     */
    private fun label(n: SemanticsNode) = listOfNotNull(
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
    ).joinToString(" ")

    private fun count(text: String) = nodes().count { label(it).startsWith(text) }

    private fun click(text: String, index: Int = 0) {
        // Only clickable nodes count, in semantics order; index picks among them and throws when
        // there are too few.
        nodes().filter { label(it).startsWith(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }[index]
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Lets the main thread and the background dispatchers finish what they were given. */
    private fun settle() = repeat(10) {
        // Ten rounds of 100 ms on the looper clock plus 20 ms of real sleep give 1 s of app time,
        // during which background coroutines can deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}
