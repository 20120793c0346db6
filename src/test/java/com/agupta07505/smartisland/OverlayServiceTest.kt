/*
 * Robolectric tests that start SmartIslandOverlayService through its real life cycle and check
 * what its overlay window draws and which touches it takes. Each test seeds the settings
 * DataStore, builds the service through a ServiceController, and then steps the paused main looper
 * in 100 ms slices while drawing every window, so layout, animation and the DataStore's own thread
 * all make progress. The island's box on screen is found from the opaque pixels of a drawn bitmap
 * and compared in pixels at 3 px per dp. IslandStore and the DataStore are shared by every test,
 * so setUp and tearDown clear both.
 */
package com.agupta07505.smartisland

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.agupta07505.smartisland.service.SmartIslandOverlayService
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import unnamed.BooleanPreferenceUpdate
import unnamed.IslandStore
import unnamed.MusicInfo
import unnamed.NotificationCategory
import unnamed.SettingsKeys
import unnamed.SmartIslandSettingsRepository
import unnamed.settingsDataStore

/** The island overlay service and its start-up coroutine body, CoroutineBlock 14. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OverlayServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val density = 3f
    private var controller: ServiceController<SmartIslandOverlayService>? = null

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        ShadowChoreographer.setPaused(true) // frames come as the clock runs; they do not push it on
        IslandStore.clear()
        // The numbers the first test checks come from here: a 150 x 40 dp pill, 20 dp right of
        // centre and 12 dp from the top.
        edit { it[SettingsKeys.WIDTH] = 150f; it[SettingsKeys.HEIGHT] = 40f; it[SettingsKeys.OFFSET_X] = 20f; it[SettingsKeys.OFFSET_Y] = 12f }
    }

    @After
    fun tearDown() {
        controller?.destroy()
        IslandStore.clear()
        resetSettingsDataStore()
    }

    /**
     * Blocks the test thread until the DataStore has written the edit; the service sees the change
     * only after the main looper runs again, hence the settle calls after each edit.
     */
    private fun edit(block: (MutablePreferences) -> Unit) = runBlocking { app.settingsDataStore.edit { block(it) } }

    /**
     * create() then startCommand() run the service's start-up; the settings arrive asynchronously,
     * so it waits until a window is attached and then settles 2 s more for layout and animations.
     */
    private fun start(): SmartIslandOverlayService =
        Robolectric.buildService(SmartIslandOverlayService::class.java).also { controller = it }
            .create().startCommand(0, 1).get().also { settleUntil { windows().isNotEmpty() }; settle() }

    private fun windows(): List<View> = windowViews(app)

    /** Runs the main thread for [ms] and draws each window per step, as a device's frames would. */
    private fun settle(ms: Long = 2000) = repeat((ms / 100).toInt()) {
        // With the default 2000 ms this runs 20 times; idleFor moves the paused clock by 100 ms
        // and runs what falls due, and the real 10 ms sleep gives background threads time to post
        // their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
        windows().forEach { draw(it) }
    }

    /** Settles until [done] holds (the settings store answers on its own thread), for up to about 5 s. */
    private fun settleUntil(done: () -> Boolean) = repeat(50) { if (!done()) { Thread.sleep(100); settle(100) } }

    /**
     * Bitmap.createBitmap throws on a zero width or height, so a window not yet laid out still
     * gives a 1 x 1 bitmap.
     */
    private fun draw(view: View): Bitmap =
        Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }

    /** The drawn island: the box of the opaque pixels of [view], saved as target/[png]. */
    private fun island(view: View, png: String): Rect {
        val bitmap = draw(view)
        File("target", png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val (w, h) = bitmap.width to bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        // Starts inverted so the first opaque pixel sets left and top; a bitmap with no opaque
        // pixel returns this inverted box.
        val box = Rect(w, h, -1, -1)
        // argb ushr 24 is the alpha byte, so only pixels with alpha above 200 of 255 count and
        // fainter ones are left out.
        pixels.forEachIndexed { i, argb -> if (argb ushr 24 > 200) box.union(i % w, i / w) }
        return box
    }

    /** Asks the window's touch region, as the window manager does on each layout. */
    private fun computeInsets(view: View, insets: ViewTreeObserver.InternalInsetsInfo) {
        // dispatchOnComputeInternalInsets is hidden, so it is found by reflection with the runtime
        // class of insets and invoked on the view's observer, which fills insets from the window's
        // listener.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnComputeInternalInsets", insets.javaClass)
            .apply { isAccessible = true }.invoke(view.viewTreeObserver, insets)
    }

    /**
     * Allows 4 px, a little over 1 dp at this density, for rounding and edge pixels.
     */
    private fun assertNear(expected: Float, actual: Int) = assertEquals(expected, actual.toFloat(), 4f)

    /** A finger down at ([x], [y]), moved by [dx] in steps, then lifted. */
    private fun touch(view: View, x: Float, y: Float, dx: Float = 0f) {
        // Every event of the gesture shares this down time, as MotionEvent expects within one
        // gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, at: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at, y, 0))
        send(MotionEvent.ACTION_DOWN, x)
        // With dx = 300 the moves land 30, 60, … 300 px right of x, 10 ms apart on Robolectric's
        // clock; with dx = 0 no move is sent and the gesture is a tap.
        for (step in 1..10) if (dx != 0f) { SystemClock.sleep(10); send(MotionEvent.ACTION_MOVE, x + dx * step / 10) }
        send(MotionEvent.ACTION_UP, x + dx)
        settle(1000)
    }

    @Test
    fun startShowsThePillFromTheSettingsAndFollowsThem() {
        val service = start()
        assertTrue(service.isForeground)
        val window = windows().single()
        val pill = island(window, "island-pill.png")
        // 150 x 40 dp, 12 dp from the top, centred and moved 20 dp right, at 3 px per dp.
        assertNear(150 * density, pill.width())
        assertNear(40 * density, pill.height())
        assertNear(12 * density, pill.top)
        // If the window spans the 411 dp screen (1233 px), this is (1233 − 450) / 2 + 60 ≈ 452 px.
        assertNear((window.width - 150 * density) / 2 + 20 * density, pill.left)

        edit { it[SettingsKeys.WIDTH] = 100f }
        // Waits on the view model's own settings, not the store, before measuring the redrawn
        // pill.
        settleUntil { service.viewModel.state.settings.value.width == 100f }
        settle()
        assertNear(100 * density, island(window, "island-pill-narrow.png").width())
    }

    @Test
    fun itemShowsCollapsedTapExpandsSwipeStepsAndOutsideTouchesPassThrough() {
        val service = start()
        val window = windows().single()
        IslandStore.put(MusicInfo("a", "com.example.chat", NotificationCategory.Notification, title = "Alice", text = "Hi"))
        IslandStore.put(MusicInfo("b", "com.example.chat", NotificationCategory.Notification, title = "Bob", text = "See you at six"))
        settle()
        val pill = island(window, "island-collapsed.png")
        // A notification widens the pill to 180 dp; it shows the newest item.
        assertNear(180 * density, pill.width())
        assertNear(40 * density, pill.height())
        assertEquals(1, service.viewModel.index.value)

        // Only the pill (with its margin) takes touches; the rest of the screen goes to the app below.
        val insets = ViewTreeObserver.InternalInsetsInfo()
        computeInsets(window, insets)
        assertTrue(insets.touchableRegion.contains(pill.centerX(), pill.centerY()))
        assertFalse(insets.touchableRegion.contains(pill.centerX(), pill.bottom + 60))
        assertFalse(insets.touchableRegion.contains(20, pill.centerY()))

        // A swipe right steps back to the older item.
        touch(window, pill.exactCenterX(), pill.exactCenterY(), dx = 300f)
        assertEquals(0, service.viewModel.index.value)

        // A tap expands the island to the item's page.
        touch(window, pill.exactCenterX(), pill.exactCenterY())
        assertTrue(service.viewModel.isExpanded.value)
        val expanded = island(window, "island-expanded.png")
        assertTrue(expanded.height() > 100 * density)
        assertTrue(expanded.width() > 300 * density)
        // Expanded, the whole window takes touches (touchable insets: the frame).
        computeInsets(window, insets)
        // mTouchableInsets has no public getter, so it is read by reflection; 0 is the frame mode.
        assertEquals(0, insets.javaClass.getDeclaredField("mTouchableInsets").apply { isAccessible = true }.getInt(insets))
    }

    @Test
    fun disablingRemovesTheWindowAndLeavesTheForeground() {
        val service = start()
        assertEquals(1, windows().size)
        runBlocking { SmartIslandSettingsRepository(app).saveSettings(BooleanPreferenceUpdate(false, null)) }
        settleUntil { windows().isEmpty() }
        // CoroutineBlock 14 ran past its settings read, on the main thread, to its end.
        assertTrue(windows().isEmpty())
        assertFalse(service.isForeground)
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}
