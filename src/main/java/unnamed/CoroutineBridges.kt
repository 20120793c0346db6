package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** A coroutine scope handed through Java classes; it runs everything in [scope]. */
class CoroutineScope2(@JvmField val scope: CoroutineScope) : CoroutineScope by scope

/** Runs [block] as a suspend call on behalf of the JVM-form caller [cont]: its value, or the suspended marker. */
@Suppress("UNCHECKED_CAST")
internal fun callSuspending(cont: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont as Continuation<Any?>)

@Suppress("UNCHECKED_CAST")
internal fun <T> asScopeBlock(block: Any?) = block as suspend CoroutineScope.() -> T

/** kotlinx suspending calls in the form the hand-written bodies call them: with their own continuation. */
object CoroutineUtils {
    @JvmStatic fun delay(millis: Long, cont: Continuation<*>): Any? = callSuspending(cont) { kotlinx.coroutines.delay(millis) }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun first(flow: Any?, cont: Continuation<*>): Any? = callSuspending(cont) { (flow as Flow<Any?>).first() }

    @JvmStatic fun withContext(context: CoroutineContext, block: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { withContext(context, asScopeBlock<Any?>(block)) }
}

/** More kotlinx and stdlib helpers the copies call. */
object CoroutineHelpers {
    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)

    @JvmStatic fun lastIndex(list: List<*>): Int = list.lastIndex

    /** The undispatched frame below [cont] that takes over restoring [oldValue], or null when there is none. */
    @JvmStatic fun updateUndispatchedCompletion(cont: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCompletion? {
        var frame = cont as? kotlin.coroutines.jvm.internal.CoroutineStackFrame
        while (frame != null) {
            if (frame is UndispatchedCompletion) return frame.also { it.saveThreadContext(context, oldValue) }
            frame = frame.callerFrame
        }
        return null
    }

    /** Reports a saved-state key that holds no value of the expected type. */
    @JvmStatic fun requireKey(key: String): Nothing = throw IllegalArgumentException(
        "No valid saved state was found for the key '$key'. It may be missing, null, or not of the expected type. " +
            "This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
    )
}

/** Flow operators and delay with an explicit continuation. */
object FlowOps {
    @JvmStatic fun delay(millis: Long, cont: Continuation<*>): Any? = CoroutineUtils.delay(millis, cont)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun collectLatest(flow: Any?, action: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { (flow as Flow<Any?>).collectLatest(action as suspend (Any?) -> Unit) }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun firstMatching(flow: Any?, predicate: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { (flow as Flow<Any?>).first(predicate as suspend (Any?) -> Boolean) }
}

/** `coroutineScope { }` with an explicit continuation. */
object ScopeBuilders {
    @JvmStatic fun coroutineScope(block: Any?, cont: Continuation<*>): Any? =
        callSuspending(cont) { coroutineScope(asScopeBlock<Any?>(block)) }
}

/** Cancellation checks. */
object ContextChecks {
    @JvmStatic fun ensureActive(context: CoroutineContext) = context.ensureActive()
}

/** Small numeric, array and coroutine helpers shared by the copies. */
object MathUtils {
    @JvmStatic fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /** Plays/pauses or skips [music] when there is no controller of its own ([sendMusicCommand]). */
    @JvmStatic fun sendCommand(music: MusicInfo, context: android.content.Context, vararg keywords: String) =
        sendMusicCommand(music, context, *keywords)

    /** Nulls out `array[from until to]`. */
    @JvmStatic fun clearRange(array: Array<Any?>, from: Int, to: Int) = java.util.Arrays.fill(array, from, to, null)

    /** `[a, b, c]` of `array[offset until offset + length]`, naming [owner] where it holds itself. */
    @JvmStatic fun rangeToString(array: Array<Any?>, offset: Int, length: Int, owner: Collection<*>): String =
        (offset until offset + length).joinToString(", ", "[", "]") { i ->
            if (array[i] === owner) "(this Collection)" else array[i].toString()
        }

    suspend fun withContext(context: CoroutineContext, block: Any?): Any? = withContext(context, asScopeBlock<Any?>(block))

    @JvmStatic fun runWithContext(context: CoroutineContext, block: Any?, cont: Continuation<*>): Any? =
        CoroutineUtils.withContext(context, block, cont)

    /** Runs a flow's completion [handler] with [cause], keeping [cause] as suppressed when the handler fails. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun invokeSafely(collector: FlowCollector<Any?>, handler: Any?, cause: Throwable?, cont: Continuation<*>): Any? =
        callSuspending(cont) {
            try {
                (handler as suspend FlowCollector<Any?>.(Throwable?) -> Any?).invoke(collector, cause)
            } catch (e: Throwable) {
                if (cause != null && cause !== e) e.addSuppressed(cause)
                throw e
            }
        }

    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic fun handleCoroutineException(context: CoroutineContext, cause: Throwable) =
        kotlinx.coroutines.handleCoroutineException(context, cause)
}

/** The kotlinx dispatchers under the holders the bodies read. */
class DispatcherHolder {
    companion object {
        @JvmField val instance: CoroutineDispatcher = Dispatchers.Default
    }
}

class DispatcherRegistry {
    companion object {
        @JvmField val DEFAULT: CoroutineDispatcher = Dispatchers.Default
    }
}

class BackgroundDispatcher {
    companion object {
        @JvmField val INSTANCE: CoroutineDispatcher = Dispatchers.IO
    }
}

class BlockingDispatcher {
    companion object {
        @JvmField val INSTANCE: CoroutineDispatcher = Dispatchers.IO
    }
}

class MainDispatchers {
    companion object {
        @JvmField val INSTANCE: MainCoroutineDispatcher = Dispatchers.Main
    }
}
