/*
 * Wraps an upstream flow and applies transform through one of two collectors. Case 0 feeds
 * upstream values to a DropWhileCollector that shares a fresh FlagHolder. Other cases hand them to
 * a TakeWhileCollector, whose AbortException ends collection early as a normal finish, and keep a
 * CollectContinuation frame so this can survive suspension.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class TransformFlow(
    @JvmField val upstream: CollectableFlow,
    @JvmField val transform: ((Any?, Any?) -> Any?)?,
    @JvmField val caseIndex: Int
) : CollectableFlow {

    override fun collect(collector: ValueCollector?, continuation: Continuation<*>?): Any? {
        val unit: Any = Unit
        val suspended: Any = COROUTINE_SUSPENDED
        when (caseIndex) {
            0 -> {
                // A new FlagHolder is made on each collect call, so its state never carries over
                // between collections.
                val kh = FlagHolder()
                val outcome = upstream.collect(DropWhileCollector(kh, collector, transform, 1), continuation)
                return if (outcome === suspended) outcome else unit
            }
            else -> {
                var frame: CollectContinuation? = null
                if (continuation is CollectContinuation) {
                    val flags = continuation.label
                    // the sign bit marks a frame that is being resumed
                    if ((flags and Int.MIN_VALUE) != 0) {
                        continuation.label = flags - Int.MIN_VALUE
                        frame = continuation
                    }
                }
                if (frame == null) {
                    frame = CollectContinuation(this, continuation)
                }
                val result = frame.result
                when (frame.label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        val stopper = TakeWhileCollector(transform, collector)
                        try {
                            // Stored in the frame so step 1 can tell this collector's abort from
                            // any other after a resume.
                            frame.collector = stopper
                            frame.label = 1
                            return if (upstream.collect(stopper, frame) === suspended) suspended else unit
                        } catch (abort: AbortException) {
                            // Only this collector's own abort is swallowed and treated as
                            // completion; aborts owned by other collectors propagate.
                            if (abort.owner !== stopper) {
                                throw abort
                            }
                        }
                    }
                    1 -> {
                        val stopper = frame.collector
                        try {
                            // A stored failure is rethrown here so the same owner check applies to
                            // aborts delivered on resume.
                            ResultUtils.throwOnFailure(result)
                            return unit
                        } catch (abort: AbortException) {
                            if (abort.owner !== stopper) {
                                throw abort
                            }
                        }
                    }
                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
        }
    }
}
