/*
 * Saves values into nested Android Bundles through a serializer interface. BundleWriter and
 * BundleReader carry a bundle plus the key to use, and each serializer puts or gets its value
 * under that key. Structures switch to a nested bundle addressed by an empty key. Element names
 * come from a descriptor's elementNames list, and their positions are the element indexes both
 * sides use.
 */
package unnamed

import android.os.Bundle

// A small saved-state codec under the names the serializer copies (CharSequenceListSerializer,
// SparseArraySerializer) use: a serializer writes a value into a Bundle under a key and reads it
// back, and a structure's elements go into a nested Bundle under their element names
// (androidx.savedstate's encoder/decoder keep their bundle and key private, so these stand in).

/** Writes and reads one kind of value in a saved-state Bundle (kotlinx's KSerializer). */
interface BundleSerializer<T> {
    fun getDescriptor(): BundleDescriptor

    fun serialize(writer: BundleWriter, value: T)

    fun deserialize(value: BundleValue): T
}

/** A serializer generated for a class: its element and type-argument serializers. */
interface PluginSerializer : BundleSerializer<Any?> {
    fun childSerializers(): Array<BundleSerializer<*>>

    fun typeParametersSerializers(): Array<BundleSerializer<*>>
}

/** What a serializer writes: its name and, for a structure, its element names in index order. */
open class BundleDescriptor(@JvmField val serialName: String) {
    @JvmField
    val elementNames = ArrayList<String>()
}

/** A list's descriptor. */
class ListDescriptor(serialName: String) : BundleDescriptor(serialName)

/** A generated class's descriptor; [addElement] names its elements in order. */
class GeneratedDescriptor(serialName: String, generator: PluginSerializer?, elementsCount: Int) :
    BundleDescriptor(serialName) {
    fun addElement(name: String) {
        // Call order sets the index: the first name added is element 0 for
        // encodeSerializableElement and decodeElementIndex.
        elementNames += name
    }
}

/** Writes into [bundle] under [key]; an empty key means the bundle itself (a structure's elements). */
class BundleWriter(@JvmField val bundle: Bundle, @JvmField val key: String) {
    /** A writer for a structure's elements: a nested bundle stored under [key]. */
    fun beginStructure(descriptor: BundleDescriptor): BundleWriter =
        if (key.isEmpty()) this else BundleWriter(Bundle().also { bundle.putBundle(key, it) }, "")

    /**
     * Each element goes under its descriptor name in the current bundle; an index past
     * elementNames throws IndexOutOfBoundsException.
     */
    fun encodeSerializableElement(descriptor: BundleDescriptor, index: Int, serializer: BundleSerializer<Any?>, value: Any?) =
        serializer.serialize(BundleWriter(bundle, descriptor.elementNames[index]), value)

    /** Ends a structure begun with [beginStructure]: its nested bundle, stored there, already holds each element. */
    fun endStructure(descriptor: BundleDescriptor) {}
}

/** Reads from [bundle] under [key]; an empty key means the bundle itself (a structure's elements). */
class BundleReader(@JvmField val bundle: Bundle, @JvmField val key: String) : BundleValue() {
    /**
     * Element names of the structure being read; they are set only on readers made by
     * beginStructure.
     */
    private var names: List<String> = emptyList()
    /**
     * Starts before the first name, so the first ++index in decodeElementIndex gives 0.
     */
    private var index = -1

    /**
     * A missing nested bundle reads as an empty one, so decodeElementIndex then returns -1 at
     * once.
     */
    override fun beginStructure(descriptor: BundleDescriptor): BundleValue =
        BundleReader(if (key.isEmpty()) bundle else bundle.getBundle(key) ?: Bundle(), "").also { it.names = descriptor.elementNames }

    /** The index of the next element present in the bundle, or -1 when there is none. */
    override fun decodeElementIndex(descriptor: BundleDescriptor): Int {
        // Names absent from the bundle are skipped: with names [keys, values] and only values
        // stored, the calls return 1 and then -1.
        while (++index < names.size) if (bundle.containsKey(names[index])) return index
        return -1
    }

    /**
     * Uses the name at the index decodeElementIndex last returned, so it must follow a call that
     * returned 0 or more.
     */
    override fun decodeSerializableElement(serializer: BundleSerializer<*>): Any? =
        serializer.deserialize(BundleReader(bundle, names[index]))
}

/** A value computed on first read. */
class LazyValue(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)

/** An Int, stored with putInt. */
object IntElementSerializer : BundleSerializer<Any?> {
    private val descriptor = BundleDescriptor("kotlin.Int")

    override fun getDescriptor() = descriptor

    override fun serialize(writer: BundleWriter, value: Any?) = writer.bundle.putInt(writer.key, value as Int)

    /**
     * Bundle.getInt gives 0 for a key that is not there; any reader other than BundleReader fails
     * the cast.
     */
    override fun deserialize(value: BundleValue): Any? = (value as BundleReader).let { it.bundle.getInt(it.key) }
}

/** A list: a nested bundle holding the elements under "0", "1", ... */
class ListElementSerializer(@JvmField val element: BundleSerializer<*>) : BundleSerializer<Any?> {
    private val descriptor = ListDescriptor("kotlin.collections.ArrayList")

    override fun getDescriptor() = descriptor

    @Suppress("UNCHECKED_CAST")
    override fun serialize(writer: BundleWriter, value: Any?) {
        // Items go under their positions as strings, so [5, 7] becomes a bundle mapping 0 to 5 and
        // 1 to 7, stored under the writer's key.
        val items = Bundle()
        (value as List<Any?>).forEachIndexed { i, item -> (element as BundleSerializer<Any?>).serialize(BundleWriter(items, "$i"), item) }
        writer.bundle.putBundle(writer.key, items)
    }

    override fun deserialize(value: BundleValue): Any? {
        val reader = value as BundleReader
        val items = reader.bundle.getBundle(reader.key) ?: CoroutineHelpers.keyNotFoundError(reader.key)
        // Reads keys 0 to size-1, relying on the contiguous keys that serialize writes; a bundle
        // of 2 entries reads 0 and 1.
        return (0 until items.size()).map { element.deserialize(BundleReader(items, "$it")) }
    }
}

/** A SparseArray as two lists (keys, values); [seen] has bit 1 for keys and bit 2 for values. */
class SparseArraySurrogate(@JvmField val keys: List<*>?, @JvmField val values: List<*>?, seen: Int) {
    companion object {
        /**
         * The list-of-Int serializer is built on its first read, not when the class loads.
         */
        @JvmField
        val CHILD_SERIALIZERS = arrayOf(LazyValue { ListElementSerializer(IntElementSerializer) })
    }
}

/** A structure held an element index its descriptor does not know. */
class UnknownIndexException(message: String) : IllegalArgumentException(message)
