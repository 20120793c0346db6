/*
 * Holds small support types that other classes name in their signatures. Segment is one linked
 * block of a lock-free queue: it counts cleaned slots and, once all are cleaned, unlinks itself by
 * a compare-and-set on its predecessor's next link through SegmentBase's updater.
 * ProfileInstallJob carries one profile install's state and reports results on its executor.
 * ValueBoxes and the remaining types hand Compose value classes and marker interfaces to Java
 * callers.
 */
package unnamed

import android.content.res.AssetManager
import android.graphics.Point
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.navigationevent.NavigationEventInfo
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallerAccess
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import java.util.regex.Matcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KCallable

// Types the library copies (AndroidCompatUtils and the small copy files) name, handed on to the
// real library where it has them.

/** A thread waiting on a future (the atomic copies' signatures name it). */
class FutureWaiter

/** A listener of a future (the atomic copies' signatures name it). */
class FutureListener

/** A unique marker object, printed as `<name>`. */
class Symbol(@JvmField val symbol: String, @JvmField val kind: Int = 0) {
    /**
     * Symbol("CANCELLED") prints as <CANCELLED>.
     */
    override fun toString() = "<$symbol>"
}

/**
 * One numbered block of a lock-free queue's linked segments: its [id], the link to the next block and
 * the count of cleaned slots. Once every slot is cleaned the block unlinks itself ([remove]).
 */
abstract class Segment(@JvmField val id: Long, @JvmField @Volatile var prev: Segment?, pointers: Int) {
    @JvmField @Volatile var next: Any? = null
    private val cleaned = AtomicInteger()

    abstract fun getSlotCount(): Int

    abstract fun onCancellation(index: Int, context: CoroutineContext)

    /** Whether every slot is cleaned and a later block exists, so this one is out of the list. */
    fun isRemoved(): Boolean = cleaned.get() >= getSlotCount() && next is Segment

    fun onSlotCleaned() {
        // With 16 slots, the 16th cleaned slot triggers remove.
        if (cleaned.incrementAndGet() >= getSlotCount()) remove()
    }

    /** Unlinks this block: the previous block then links to the next one. */
    fun remove() {
        // The tail block returns here and stays linked.
        val following = next as? Segment ?: return
        // The compare-and-set changes the predecessor's link only if it still points at this
        // block; when prev is null only the back link below is updated.
        prev?.let { SegmentBase.nextUpdater.compareAndSet(it, this, following) }
        following.prev = prev
    }
}

/** The atomic updater of [Segment.next]. */
object SegmentBase {
    @JvmField
    val nextUpdater: AtomicReferenceFieldUpdater<Segment, Any?> =
        AtomicReferenceFieldUpdater.newUpdater(Segment::class.java, Any::class.java, "next")
}

/** kotlinx's semaphore constants: slots per segment and the marker of a cancelled slot. */
object SemaphoreSettings {
    const val SEGMENT_SIZE = 16

    @JvmField
    val CANCELLED = Symbol("CANCELLED")
}

/** Each byte's two lower-case hex digits, packed as (high digit shl 8) or low digit. */
object HexDigitTable {
    @JvmField
    val hexDigitPairs = IntArray(256) { "0123456789abcdef".let { hex -> (hex[it shr 4].code shl 8) or hex[it and 15].code } }
}

/** A display's rounded corner: position 0..3 clockwise from top-left, radius and centre in px. */
data class RoundedCornerInfo(val position: Int, val radius: Int, val center: Point)

/** A flow collector in its JVM form: [emit] takes the caller's continuation. */
interface JvmFlowCollector<T> {
    /**
     * Returns the emit's result, or COROUTINE_SUSPENDED when it will resume continuation later.
     */
    fun emit(value: T, continuation: Continuation<*>): Any?
}

/** A regex match: the matcher after a successful find, over [input]. */
class MatchHolder(@JvmField val matcher: Matcher, @JvmField val input: CharSequence)

/** One dex file's profile data (profileinstaller keeps the type package-private). */
typealias ProfileEntry = Any

/**
 * One profile install (profileinstaller's DeviceProfileWriter state): the [callback], the profile
 * version the device reads ([desiredVersion], null: none), the [profileFile], the [apkName], whether
 * writing is allowed, the [profile] read and the [transcoded] bytes.
 */
class ProfileInstallJob(
    assets: AssetManager,
    private val executor: Executor,
    @JvmField val callback: ProfileInstaller.DiagnosticsCallback,
    @JvmField val apkName: String,
    @JvmField val profileFile: File,
) {
    /**
     * Read once, when the job is built.
     */
    @JvmField val desiredVersion: ByteArray? = ProfileInstallerAccess.desiredVersion()
    @JvmField var deviceAllowsWrites = false
    @JvmField var profile: Array<ProfileEntry>? = null
    @JvmField var transcoded: ByteArray? = null

    /** Opens an asset; throws FileNotFoundException when it is missing. */
    fun openAsset(assets: AssetManager, name: String): FileInputStream? = assets.openFd(name).createInputStream()

    /** Reports a result on the executor. */
    fun report(code: Int, data: Any?) = executor.execute { callback.onResultReceived(code, data) }
}

/** A value held once, created from an int. */
class HolderValue(@JvmField val value: Int)

/** A growable list of longs with an initial capacity. */
class LongArrayList(initialCapacity: Int) : java.util.ArrayList<Long>(initialCapacity)

/** The base value Defaults reads. */
object DefaultsBase {
    const val VALUE = 0
}

/** A marker token with a numeric id. */
class Token(@JvmField val id: Int)

/** A value handed to a ValueProcessor. */
interface ProcessedValue

/** A callable declaration (Kotlin reflection's KCallable). */
interface CallableElement<out R> : KCallable<R>

/** Marks a mutable set for Kotlin (stdlib's KMutableSet marker). */
interface CollectionMarker : kotlin.jvm.internal.markers.KMutableSet

/** Boxes Compose value classes for Java, which cannot call their box methods. */
object ValueBoxes {
    @JvmStatic
    fun dp(value: Float): Any = Dp(value)

    @JvmStatic
    fun intOffset(x: Int, y: Int): Any = IntOffset(x, y)
}

/** navigationevent's info base, under the name the back-callback copy extends. */
abstract class AbstractInfo : NavigationEventInfo()
