/*
 * Runs the overlay service and the notification listener to check the expanded music island: its
 * track text, a live position that advances or holds with playback, and controls that reach the
 * media session. Music arrives through a media-style notification, the quick-test action or
 * IslandStore directly. onIslandTap() then expands the island, and touches go to points taken from
 * semantics bounds. The Choreographer is paused, so frames come only as settle() moves the looper
 * clock, and settle() draws each window at every step.
 */
package com.agupta07505.smartisland

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadata
import android.media.Rating
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService
import com.agupta07505.smartisland.service.SmartIslandOverlayService
import java.io.File
import java.time.Duration
import media.MediaSessionServiceStandIn
import media.RealMediaController
import org.junit.After
import org.junit.Assert.assertEquals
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
import unnamed.ButtonActions
import unnamed.IslandStore
import unnamed.MusicInfo
import unnamed.MusicPlaybackStore
import unnamed.NotificationCategory

/** Music on the island: the track, its live position and the controls acting on the media session. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [RealMediaController::class])
class MusicIslandTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so that tearDown can destroy the service a test started.
     */
    private var overlay: ServiceController<SmartIslandOverlayService>? = null

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        // Frames come as the clock runs; they do not push it on (the island's music animates without end).
        ShadowChoreographer.setPaused(true)
        IslandStore.clear()
        MediaSessionServiceStandIn.install(app)
    }

    @After
    fun tearDown() {
        overlay?.destroy()
        IslandStore.clear()
    }

    /**
     * Waits until the overlay has added its window, then settles 1.5 s so the first frames are
     * laid out and drawn.
     */
    private fun startOverlay(): SmartIslandOverlayService =
        Robolectric.buildService(SmartIslandOverlayService::class.java).also { overlay = it }
            .create().startCommand(0, 1).get().also { settleUntil { windows().isNotEmpty() }; settle() }

    private fun windows(): List<View> = windowViews(app)

    /**
     * single() fails if the overlay has no window or more than one.
     */
    private fun window(): View = windows().single()

    /** Runs the main thread for [ms], drawing the window per step as a device's frames would. */
    private fun settle(ms: Long = 1500) = repeat((ms / 100).toInt()) {
        // The time runs in whole 100 ms steps: the default 1500 gives 15 steps, and 250 would give
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
        windows().forEach { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
    }

    /** Settles until [done] holds (the settings store answers on its own thread), for up to about 5 s. */
    private fun settleUntil(done: () -> Boolean) = repeat(50) { if (!done()) { Thread.sleep(100); settle(100) } }

    private fun nodes(): List<SemanticsNode> = semanticsNodes(window())

    private fun texts(): List<String> = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    /**
     * Bounds of the first node whose content descriptions include the given text, truncated to
     * whole pixels in the window's coordinates.
     */
    private fun bounds(description: String): Rect = nodes().first {
        it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true
    }.boundsInRoot.let { Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }

    /** The live position's text ("m:ss"), the first time on the page, in seconds. */
    private fun positionSeconds(): Int = texts().first { it.matches(Regex("\\d+:\\d\\d")) }
        .split(':').let { (m, s) -> m.toInt() * 60 + s.toInt() }

    /**
     * Down and up share one down time and the same point, so the window reads them as a single
     * tap.
     */
    private fun tap(x: Int, y: Int) {
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            window().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0))
        }
        settle(500)
    }

    /** Taps the seek bar halfway along (between the two times). */
    private fun tapSeekBarHalfway() {
        val times = nodes().filter { it.config.getOrNull(SemanticsProperties.Text)?.joinToString()?.matches(Regex("\\d+:\\d\\d")) == true }
        // x is the midpoint of the gap between the position's right edge and the duration's left
        // edge; y is the position's vertical centre.
        tap(((times[0].boundsInRoot.right + times[1].boundsInRoot.left) / 2).toInt(), times[0].boundsInRoot.center.y.toInt())
    }

    /** Centres (px) of the music controls: like, previous, play/pause, next, repeat (60 dp between the outer pairs). */
    private fun controls(): List<Pair<Int, Int>> {
        val like = bounds("Like")
        val loop = bounds("Loop")
        // 180 px is 60 dp at the xxhdpi density set in the config (3 px per dp); play/pause sits
        // at the midpoint between like and loop.
        return listOf(like.centerX(), like.centerX() + 180, (like.centerX() + loop.centerX()) / 2, loop.centerX() - 180, loop.centerX())
            .map { it to like.centerY() }
    }

    /** The player's notification: media style, naming its session. */
    private fun mediaNotification(session: MediaSession): StatusBarNotification {
        app.getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel("media", "media", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(app, "media")
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("Morning Song")
            .setContentText("The Band")
            .setCategory(Notification.CATEGORY_TRANSPORT)
            .setStyle(Notification.MediaStyle().setMediaSession(session.sessionToken))
            .build()
        // Posted as package com.example.player with id 7 under this process's user, so its key
        // stays the same each time it is posted.
        return StatusBarNotification(
            "com.example.player", "com.example.player", 7, null, Process.myUid(), 0, notification,
            UserHandle.getUserHandleForUid(Process.myUid()), null, System.currentTimeMillis(),
        )
    }

    /**
     * Playback at normal speed, with the position stamped at the current elapsed time so a reader
     * can advance it from there.
     */
    private fun state(state: Int, position: Long) =
        PlaybackState.Builder().setState(state, position, 1f, SystemClock.elapsedRealtime()).build()

    @Test
    fun expandedMusicShowsTheTrackAndItsControlsActOnTheSession() {
        val calls = mutableListOf<String>()
        val session = MediaSession(app, "player").apply {
            setCallback(object : MediaSession.Callback() {
                override fun onPlay() { calls += "play" }
                override fun onPause() { calls += "pause" }
                override fun onSkipToNext() { calls += "next" }
                override fun onSkipToPrevious() { calls += "previous" }
                // Adding 500 before dividing rounds to the nearest second: 90,400 ms records "seek
                // 90s".
                override fun onSeekTo(pos: Long) { calls += "seek ${(pos + 500) / 1000}s" }
                override fun onSetRating(rating: Rating) { calls += "like ${rating.hasHeart()}" }
                override fun onCustomAction(action: String, extras: Bundle?) {
                    calls += "repeat ${extras?.getInt(MusicPlaybackStore.ARGUMENT_REPEAT_MODE)}"
                }
            })
            setMetadata(MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Morning Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Band")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180_000L)
                .build())
            setPlaybackState(state(PlaybackState.STATE_PLAYING, 30_000L))
            isActive = true
        }
        // Start of playback as the test sees it, used to check the shown position against 30 s
        // plus the time since.
        val playingSince = SystemClock.elapsedRealtime()
        val service = startOverlay()
        val listener = Robolectric.buildService(SmartIslandNotificationListenerService::class.java).create().get()
        listener.onListenerConnected()
        listener.onNotificationPosted(mediaNotification(session))
        // Waits for the listener's work to put the item into IslandStore.
        settleUntil { IslandStore.items.isNotEmpty() }
        assertEquals(NotificationCategory.Music, IslandStore.items.single().category)

        service.onIslandTap()
        settle(3000)
        val view = window()
        // Draws the expanded island into a bitmap of the window's size and saves it as
        // target/island-music.png.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        File("target", "island-music.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(texts().containsAll(listOf("Morning Song", "The Band", "3:00")))
        // The position runs on from 0:30 while playing.
        assertEquals(30 + (SystemClock.elapsedRealtime() - playingSince) / 1000f, positionSeconds().toFloat(), 1f)

        (controls() + controls()[2]).forEach { (x, y) -> tap(x, y) }
        // The five controls are tapped left to right, then play/pause once more: the track was
        // playing, so the first play/pause tap pauses and the second plays.
        assertEquals(listOf("like true", "previous", "pause", "next", "repeat 1", "play"), calls)
        // A tap halfway along the seek bar seeks to 1:30.
        tapSeekBarHalfway()
        // Halfway along a 3:00 track is 90 s.
        assertEquals("seek 90s", calls.last())

        // The player pauses at 1:40 and updates its notification: the island follows and stays there.
        session.setPlaybackState(state(PlaybackState.STATE_PAUSED, 100_000L))
        listener.onNotificationPosted(mediaNotification(session))
        // Waits until the re-posted notification has marked the item as not playing.
        settleUntil { IslandStore.items.single().isPlaying == false }
        settle(3000)
        // positionSeconds() reads the first m:ss text, which is the position shown before the
        // duration; "1:40" gives 60 + 40 = 100, and it still reads that after 3 s paused.
        assertEquals(100, positionSeconds())
    }

    @Test
    fun seekingTheQuickTestTrackMovesItsTimeAlongTheBar() {
        val service = startOverlay()
        // The Home tab's "Music" quick test: a 3:20 track at 0:30, playing, with no media session.
        ButtonActions(app).run(1)
        // Lets the quick-test item reach the overlay before it is expanded.
        settle()
        service.onIslandTap()
        settle(1000)
        tapSeekBarHalfway()
        // 1:40, and a second or two more as it plays on.
        assertTrue(positionSeconds().toString(), positionSeconds() in 100..103)
    }

    @Test
    fun resumingDoesNotAddThePausedTimeToThePosition() {
        val service = startOverlay()
        // A player without a session: the island keeps the time itself.
        IslandStore.put(MusicInfo("m", "com.example.player", NotificationCategory.Music, title = "Song",
            isPlaying = true, positionMs = 30_000L, durationMs = 180_000L))
        // The item was put straight into IslandStore, so no notification or listener is involved.
        settle()
        service.onIslandTap()
        settle(1000)
        // The third control centre is play/pause.
        val playPause = controls()[2]
        tap(playPause.first, playPause.second)
        val paused = positionSeconds()
        settle(5000)
        assertEquals(paused, positionSeconds())
        tap(playPause.first, playPause.second)
        settle(500)
        // About a second played since the pause, not the five seconds it lasted.
        assertTrue(positionSeconds() - paused in 0..2)
    }
}
