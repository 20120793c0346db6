/*
 * Renders an expanded player card for the current track, with artwork, title and artist, a seek
 * bar with elapsed and total time, and a row of like, previous, play/pause, next and repeat
 * buttons. The playback position lives in a local state that is reseeded whenever the reported
 * position or the media controller changes. A frame loop advances it while playing, and a launched
 * task re-reads it from the session when a controller exists. A MediaController is built from the
 * session token, and its playback-state callback keeps the favorite and repeat-mode states
 * current. The remember keys below decide when local state is discarded and resynced from the
 * incoming MusicInfo, so changing them changes that timing.
 */
package unnamed

import android.media.session.MediaController
import android.media.session.PlaybackState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.RepeatOne
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The bottomPadding argument becomes the column's bottom padding, and settings is read only for
 * the tint behind the placeholder icon shown when there is no artwork.
 */
@Composable
fun MusicExpanded(
    music: MusicInfo,
    bottomPadding: Dp,
    settings: AppSettings,
) {
    val isPlaying = music.isPlaying
    val mediaSessionToken = music.sessionToken
    val sourcePackage = music.packageName
    val context = LocalContext.current
    val mediaPositionMs = music.positionMs
    val mediaDurationMs = music.durationMs
    // The controller is rebuilt only when the token changes. A missing token and a failed
    // construction both yield null, so the code below has a single "no controller" case.
    val mediaController =
        remember(mediaSessionToken) {
            mediaSessionToken?.let {
                try {
                    MediaController(context, it)
                } catch (e: Exception) {
                    null
                }
            }
        }
    // The function reference is remembered so one instance is used across recompositions. It seeds
    // livePositionMs and is wrapped below for the sync task.
    val getFreshPosition = remember { MusicPlaybackStore::getFreshPosition }
    // This is the frame cursor in nanoseconds, shared by every run of the frame loop, where 0
    // means unset.
    val lastFrameNanos = remember { mutableStateOf(0L) }
    // This state is reset to the incoming isPlaying whenever the package or that flag changes.
    // Between those resets, whatever SwitchAction does with it decides the icon and whether both
    // position loops run.
    val syncedIsPlaying = remember(sourcePackage, isPlaying) { mutableStateOf(isPlaying) }
    // Any new reported position or controller discards the locally accumulated time and starts
    // again from getFreshPosition.
    val livePositionMs =
        remember(mediaPositionMs, mediaController) {
            mutableStateOf(getFreshPosition(mediaController, mediaPositionMs))
        }

    // The loop exists only while this flag is true. When the flag turns false, the effect leaves
    // composition and its coroutine is cancelled.
    if (syncedIsPlaying.value) {
        // With these keys, a new reported position or controller cancels the running loop and
        // starts a fresh one, which clears the cursor.
        LaunchedEffect(
            key1 = mediaController,
            key2 = mediaPositionMs,
        ) {
            // Each (re)start forgets the last frame, so the time spent paused is never added.
            lastFrameNanos.value = 0L
            while (true) {
                // lastFrameNanos holds the frame time in nanoseconds up to which the position has
                // been advanced. 0 means no earlier frame, so the first frame only records its
                // time and adds nothing.
                withFrameNanos { frameTimeNanos ->
                    val lastFrameAt = lastFrameNanos.value
                    // By default the cursor moves to the current frame time. That is what happens
                    // on the first frame and when the gap is zero or negative.
                    var cursor = frameTimeNanos
                    if (lastFrameAt != 0L) {
                        // Negative gaps are clamped to 0 so the position never moves backwards.
                        // Whole milliseconds are added and the rest stays behind the cursor: a
                        // 16,666,667 ns frame adds 16 ms and carries 666,667 ns to the next one.
                        val deltaMs = ((frameTimeNanos - lastFrameAt).coerceAtLeast(0L)) / 1_000_000L
                        livePositionMs.value = livePositionMs.value + deltaMs
                        // The partial-millisecond carry applies only when time moved forward. For
                        // a zero or negative gap the cursor jumps to the current frame time, and
                        // the next gap is measured from there.
                        if (frameTimeNanos > lastFrameAt) cursor = lastFrameAt + deltaMs * 1_000_000L
                    }
                    lastFrameNanos.value = cursor
                }
            }
        }
    }

    // While playing with a controller, the session's own position is re-read every 30 ms
    // (IslandTask variant 2), except within 1.5 s of a seek sent from here, so the local clock
    // above cannot drift from the player's.
    val lastSeekAtMs = remember(mediaController) { mutableStateOf(0L) }
    // This effect has the same keys as the frame loop, so both restart together on a new reported
    // position or controller. It runs only when a controller exists.
    if (syncedIsPlaying.value && mediaController != null) {
        LaunchedEffect(mediaController, mediaPositionMs) {
            // The adapter takes Any? parameters and casts them back to MediaController? and Long?
            // before calling getFreshPosition, which is the form IslandTask receives.
            val readPosition = { controller: Any?, reported: Any? ->
                getFreshPosition(controller as MediaController?, reported as Long?)
            }
            // The task is launched in the effect's scope, so it is cancelled whenever the effect
            // restarts or leaves composition. It shares lastSeekAtMs and livePositionMs with this
            // composable.
            @Suppress("UNCHECKED_CAST")
            launch(
                block = IslandTask(readPosition, mediaController, mediaPositionMs, lastSeekAtMs, livePositionMs, null, 2)
                    as suspend CoroutineScope.() -> Unit
            )
        }
    }

    // The Long duration is preferred, paired with the live clock. For example, 45,000 ms of
    // 180,000 gives 0.25. Without it, the integer fields are used and the live clock is ignored:
    // 30 of 120 also gives 0.25. If neither duration is positive, the progress is 0.
    val progress =
        when {
            mediaDurationMs != null && mediaDurationMs > 0L ->
                (livePositionMs.value.toFloat() / mediaDurationMs).coerceIn(0f, 1f)
            music.durationInt > 0 -> (music.positionInt.toFloat() / music.durationInt).coerceIn(0f, 1f)
            else -> 0f
        }
    // These readers are remembered function references from MusicPlaybackStore, used by the
    // seeding and the callback below.
    val readFavorite = remember { MusicPlaybackStore::readFavorite }
    val readRepeatMode = remember { MusicPlaybackStore::readRepeatMode }
    // This reads the controller's current playbackState, not a state passed in, so the callback
    // below ignores its argument for the repeat mode.
    val readControllerRepeatMode =
        remember { { controller: MediaController -> readRepeatMode(controller.playbackState) } }
    // The value defaults to false for each new package until the controller effect reads the real
    // value.
    val favoriteState = remember(sourcePackage) { mutableStateOf(false) }
    val isFavorite = favoriteState.value
    // This state is recreated from favoriteState whenever isFavorite changes, so a controller
    // update overrides a local toggle. Between such updates, ButtonAction works on this state.
    val likedState = remember(sourcePackage, isFavorite) { mutableStateOf(favoriteState.value) }
    // The repeat mode starts at 0 for each new package. The icon code below treats 0 like any
    // value other than 1 or 2.
    val repeatModeState = remember(sourcePackage) { mutableStateOf(0) }

    // The effect is keyed on the controller, so a replaced controller has its callback
    // unregistered before the new one is seeded and registered.
    DisposableEffect(mediaController) {
        if (mediaController == null) {
            // With no controller, nothing is registered, and the favorite and repeat states keep
            // whatever values they already hold.
            onDispose {}
        } else {
            // Seed both states from the controller, then follow its playback updates.
            favoriteState.value = readFavorite(mediaController.playbackState)
            repeatModeState.value = readControllerRepeatMode(mediaController)
            val playbackStateCallback =
                object : MediaController.Callback() {
                    override fun onPlaybackStateChanged(state: PlaybackState?) {
                        // The favorite value comes from the delivered state, which may be null,
                        // while the repeat mode is re-read from the controller.
                        favoriteState.value = readFavorite(state)
                        repeatModeState.value = readControllerRepeatMode(mediaController)
                    }
                }
            // The callback writes Compose state from the controller's callback thread.
            mediaController.registerCallback(playbackStateCallback)
            // Unregistering on dispose stops an old controller from writing into these states
            // after a new one takes over or the card leaves composition.
            onDispose { mediaController.unregisterCallback(playbackStateCallback) }
        }
    }
    // Both ButtonActions are rebuilt when their state object or the controller changes. Because
    // likedState is recreated when isFavorite flips, toggleFavorite is rebuilt then too.
    val toggleFavorite =
        remember(likedState, mediaController) {
            ButtonAction(mediaController, likedState, 1)
        }
    val cycleRepeatMode =
        remember(repeatModeState, mediaController) {
            ButtonAction(mediaController, repeatModeState, 0)
        }

    // The content is arranged top to bottom: the header row, the seek row, then the button row.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 18.dp, top = 20.dp, end = 18.dp, bottom = bottomPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header uses the artwork, then the fallback artwork. Only when both are null does the
        // tinted music-note icon replace the image.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            (music.artwork ?: music.fallbackArtwork)?.asImageBitmap()?.let { artwork ->
                Image(
                    bitmap = artwork,
                    contentDescription = null,
                    modifier = Modifier.size(42.dp).roundCorners(8f),
                )
            } ?: Icon(
                imageVector = Icons.Rounded.MusicNote,
                contentDescription = null,
                modifier = Modifier.size(42.dp).roundCorners(8f)
                    .background(Color(settings.musicColor))
                    .padding(8.dp),
                tint = Color.White,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null or blank title shows the literal "Song".
                Text(
                    text = music.title?.ifBlank { null } ?: "Song",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A null or blank artist falls back to the album.
                Text(
                    text = music.artist?.ifBlank { null } ?: music.album,
                    color = Color(0xFFD5DAE0),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        Spacer(modifier = Modifier.height(7.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The elapsed time comes from the live clock, so it advances every frame while
            // playing.
            Text(
                text = livePositionMs.value.formatTime(),
                color = Color.White,
                fontSize = 10.sp,
            )
            // The seek handler is remembered against the durations, the live position state, the
            // controller and the track, so it always sees the current ones.
            MusicSeekBar(
                progress = progress,
                isPlaying = syncedIsPlaying.value,
                onSeek = remember(
                    mediaDurationMs,
                    livePositionMs,
                    context,
                    mediaController,
                    music,
                ) {
                    { value: Float ->
                        lastSeekAtMs.value = System.currentTimeMillis()
                        // When the Long duration is known, the position moves at once. For
                        // example, a seek to 0.5 of 200,000 ms sets it to 100,000.
                        mediaDurationMs?.let { duration ->
                            livePositionMs.value = (duration * value).toLong()
                        }
                        when {
                            // With a controller, the seek is sent through MusicPlaybackStore with
                            // both durations. That store receives the integer duration as the
                            // fallback.
                            mediaController != null ->
                                MusicPlaybackStore.seekTo(
                                    controller = mediaController,
                                    progress = value,
                                    durationMs = mediaDurationMs,
                                    fallbackDurationMs = music.durationInt,
                                )
                            // Without a controller, the seek goes through MusicControlsStore only
                            // if the integer duration is positive. The integer duration then
                            // overrides the position set above. If neither duration is usable,
                            // only the local update happens.
                            music.durationInt > 0 -> {
                                MusicControlsStore.seekNowPlaying(context, value)
                                livePositionMs.value = (music.durationInt * value).toLong()
                            }
                        }
                    }
                },
                modifier = Modifier.weight(1f),
            )
            // The total time is formatted from the nullable Long duration, not the integer one.
            Text(
                text = mediaDurationMs.formatTime(),
                color = Color.White,
                fontSize = 10.sp,
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        // This centered row holds five tap targets: 48 dp boxes, plus a 56 dp box for play/pause.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier.size(48.dp)
                        .tappable(onClick = remember(context, toggleFavorite) {
                            // The handler is rebuilt whenever toggleFavorite is rebuilt, so taps
                            // always act on the current likedState.
                            ToggleButtonAction(context, toggleFavorite, 0)
                        }),
                contentAlignment = Alignment.Center,
            ) {
                // The icon and tint both read likedState, so a local toggle shows before the
                // controller reports back.
                Icon(
                    imageVector = if (likedState.value) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                    contentDescription = "Like",
                    modifier = Modifier.size(24.dp),
                    tint = if (likedState.value) Color(0xFFFF4B72) else Color.White,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Box(
                modifier =
                    Modifier.size(48.dp)
                        .tappable(onClick = remember(context, mediaController, music) {
                            // The previous button passes 0 to SkipAction, and the next button
                            // passes 1. Both are rebuilt when the controller or the track changes.
                            SkipAction(context, mediaController, music, 0)
                        }),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Rounded.SkipPrevious,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Box(
                modifier =
                    Modifier.size(56.dp)
                        .tappable(onClick = remember(context, syncedIsPlaying, mediaController, music) {
                            // This handler receives syncedIsPlaying itself, the same state that
                            // drives the icon below and gates both position loops.
                            SwitchAction(context, mediaController, music, syncedIsPlaying, 6)
                        }),
                contentAlignment = Alignment.Center,
            ) {
                // The Pause icon shows while the local flag is true.
                Icon(
                    imageVector = if (syncedIsPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(38.dp),
                    tint = Color.White,
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Box(
                modifier =
                    Modifier.size(48.dp)
                        .tappable(onClick = remember(context, mediaController, music) {
                            SkipAction(context, mediaController, music, 1)
                        }),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Rounded.SkipNext,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Box(
                modifier =
                    Modifier.size(48.dp)
                        .tappable(onClick = remember(context, cycleRepeatMode) {
                            // The repeat handler is rebuilt with cycleRepeatMode, so it tracks the
                            // current controller and repeatModeState.
                            ToggleButtonAction(context, cycleRepeatMode, 1)
                        }),
                contentAlignment = Alignment.Center,
            ) {
                // Mode 1 shows the single-track icon; modes 1 and 2 are highlighted.
                Icon(
                    imageVector =
                        when (repeatModeState.value) {
                            1 -> Icons.Rounded.RepeatOne
                            else -> Icons.Rounded.Repeat
                        },
                    contentDescription = "Loop",
                    modifier = Modifier.size(24.dp),
                    tint =
                        when (repeatModeState.value) {
                            1,
                            2,
                            -> Color(0xFF1DB954)
                            else -> Color.White
                        },
                )
            }
        }
    }
}
