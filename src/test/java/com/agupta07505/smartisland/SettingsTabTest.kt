/*
 * Robolectric tests that open the Settings tab of MainActivity alongside a started
 * SmartIslandOverlayService, then walk its cards and detail screens through Compose semantics.
 * Nodes are looked up by their first text across every window of the app and clicked through their
 * OnClick action, with settle after each step so recomposition and DataStore writes land. Changes
 * made on the screens are checked twice: in the stored settings and in the overlay service's view
 * model.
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import unnamed.AppSettings
import unnamed.SettingsKeys
import unnamed.SmartIslandSettingsRepository
import unnamed.settingsDataStore

/** The Settings tab: its grouped cards, the eight detail screens, and controls that reach the island. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: SmartIslandOverlayService
    private lateinit var activity: ActivityController<MainActivity>

    @Before
    fun openSettingsTab() {
        ShadowSettings.setCanDrawOverlays(true)
        // Clears every stored setting, keeping only ONBOARDING_DONE set, before the activity reads
        // them.
        runBlocking { app.settingsDataStore.edit { it.clear(); it[SettingsKeys.ONBOARDING_DONE] = true } }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // The app starts the island when it is on and may draw over other apps (unless one runs already).
        val start = shadowOf(app).nextStartedService ?: Intent(app, SmartIslandOverlayService::class.java)
        // Robolectric only records a started service, so the test builds and starts it itself with
        // the recorded intent.
        service = Robolectric.buildService(SmartIslandOverlayService::class.java, start).create().startCommand(0, 1).get()
        settle()
        click("Settings")
    }

    /** Ends what the test opened and lets its last frames run: Compose's frame dispatcher outlives the test. */
    @After
    fun close() {
        activity.pause().stop().destroy()
        // The service was built without a kept controller, so onDestroy is called directly.
        service.onDestroy()
        settle()
    }

    @Test
    fun eachCardExpandsAndEachEntryOpensItsScreenAndReturns() {
        val cards = mapOf(
            "Appearance & Layout" to listOf("Positions & size", "Colors & appearance"),
            "Interactions & Shortcuts" to listOf("Gesture guide", "App shortcuts"),
            "Permissions & Privacy" to listOf("Permissions & setup", "Notifications & privacy"),
            "Help & About" to listOf("Help & feedback", "About"),
        )
        for ((card, entries) in cards) {
            // The entries are hidden until their card is clicked.
            assertNull(node(entries[0]))
            click(card)
            for (entry in entries) {
                click(entry)
                // The card title vanishing shows the entry's screen has replaced the list.
                assertNull("$entry opens its screen", node(card))
                // About's screen is titled About Smart Island, not About.
                assertNotNull(node(if (entry == "About") "About Smart Island" else entry))
                click("Back")
                // The card is not clicked again, so it stays expanded after Back and its next
                // entry is found.
                assertNotNull("$entry returns", node(card))
                assertNull(node("Back"))
            }
        }
    }

    @Test
    fun gestureGuideDemoOpensTheFloatingWindowAndTheApp() {
        click("Interactions & Shortcuts")
        click("Gesture guide")
        click("1 new message")
        assertNotNull(node("Messages (Floating)"))
        click("Open app")
        assertNull(node("Messages (Floating)"))
        assertNotNull(node("Messages opened"))
    }

    @Test
    fun sliderColourAndToggleChangeTheSettingsAndTheOverlay() {
        click("Appearance & Layout")
        click("Positions & size")
        // The second slider on this screen is the height.
        val height = nodes().filter { SemanticsActions.SetProgress in it.config }[1]
        height.config[SemanticsActions.SetProgress].action!!.invoke(50f)
        settle()
        assertEquals(50f, stored().height)
        // The same value must reach the overlay's decided height.
        assertEquals(50f, service.viewModel.snapshot.decision.height)

        click("Back")
        click("Colors & appearance")
        click("Music")
        // Destructuring takes the first three sliders as red, green and blue; 255, 0, 0 with full
        // alpha gives 0xFFFF0000 after Apply.
        val (red, green, blue) = nodes().filter { SemanticsActions.SetProgress in it.config }
        red.config[SemanticsActions.SetProgress].action!!.invoke(255f)
        green.config[SemanticsActions.SetProgress].action!!.invoke(0f)
        blue.config[SemanticsActions.SetProgress].action!!.invoke(0f)
        settle()
        click("Apply")
        assertEquals(0xFFFF0000L, stored().musicColor)
        assertEquals(0xFFFF0000L, service.viewModel.snapshot.settings.musicColor)

        click("Back")
        click("Permissions & Privacy")
        click("Notifications & privacy")
        // One click turns swipe to dismiss off, so it starts on.
        click("Swipe to dismiss")
        assertEquals(false, stored().swipeToDismiss)
        assertEquals(false, service.viewModel.snapshot.settings.swipeToDismiss)
    }

    /**
     * A new repository reads the same process-wide DataStore.
     */
    private fun stored(): AppSettings = runBlocking { SmartIslandSettingsRepository(app).settingsFlow.first() as AppSettings }

    /**
     * Fifteen steps of 100 ms move the looper clock 1.5 s; the 10 ms sleeps let other threads
     * post.
     */
    private fun settle() = repeat(15) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun nodes(): List<SemanticsNode> = windowViews(app).flatMap(::semanticsNodes)

    private fun node(text: String): SemanticsNode? = nodes().firstOrNull { n ->
        val texts = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        // Only the node's first label must equal text exactly, texts coming before content
        // descriptions.
        texts.firstOrNull() == text
    }

    private fun click(text: String) {
        val target = node(text) ?: throw AssertionError("nothing shows \"$text\"")
        // config[] throws when the node has no OnClick.
        target.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
