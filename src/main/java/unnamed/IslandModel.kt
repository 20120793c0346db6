/*
 * Holds the island's data model and its single store for the whole process. Items are MusicInfo
 * values keyed like their notification. IslandStore keeps them in a StateFlow list in posting
 * order and emits an IslandEvent on a SharedFlow for every put and removal. IslandState combines
 * settings, that list, the selected index and the expanded flag into IslandSnapshot values. A
 * snapshot's decision derives the collapsed geometry from the settings and the current item's
 * category through IslandDecision.of.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap
import android.media.session.MediaSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

/**
 * The kind of island an item shows. The order is the page order of [ExpandedPagerContent]
 * (`contentType.ordinal`): 0 empty, 1 notification, 2 navigation, 3 music, 4 battery, 5 hotspot,
 * 6 live activity, 7 download/upload, 8 incoming call.
 */
enum class NotificationCategory {
    /**
     * Empty is also what a missing current item maps to in IslandSnapshot.decision, and the only
     * category with no minimum width.
     */
    Empty,
    Notification,
    Navigation,
    Music,
    Battery,
    Hotspot,
    LiveActivity,
    DownloadUpload,
    IncomingCall,
}

/** An island item as Java code reads it: only its store key. */
open class KeyedItem(@JvmField val key: String)

/**
 * One island item (a notification, a media session, a test island...), keyed like the
 * notification it comes from. Despite the name it serves every category; the music fields are
 * null or 0 for the others.
 */
class MusicInfo(
    key: String,
    /** The package that posted it. */
    val packageName: String,
    val category: NotificationCategory,
    val title: String? = null,
    val text: String? = null,
    val subText: String? = null,
    val appName: String? = null,
    /** The posting app's icon, used when there is no artwork. */
    val fallbackArtwork: Bitmap? = null,
    /** The notification's large icon or the track's album art. */
    val artwork: Bitmap? = null,
    val artist: String? = null,
    val album: String = "",
    val isPlaying: Boolean = false,
    val sessionToken: MediaSession.Token? = null,
    val positionMs: Long? = null,
    val durationMs: Long? = null,
    val positionInt: Int = 0,
    val durationInt: Int = 0,
    /** Progress of a transfer or a live activity, out of [progressMax] (0 when none). */
    val progress: Int = 0,
    val progressMax: Int = 0,
    val indeterminate: Boolean = false,
    /** Wall-clock time (ms) the item started, e.g. the call's start for a running timer. */
    val postTime: Long = System.currentTimeMillis(),
    val contentIntent: PendingIntent? = null,
    val actions: List<Notification.Action> = emptyList(),
    val navigation: NavigationInfo? = null,
    val liveActivity: LiveActivityInfo? = null,
    /** Battery percentage for [NotificationCategory.Battery], else -1. */
    val batteryLevel: Int = -1,
    val isCharging: Boolean = false,
    /** True for the items the quick test controls add. */
    val isTest: Boolean = false,
) : KeyedItem(key) {
    /** The page layout of the expanded island: the category itself. */
    val contentType: NotificationCategory get() = category

    /** The action whose title contains one of [words] (e.g. "answer"), if any. */
    fun findAction(vararg words: String): Notification.Action? =
        actions.firstOrNull { action -> words.any { action.title?.toString()?.contains(it, ignoreCase = true) == true } }

    /**
     * Only key, category and title are printed, so logs carry no bitmaps, intents or actions.
     */
    override fun toString(): String = "MusicInfo(key=$key, category=$category, title=$title)"
}

/** Turn-by-turn state read from a navigation app's notification. */
data class NavigationInfo(
    val packageName: String,
    /** Distance to the next manoeuvre, e.g. "In 200 m". */
    val distance: String,
    val actionText: String,
    val instruction: String,
    /** The manoeuvre: "left", "right", "uturn", "roundabout", "arrive" or "straight". */
    val iconType: String,
)

/** A delivery or ride in progress read from a tracked app's notification. */
data class LiveActivityInfo(
    val packageName: String,
    val title: String,
    val etaText: String,
    val progressFraction: Float,
    val statusText: String,
    /** 1 preparing, 2 on the way, 3 arriving or delivered. */
    val statusCode: Int,
)

/**
 * The collapsed island's geometry (dp) for the current item, with the settings it came from.
 */
data class IslandDecision(
    val width: Float,
    val height: Float,
    val offsetX: Float,
    val offsetY: Float,
    val cornerRadius: Float,
    val settings: AppSettings,
) {
    companion object {
        /** The geometry the settings give, widened for categories that show text beside the icon. */
        fun of(settings: AppSettings, category: NotificationCategory): IslandDecision {
            // Text-bearing categories get a floor on the settings width: with a width of 160,
            // Music becomes 180, Battery stays 160 and Empty stays 160.
            val minWidth = when (category) {
                NotificationCategory.Empty -> 0f
                NotificationCategory.Battery, NotificationCategory.Hotspot -> 150f
                else -> 180f
            }
            return IslandDecision(
                width = maxOf(settings.width, minWidth),
                height = settings.height,
                offsetX = settings.offsetX,
                offsetY = settings.offsetY,
                cornerRadius = settings.cornerRadius,
                settings = settings,
            )
        }
    }
}

/**
 * A change of the island store, as the overlay service hears it: a post ([added] when the key is
 * new, else an update) or a removal.
 */
data class IslandEvent(val posted: Boolean, val item: MusicInfo?, val added: Boolean = false)

/**
 * The island store: every item the island shows, in posting order, filled by the notification
 * listener and the quick test controls and read by the overlay service.
 */
object IslandStore {
    /**
     * Every change swaps in a new list built by update, so a list a collector already holds is
     * never changed in place.
     */
    private val itemList = MutableStateFlow<List<MusicInfo>>(emptyList())
    /**
     * tryEmit never suspends. An event is lost when nobody is collecting, or when 64 undelivered
     * events are already buffered for a slow collector.
     */
    private val eventFlow = MutableSharedFlow<IslandEvent>(extraBufferCapacity = 64)

    /** The items now shown, oldest first. */
    val itemsFlow: StateFlow<List<MusicInfo>> = itemList.asStateFlow()

    /** Every post and removal. */
    val events: SharedFlow<IslandEvent> = eventFlow.asSharedFlow()

    /** The items now shown. */
    val items: List<MusicInfo> get() = itemList.value

    /** Adds [item], or replaces the item with its key keeping its place. */
    fun put(item: MusicInfo) {
        var added = false
        // update can re-run the lambda under contention, so added is set on every attempt and the
        // final successful attempt decides it.
        itemList.update { list ->
            val at = list.indexOfFirst { it.key == item.key }
            added = at < 0
            // Replacing at the old index keeps the item's place in posting order; a new key goes
            // to the end.
            if (added) list + item else list.toMutableList().also { it[at] = item }
        }
        // Emitted after the list changes, so a collector that reads items on the event already
        // sees the new item.
        eventFlow.tryEmit(IslandEvent(true, item, added))
    }

    fun get(key: String): MusicInfo? = itemList.value.firstOrNull { it.key == key }

    fun contains(key: String): Boolean = get(key) != null

    /** Removes the item with [key]; returns it, or null when there was none. */
    fun remove(key: String): MusicInfo? {
        // An absent key returns null and emits no event.
        val old = get(key) ?: return null
        itemList.update { list -> list.filter { it.key != key } }
        eventFlow.tryEmit(IslandEvent(false, old))
        return old
    }

    /** Removes every item that [predicate] picks. */
    fun removeIf(predicate: (MusicInfo) -> Boolean) {
        // Matches are taken from a snapshot first and then removed one at a time, each with its
        // own removal event.
        itemList.value.filter(predicate).forEach { remove(it.key) }
    }

    /**
     * Emits one removal event per item, oldest first.
     */
    fun clear() = removeIf { true }
}

/** The collapsed island's touch bounds, for the overlay and its touch region. */
class IslandLayout(settings: AppSettings) {
    /** The collapsed island's touch bounds in dp. */
    @JvmField
    val bounds = MutableStateFlow(IslandBounds(settings.width, settings.height, settings.offsetX, settings.offsetY))
}

/** What the overlay draws at one moment. */
data class IslandSnapshot(
    val settings: AppSettings,
    val items: List<MusicInfo>,
    val index: Int,
    val expanded: Boolean,
) {
    /**
     * An index out of range gives null, which makes decision use Empty.
     */
    val current: MusicInfo? get() = items.getOrNull(index)
    /**
     * Recomputed on every read from the current settings and item.
     */
    val decision: IslandDecision get() = IslandDecision.of(settings, current?.category ?: NotificationCategory.Empty)
}

/** The overlay's state: a flow of [IslandSnapshot] that also exposes the current settings. */
class IslandState(
    val settings: MutableStateFlow<AppSettings>,
    val items: StateFlow<List<MusicInfo>>,
    val index: StateFlow<Int>,
    val expanded: StateFlow<Boolean>,
) : Flow<IslandSnapshot> by combine(settings, items, index, expanded, ::IslandSnapshot)
