/*
 * Drives MainActivity and the overlay service to check the Home tab's quick-test buttons, the
 * bottom-bar navigation and the one-time welcome. Each test starts from a cleared settings store
 * and island store, with overlay permission granted. launch() records every activity it opens so
 * that close() can tear them down together with the service. Screens are read through the
 * semantics nodes of every window, so the overlay's nodes are searched alongside the activity's.
 */
package com.agupta07505.smartisland

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import com.agupta07505.smartisland.service.SmartIslandOverlayService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import unnamed.IslandStore
import unnamed.NotificationCategory
import unnamed.settingsDataStore

/** The settings app's Home tab: quick test controls, the bottom bar and the first-run welcome. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        // Grants draw-over-other-apps so that launching the app may start the overlay service.
        ShadowSettings.setCanDrawOverlays(true)
        // Clearing the store removes the onboarding flag, so the welcome shows as it would on a
        // new install.
        runBlocking { app.settingsDataStore.edit { it.clear() } }
        IslandStore.clear()
    }

    /** Ends what the test opened and lets its last frames run: Compose's frame dispatcher outlives the test. */
    @After
    fun close() {
        // Each activity is taken through pause, stop and destroy, in that order, as Android would
        // end it.
        opened.forEach { it.pause().stop().destroy() }
        service?.onDestroy()
        IslandStore.clear()
        settle()
    }

    private val opened = mutableListOf<ActivityController<MainActivity>>()
    private var service: SmartIslandOverlayService? = null

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it; settle() }

    @Test
    fun quickTestButtonsPutTheirIslandOnTheOverlayAndClearEmptiesIt() {
        // Frames wait for the looper's clock, so the island's endless animations can't outrun it.
        ShadowChoreographer.setPaused(true)
        launch()
        // The app starts the island when it is on and may draw over other apps (unless one runs already).
        val start = shadowOf(app).nextStartedService ?: Intent(app, SmartIslandOverlayService::class.java)
        // create() and then startCommand() run the service's lifecycle by hand; get() keeps the
        // instance so close() can destroy it.
        service = Robolectric.buildService(SmartIslandOverlayService::class.java, start).create().startCommand(0, 1).get()
        settle()
        val tests = listOf(
            "Music" to NotificationCategory.Music, "Notification" to NotificationCategory.Notification,
            "Navigation" to NotificationCategory.Navigation, "Battery" to NotificationCategory.Battery,
            "Live activity" to NotificationCategory.LiveActivity, "Transfer" to NotificationCategory.DownloadUpload,
            "Hotspot" to NotificationCategory.Hotspot, "Call" to NotificationCategory.IncomingCall,
        )
        for ((label, category) in tests) {
            click(label)
            // The label is the assert message, so a failure names the button whose island did not
            // become current.
            assertEquals(label, category, service!!.viewModel.snapshot.current?.category)
        }
        // One item per button: all eight tests stay on the island at once.
        assertEquals(8, service!!.viewModel.snapshot.items.size)
        click("Clear test")
        assertTrue(service!!.viewModel.snapshot.items.isEmpty())
        assertNull(service!!.viewModel.snapshot.current)
    }

    @Test
    fun bottomBarSwitchesBetweenHomeAndSettings() {
        // Marks onboarding as done before launch, so the welcome is skipped.
        runBlocking { app.settingsDataStore.edit { it[unnamed.SettingsKeys.ONBOARDING_DONE] = true } }
        launch()
        assertNull("no welcome once set up", node("Get started"))
        click("Settings")
        assertNotNull(node("Appearance & Layout"))
        assertNull(node("Quick test controls"))
        click("Home")
        assertNotNull(node("Quick test controls"))
        assertNull(node("Appearance & Layout"))
    }

    @Test
    fun freshInstallShowsTheWelcomeOnce() {
        launch()
        assertNotNull(node("Welcome to"))
        click("Get started")
        assertNull(node("Welcome to"))
        // Ends the first activity so that the second launch reads the stored state afresh instead
        // of showing the old screen.
        opened.removeAt(0).pause().stop().destroy()
        launch()
        assertNull(node("Welcome to"))
    }

    /**
     * Fifteen rounds move the looper clock about 1.5 s, with short real sleeps so other threads
     * can post their results.
     */
    private fun settle() = repeat(15) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun node(text: String): SemanticsNode? {
        // Searches every window, so text from both the activity and the overlay can be found;
        // returns the first node whose text or content description starts with the given text, or
        // null.
        return windowViews(app).flatMap(::semanticsNodes)
            .firstOrNull { n ->
                val texts = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                texts.any { it.startsWith(text) }
            }
    }

    private fun click(text: String) {
        // Fails with the text that was not found; the node's OnClick is then called directly, and
        // the lookup throws if the node has no click action.
        val target = node(text) ?: throw AssertionError("nothing shows \"$text\"")
        target.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
