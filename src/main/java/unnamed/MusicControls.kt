/*
 * Drives the music island's controls. With a media session controller, reading and seeking go
 * through it: position is extrapolated from the last report, and like and repeat state are
 * inferred from the session's extras and custom-action names. Without a controller, a command
 * tries the notification's own actions, then the source app's active session, then a system media
 * key. The Compose seek bar and tap modifier turn gestures into these commands, and formatTime
 * renders durations.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.Rating
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.agupta07505.smartisland.service.SmartIslandNotificationListenerService

/** Reads position, like and repeat state from a media session and seeks it. */
object MusicPlaybackStore {
    /** The compat library's custom action and argument for a repeat mode (0 none, 1 one, 2 all). */
    const val ACTION_SET_REPEAT_MODE = "android.support.v4.media.session.action.SET_REPEAT_MODE"
    /**
     * The same key is read back from extras by readRepeatMode and sent as the argument by
     * ButtonAction.
     */
    const val ARGUMENT_REPEAT_MODE = "android.support.v4.media.session.action.ARGUMENT_REPEAT_MODE"

    /**
     * The session's position now: its last reported position plus the time played since, at its
     * speed. Without a session state, the position the item reported, else 0.
     */
    fun getFreshPosition(controller: MediaController?, reportedMs: Long?): Long {
        val state = controller?.playbackState ?: return reportedMs ?: 0L
        // A negative position means the session does not know it, so the item's reported time is
        // used instead.
        if (state.position < 0L) return reportedMs ?: 0L
        // Only a playing session advances; any other state returns its stored position unchanged.
        if (state.state != PlaybackState.STATE_PLAYING) return state.position
        val elapsed = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
        // Example: position 60000 ms, updated 2000 ms ago at speed 1.5, gives 63000; the coerce
        // drops a negative product, such as one from a negative speed.
        return state.position + (elapsed * state.playbackSpeed).toLong().coerceAtLeast(0L)
    }

    /**
     * Whether the track is liked. The framework state has no rating, so this reads a like custom
     * action: players offer "unlike"/"remove" while the track is liked. A boolean extra "favorite"
     * wins when present.
     */
    fun readFavorite(state: PlaybackState?): Boolean {
        state ?: return false
        // containsKey is checked first because getBoolean returns false for a missing key, which
        // would skip the action-name fallback.
        state.extras?.takeIf { it.containsKey("favorite") }?.let { return it.getBoolean("favorite") }
        // Only the first matching like action is examined; a player without one counts as not
        // liked.
        val like = state.customActions.firstOrNull { it.action.isLikeAction() } ?: return false
        val label = (like.action + " " + like.name).lowercase()
        // Example: an action named "Remove from liked" contains "remove", so the track reads as
        // liked; "Add to favorites" matches none and reads as not liked.
        return listOf("unlike", "remove", "unfavo", "unheart").any { it in label }
    }

    /** The repeat mode (0 none, 1 one, 2 all) from the state's extras or its repeat custom action. */
    fun readRepeatMode(state: PlaybackState?): Int {
        state ?: return 0
        // The key is checked first because getInt returns 0 for a missing key.
        state.extras?.takeIf { it.containsKey(ARGUMENT_REPEAT_MODE) }?.let { return it.getInt(ARGUMENT_REPEAT_MODE) }
        val repeat = state.customActions.firstOrNull { "repeat" in it.action.lowercase() } ?: return 0
        val label = (repeat.action + " " + repeat.name).lowercase()
        // Order matters: a label with "repeat one" gives 1 before "all" is tried, and a label such
        // as "repeat off" gives 0.
        return when {
            "one" in label || "single" in label -> 1
            "all" in label -> 2
            else -> 0
        }
    }

    /** Seeks to [progress] of the track's length: the millisecond duration, else the Int fallback. */
    fun seekTo(controller: MediaController, progress: Float, durationMs: Long?, fallbackDurationMs: Int) {
        // A missing or non-positive duration falls back to the Int value; for example, progress
        // 0.25 of 200000 ms seeks to 50000.
        val duration = durationMs?.takeIf { it > 0L } ?: fallbackDurationMs.toLong()
        // If both lengths are zero or less, no seek is sent; progress is clamped, so a value past
        // either end seeks to 0 or to the full length.
        if (duration > 0L) controller.transportControls.seekTo((duration * progress.coerceIn(0f, 1f)).toLong())
    }

    /**
     * A substring test, so it also matches "unlike" or "dislike"; readFavorite depends on finding
     * the unlike form here.
     */
    internal fun String.isLikeAction(): Boolean =
        lowercase().let { "like" in it || "favo" in it || "heart" in it || "thumb" in it }
}

/** Controls of the playing media session when the island has no controller of its own. */
object MusicControlsStore {
    /** The controllers of the active sessions, seen through the notification listener (empty without access). */
    fun activeControllers(context: Context): List<MediaController> = try {
        // Without notification access for that listener, getActiveSessions throws
        // SecurityException, which becomes the empty list.
        val manager = context.getSystemService(MediaSessionManager::class.java)
        manager?.getActiveSessions(ComponentName(context, SmartIslandNotificationListenerService::class.java)).orEmpty()
    } catch (e: SecurityException) {
        emptyList()
    }

    /** Seeks the first playing session (else the first active one) to [fraction] of its track. */
    fun seekNowPlaying(context: Context, fraction: Float) {
        val sessions = activeControllers(context)
        // A playing session is preferred, so a paused app listed first is not the one seeked.
        val controller = sessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: sessions.firstOrNull() ?: return
        // Missing metadata gives 0, and with the fallback of 0, seekTo then sends nothing.
        val duration = controller.metadata?.getLong(android.media.MediaMetadata.METADATA_KEY_DURATION) ?: 0L
        MusicPlaybackStore.seekTo(controller, fraction, duration, 0)
    }
}

/**
 * Sends a play/pause, next or previous command for [music] without a controller of its own: the
 * notification action whose title matches one of [keywords], else the source app's active session,
 * else a media key. The first keyword names the command ("play", "next", "previous").
 */
internal fun sendMusicCommand(music: MusicInfo, context: Context, vararg keywords: String) {
    val words = keywords.map { it.lowercase() }
    // Matching is by substring in the lowercased action title, and the first action that any
    // keyword hits is taken.
    val action = music.actions.firstOrNull { a -> a.title?.toString()?.lowercase()?.let { t -> words.any { it in t } } == true }
    if (action?.actionIntent != null) {
        try {
            action.actionIntent.send()
            return
        } catch (e: Exception) {
            // A cancelled intent falls through to the session.
        }
    }
    // With no keywords there is no command to fall back on, so nothing is sent.
    val command = words.firstOrNull() ?: return
    // Only a session from the item's own package is used, so another player's session is never
    // driven by this item.
    val controller = MusicControlsStore.activeControllers(context).firstOrNull { it.packageName == music.packageName }
    if (controller != null) {
        val controls = controller.transportControls
        when {
            command.startsWith("next") -> controls.skipToNext()
            command.startsWith("prev") -> controls.skipToPrevious()
            // Any command other than next or prev is a toggle: pause when playing, else play, so
            // "play" also pauses a playing session.
            controller.playbackState?.state == PlaybackState.STATE_PLAYING -> controls.pause()
            else -> controls.play()
        }
        return
    }
    // Last resort without a matching session: a media key event that the system routes to a
    // player.
    val keyCode = when {
        command.startsWith("next") -> KeyEvent.KEYCODE_MEDIA_NEXT
        command.startsWith("prev") -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
        else -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
    }
    // A down and an up event are both sent so the player sees a full press; without an
    // AudioManager nothing is sent.
    context.getSystemService(AudioManager::class.java)?.let { audio ->
        audio.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        audio.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }
}

/** Runs the app's tap feedback action, as the play/pause button does before its command. */
internal fun performTapFeedback(context: Context) {
    // The cast expects the entry point's object to be an AppComponent; any other type throws
    // ClassCastException.
    val component = EntryPointLookup.get(
        ApplicationContexts.resolve(context.applicationContext), ButtonActionsEntryPoint::class.java
    ) as AppComponent
    component.buttonActionsProvider.get().perform()
}

/**
 * The like (kind 1) and repeat (kind 0) buttons of the music island. Like flips [state] and sends
 * the player's like custom action, else a heart rating. Repeat cycles [state] 0 → 1 → 2 → 0 and
 * sends the compat repeat-mode action (the player's own repeat action when it has one).
 */
class ButtonAction(
    private val controller: MediaController?,
    private val state: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val controls = controller?.transportControls
        val customActions = controller?.playbackState?.customActions.orEmpty()
        if (kind == 1) {
            // The local state flips before the player answers, so the button reacts at once even
            // if the command fails.
            val liked = !(state.value as Boolean)
            (state as MutableState<Boolean>).value = liked
            // with brings isLikeAction into scope, since it is an extension declared inside the
            // object.
            val like = with(MusicPlaybackStore) { customActions.firstOrNull { it.action.isLikeAction() } }
            try {
                // A found like action is sent without arguments, leaving the toggle to the player;
                // only without one is the new value sent, as a heart rating.
                if (like != null) controls?.sendCustomAction(like, null)
                else controls?.setRating(Rating.newHeartRating(liked))
            } catch (e: Exception) {
                // A player that rejects ratings keeps the local state.
            }
        } else {
            // Example: 2 becomes 0 and 0 becomes 1; reading through Number accepts a state holding
            // any numeric type.
            val mode = ((state.value as Number).toInt() + 1) % 3
            (state as MutableState<Int>).value = mode
            val repeat = customActions.firstOrNull { "repeat" in it.action.lowercase() }
            try {
                // The player's own repeat action is sent without a mode, so the player picks the
                // next mode; only the compat action carries the mode.
                if (repeat != null) controls?.sendCustomAction(repeat, null)
                else controls?.sendCustomAction(
                    MusicPlaybackStore.ACTION_SET_REPEAT_MODE,
                    Bundle().apply { putInt(MusicPlaybackStore.ARGUMENT_REPEAT_MODE, mode) },
                )
            } catch (e: Exception) {
                // As above.
            }
        }
    }
}

/** Tap handler of the like (kind 0) and repeat (kind 1) buttons: tap feedback, then [action]. */
class ToggleButtonAction(private val context: Context, private val action: ButtonAction, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Feedback always runs first, even when the action then does nothing for lack of a
        // controller.
        performTapFeedback(context)
        action()
    }
}

/** Previous (kind 0) and next (kind 1) buttons: the controller's skip, else [sendMusicCommand]. */
class SkipAction(
    private val context: Context,
    private val controller: MediaController?,
    private val music: MusicInfo,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        performTapFeedback(context)
        // A controller from the island takes priority; the notification and media-key paths run
        // only without one.
        if (controller != null) {
            try {
                if (kind == 0) controller.transportControls.skipToPrevious() else controller.transportControls.skipToNext()
            } catch (e: Exception) {
                // A dead session ignores the skip, as play/pause does.
            }
        } else if (kind == 0) {
            sendMusicCommand(music, context, "previous", "prev", "back")
        } else {
            sendMusicCommand(music, context, "next", "skip", "forward")
        }
    }
}

/** Dimensions of the animated seek bar. */
object SeekBarDimens {
    /** Distance over which the wave flattens at both ends of the played part. */
    val waveFadeWidth = 16.dp
}

/**
 * The music seek bar: a wave over the played part ([WaveDrawer]) that moves while playing. A tap
 * seeks there; a drag shows the new place and seeks on release.
 */
@Composable
fun MusicSeekBar(progress: Float, isPlaying: Boolean, onSeek: (Float) -> Unit, modifier: Modifier) {
    // The phase accumulates while playing and keeps its value when paused, so the wave resumes
    // where it stopped.
    val phase = remember { mutableStateOf(0f) }
    val dragProgress = remember { mutableStateOf<Float?>(null) }
    // The gestures are installed once with key Unit, so they read the newest callback through this
    // state and not the first one.
    val latestOnSeek by rememberUpdatedState(onSeek)
    if (isPlaying) {
        // Inside the if, the loop starts when isPlaying becomes true and is cancelled when the
        // effect leaves composition on pause.
        LaunchedEffect(Unit) {
            var last = 0L
            while (true) {
                withFrameNanos { now ->
                    if (last != 0L) phase.value += (now - last) / 1_000_000_000f * 4f
                    last = now
                }
            }
        }
    }
    val density = LocalDensity.current
    Canvas(
        modifier = modifier
            .height(24.dp)
            .pointerInput(Unit) {
                // Dividing x by the width gives the fraction: a tap at 150 px on a 300 px bar
                // seeks to 0.5.
                detectTapGestures { latestOnSeek((it.x / size.width).coerceIn(0f, 1f)) }
            }
            .pointerInput(Unit) {
                // A drag shows its position locally in dragProgress and seeks only in onDragEnd; a
                // cancel drops it without seeking.
                detectHorizontalDragGestures(
                    onDragStart = { dragProgress.value = (it.x / size.width).coerceIn(0f, 1f) },
                    onDragEnd = { dragProgress.value?.let(latestOnSeek); dragProgress.value = null },
                    onDragCancel = { dragProgress.value = null },
                ) { change, amount ->
                    change.consume()
                    // Each move adds its pixel delta as a fraction of the width, starting from
                    // progress when no drag value is set; 0.4 plus 30 px on a 300 px bar gives
                    // 0.5.
                    dragProgress.value = ((dragProgress.value ?: progress) + amount / size.width).coerceIn(0f, 1f)
                }
            },
    ) {
        WaveDrawer(
            progress = (dragProgress.value ?: progress).coerceIn(0f, 1f),
            strokeWidth = 4.dp,
            waveAmplitude = if (isPlaying) 4.dp else 0.dp,
            dotRadius = 6.dp,
            trackColor = Color(0x40FFFFFF),
            density = density,
            waveColor = Color.White,
            dotColor = Color.White,
            phase = phase,
        ).invoke(this)
    }
}

/** A click with press feedback: the element shrinks while pressed ([TapGestureHandler] kind 0). */
fun Modifier.tappable(onClick: () -> Unit): Modifier = composed {
    val pressed = remember { mutableStateOf(false) }
    val latestOnClick by rememberUpdatedState(onClick)
    // Animates between full size and 0.88 as pressed flips; the gesture handler sets pressed.
    val scale by animateFloatAsState(if (pressed.value) 0.88f else 1f, label = "tapScale")
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }.pointerInput(Unit, remember { TapGestureHandler(pressed, ClickAction({ _: Any? -> latestOnClick() }, 0)) })
}

/** Clips to a rounded rectangle of [radius] dp. */
fun Modifier.roundCorners(radius: Float): Modifier = clip(RoundedCornerShape(radius.dp))

/** A time in milliseconds as "m:ss" (or "h:mm:ss" from an hour); null or negative shows "0:00". */
fun Long?.formatTime(): String {
    val totalSeconds = ((this ?: 0L).coerceAtLeast(0L)) / 1000L
    val hours = totalSeconds / 3600L
    val minutes = (totalSeconds % 3600L) / 60L
    val seconds = totalSeconds % 60L
    // Example: 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms shows as 1:05, and 59999 ms
    // truncates to 0:59.
    return if (hours > 0L) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
}
