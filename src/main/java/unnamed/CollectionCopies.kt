/*
 * Supplies the base list, map, iterator, byte-string, insets and toggle types that other classes
 * build on. The list bases sit on Kotlin's abstract lists. BaseListCompanion holds the index
 * checks and growth rule, reached through BaseList.Companion, and IntListBase holds an int list's
 * array and used count. SortedEntryMap and its iterator sit on TreeMap. The insets types convert
 * between platform and androidx.core insets, and ToggleHandler and ToggleState carry a toggle
 * controller's enabled and active flags.
 */
package unnamed

import android.view.View
import android.view.WindowInsets
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import java.util.TreeMap

// Types the collection, byte-string, insets, lifecycle and toggle copies build on, handed on to
// the Kotlin/AndroidX classes they copy where those are public.

/** A mutable list whose size is reported through [size] (Kotlin's AbstractMutableList). */
abstract class BaseMutableList(initialCapacity: Int) : AbstractMutableList<Any?>() {
    abstract override val size: Int
}

/** A read-only list whose size is reported through [size] (Kotlin's AbstractList). */
abstract class SizedList(initialCapacity: Int) : AbstractList<Any?>()

/** The index checks and the growth rule of Kotlin's AbstractList. */
class BaseListCompanion {
    companion object {
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // An element index must name an existing element: for size 3, index 3 fails here but
            // passes checkPositionIndex, which also allows the end position used for inserts.
            if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) throw IndexOutOfBoundsException("index: $index, size: $size")
        }

        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            // Out-of-bounds ends throw IndexOutOfBoundsException, while a reversed pair throws
            // IllegalArgumentException from require; e.g. (3, 2, size 5) passes the bounds check
            // and fails the require, while (0, 0) on an empty list passes both.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            require(fromIndex <= toIndex) { "fromIndex: $fromIndex > toIndex: $toIndex" }
        }

        /** Grows by half, at least to [minCapacity], capped near Int.MAX_VALUE. */
        @JvmStatic
        fun newCapacity(oldCapacity: Int, minCapacity: Int): Int {
            // Example: old 10 gives 15; old 10 with minimum 40 gives 40; a result above
            // Int.MAX_VALUE - 8 is cut to that value, unless the minimum itself is larger, in
            // which case it becomes Int.MAX_VALUE.
            var capacity = oldCapacity + (oldCapacity shr 1)
            if (capacity - minCapacity < 0) capacity = minCapacity
            if (capacity - (Int.MAX_VALUE - 8) > 0) capacity = if (minCapacity > Int.MAX_VALUE - 8) Int.MAX_VALUE else Int.MAX_VALUE - 8
            return capacity
        }
    }
}

/** Holds the shared [BaseListCompanion] under the name the copies read it by. */
object BaseList {
    @JvmField
    val Companion = BaseListCompanion()
}

/** Shared empty arrays. */
object ArrayConstants {
    @JvmField
    val EMPTY_INTS = IntArray(0)
}

/** An int list's storage: the backing array and the count in use. */
abstract class IntListBase {
    @JvmField var elements: IntArray = ArrayConstants.EMPTY_INTS
    @JvmField var size = 0
}

/** A list iterator that walks a list by index; the reversed view maps the indices itself. */
class ReversedListIterator(private val list: List<Any?>, private var index: Int) : ListIterator<Any?> {
    /**
     * next reads list[index] and then advances, while previous steps back before reading, so
     * starting at index 3 on a 3-element list, next throws and previous returns list[2].
     */
    override fun hasNext() = index < list.size
    override fun hasPrevious() = index > 0
    override fun nextIndex() = index
    override fun previousIndex() = index - 1
    override fun next(): Any? = if (hasNext()) list[index++] else throw NoSuchElementException()
    override fun previous(): Any? = if (hasPrevious()) list[--index] else throw NoSuchElementException()
}

/** A map kept sorted by its comparable keys. */
open class SortedEntryMap : TreeMap<Comparable<Any?>, Any?>() {
    /**
     * Under TreeMap's natural ordering a null key throws NullPointerException; returns the key's
     * previous value, or null.
     */
    fun putEntry(key: Comparable<Any?>, value: Any?): Any? = put(key, value)
}

/** Iterates the entries of a [SortedEntryMap]; removal writes through. */
class SortedEntryIterator(map: SortedEntryMap) : MutableIterator<MutableMap.MutableEntry<Comparable<Any?>, Any?>> by map.entries.iterator()

/** Index texts for error messages. */
object IndexMessages {
    @JvmStatic
    fun concat(index: Int, prefix: String, suffix: String): StringBuilder = StringBuilder(prefix).append(index).append(suffix)

    @JvmStatic
    fun concat(index: Int, prefix: String): String = prefix + index

    /** Two numbers in a message: `first + x + second + y`. */
    @JvmStatic
    fun format(first: String, second: String, x: Int, y: Int): String = first + x + second + y
}

/** An immutable run of bytes (protobuf's ByteString); subclasses say where it lies in [bytes]. */
abstract class ByteStringBase(@JvmField protected val bytes: ByteArray) {
    abstract fun byteAt(index: Int): Byte

    abstract fun internalByteAt(index: Int): Byte

    abstract fun size(): Int

    /**
     * An offset of 0 means the content starts at the first element of bytes.
     */
    open fun getOffsetIntoBytes(): Int = 0

    /** Copies the first [count] bytes to the start of [target]. */
    open fun copyTo(target: ByteArray, count: Int) = System.arraycopy(bytes, getOffsetIntoBytes(), target, 0, count)

    companion object {
        /** Checks that start..end lies in 0..size; returns the length. */
        @JvmStatic
        fun checkRange(start: Int, end: Int, size: Int): Int {
            // checkRange(2, 5, 10) returns 3 and checkRange(4, 4, 10) returns 0; each message
            // names the bound that failed.
            if (start < 0) throw IndexOutOfBoundsException("Beginning index: $start < 0")
            if (end < start) throw IndexOutOfBoundsException("Beginning index larger than ending index: $start, $end")
            if (end > size) throw IndexOutOfBoundsException("End index: $end >= $size")
            return end - start
        }
    }
}

/** Insets of one kind (androidx.core's Insets), made from the platform's. */
class EdgeInsets(@JvmField val insets: Insets) {
    companion object {
        @JvmStatic
        fun of(platform: android.graphics.Insets) = EdgeInsets(Insets.toCompatInsets(platform))
    }
}

/** Window insets as androidx.core reads them. */
class WindowInsetsState(@JvmField val compat: WindowInsetsCompat) {
    companion object {
        @JvmStatic
        fun wrap(insets: WindowInsets, view: View?) = WindowInsetsState(WindowInsetsCompat.toWindowInsetsCompat(insets, view))
    }
}

/** Window insets read from the platform (androidx.core's WindowInsetsCompat impl); the subclass reads each kind. */
abstract class SystemInsetsImpl(@JvmField val owner: WindowInsetsState, @JvmField protected val platformInsets: WindowInsets) {
    /**
     * Builds a new platform WindowInsets from the other impl's, so the two impls hold separate
     * platform objects under their own owners.
     */
    constructor(owner: WindowInsetsState, other: SystemInsetsImpl) : this(owner, WindowInsets(other.platformInsets))

    abstract fun setStableInsets(insets: EdgeInsets)

    abstract fun getSystemGestureInsets(): EdgeInsets

    abstract fun getMandatorySystemGestureInsets(): EdgeInsets

    abstract fun getTappableElementInsets(): EdgeInsets

    abstract fun inset(left: Int, top: Int, right: Int, bottom: Int): WindowInsetsState
}

/** Whether a toggle controller takes input. */
class ToggleHandler(@JvmField val controller: ToggleController) {
    /**
     * A handler starts enabled, while a ToggleState starts inactive.
     */
    @JvmField var enabled = true

    fun isEnabled() = enabled
}

/** The on/off state a toggle controller reads, for its owner. */
class ToggleState(@JvmField val controller: ToggleController, @JvmField val owner: ToggleOwner) {
    @JvmField var active = false
}

/** Whoever a toggle controller acts for. */
interface ToggleOwner

/** An input event a toggle controller receives. */
interface ToggleEvent
