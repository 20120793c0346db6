/*
 * Supplies exception-throwing helpers, a minimal base for reading saved-state structures, and a
 * boxed form of Result outcomes for code that calls suspend functions with an explicit
 * continuation. ResultBox.callBoxed starts a Result-returning call. If the call finishes at once,
 * the caller receives a raw outcome: the value itself, or a ResultFailure. If it suspends, the
 * caller is resumed later with a ResultBox wrapping that same raw outcome. Callers must therefore
 * handle both shapes. BundleValue's defaults describe a value with no elements, and subclasses
 * override them to read structures.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Kotlin's `error` and `require` failures as the Java library copies throw them. */
object ComposeErrors {
    /**
     * IllegalStateException, the same type Kotlin's error() throws.
     */
    @JvmStatic fun fail(message: String): Nothing = throw IllegalStateException(message)

    /**
     * IllegalArgumentException, the same type Kotlin's require() throws.
     */
    @JvmStatic fun reportError(message: String): Nothing = throw IllegalArgumentException(message)
}

/**
 * A saved-state value being decoded (the copies' serializers take it as a parameter); its companion holds
 * helpers of the serializer and error copies.
 */
open class BundleValue {
    /** Starts reading a structure's elements (see [BundleReader]); a plain value has none. */
    open fun beginStructure(descriptor: BundleDescriptor): BundleValue = this

    /** The index of the next element to read, or -1 when there is none. */
    open fun decodeElementIndex(descriptor: BundleDescriptor): Int = -1

    /** Reads the current element with [serializer]. */
    open fun decodeSerializableElement(serializer: BundleSerializer<*>): Any? = serializer.deserialize(this)

    /** Ends a structure begun with [beginStructure]; reading a Bundle leaves nothing to release. */
    open fun endStructure(descriptor: BundleDescriptor) {}

    companion object {
        /** The list itself when it is already an ArrayList, else a copy. */
        @JvmStatic fun <T> copyToArrayList(list: Collection<T>): ArrayList<T> = list as? ArrayList<T> ?: ArrayList(list)

        /** Drops the frames up to the last one of [classNameToDrop] from [error]'s stack trace. */
        @JvmStatic fun <T : Throwable> sanitizeStackTrace(error: T, classNameToDrop: String): T {
            val trace = error.stackTrace
            // indexOfLast gives -1 when no frame matches, so last + 1 is 0 and the whole trace is
            // kept. With a match at index 3 of 10 frames, frames 4 to 9 remain.
            val last = trace.indexOfLast { it.className == classNameToDrop }
            // The trace is replaced on the same throwable, which is also returned so a caller can
            // throw it directly.
            error.stackTrace = trace.copyOfRange(last + 1, trace.size)
            return error
        }
    }
}

/** The failed outcome of a Result-returning call, as its JVM-form callers test it (`is ResultFailure`). */
open class ResultFailure(@JvmField val exception: Throwable) {
    override fun toString(): String = "Failure($exception)"
}

/**
 * A Result-returning call's outcome as it arrives on resume: [value] is the raw value or a [ResultFailure].
 * A call returns the raw outcome when it finishes at once and resumes with a [ResultBox] when it suspended.
 */
class ResultBox(@JvmField val value: Any?) {
    override fun toString(): String = "ResultBox($value)"

    companion object {
        /** The exception of a raw outcome, or null on success. */
        @JvmStatic fun exceptionOrNull(outcome: Any?): Throwable? = (outcome as? ResultFailure)?.exception

        /** A [Result] as the raw outcome the JVM-form callers read. */
        @JvmStatic fun raw(result: Result<*>): Any? = result.exceptionOrNull()?.let { ResultFailure(it) } ?: result.getOrNull()

        /**
         * Runs [call] for a JVM-form caller [cont]: returns the raw outcome when [call] finishes at once,
         * else the suspended marker, resuming [cont] later with the [ResultBox] of the outcome.
         */
        @JvmStatic fun callBoxed(cont: Continuation<*>, call: suspend () -> Result<*>): Any? {
            // Widened to Any? so the boxing continuation can forward a ResultBox, whatever the
            // caller's declared type.
            @Suppress("UNCHECKED_CAST")
            val caller = cont as Continuation<Any?>
            val boxing = object : Continuation<Any?> {
                override val context get() = caller.context
                // Only a success's value is wrapped. A failure passes through map unchanged, so an
                // exception thrown by call still reaches the caller as an exception. A failed
                // Result that call returns normally arrives instead as ResultBox(ResultFailure).
                override fun resumeWith(result: Result<Any?>) = caller.resumeWith(result.map { ResultBox(it) })
            }
            // Runs call on the current thread without interception up to its first suspension.
            // Because boxing is the completion, ResultBox wrapping happens only on a later resume,
            // never on an immediate return.
            val outcome = (suspend { raw(call()) }).startCoroutineUninterceptedOrReturn(boxing)
            // An immediate return gives the raw outcome unwrapped; only the identity of
            // COROUTINE_SUSPENDED tells the two cases apart.
            return if (outcome === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else outcome
        }
    }
}
