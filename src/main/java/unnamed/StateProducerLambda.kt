package unnamed

import androidx.compose.runtime.ProduceStateScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.withContext

/**
 * Kind decides which fields each branch reads: the producer constructor gives kind 3 (handled by
 * the else branch), and the other constructor lets the caller pick the kind with item left null.
 */
class StateProducerLambda private constructor(
    val kind: Int,
    val owner: Any?,
    val source: Any?,
    val item: Any?,
) {
    constructor(context: CoroutineContext, flow: CollectableFlow, producer: ProduceStateScope<*>) :
        this(3, producer, flow, context)


    constructor(source: Any?, owner: Any?, kind: Int) : this(kind, owner, source, null)

    suspend operator fun invoke(scope: Any?): Any? {
        when (kind) {
            0 -> {
                val collector = source as FlowCollector<Any?>
                val channel = (owner as ChannelProducer).produce(scope as CoroutineScope)
                collector.emitAll(channel)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val producer = owner as ProduceStateScope<Any?>
                val collectable = source as CollectableFlow
                val dispatcher = item as CoroutineContext

                // With EmptyCoroutineContext the flow is collected in place. Any other handler is
                // collected inside withContext on it.
                if (dispatcher == EmptyCoroutineContext) {
                    collectable.collect(ProduceStateCollector(producer, 0))
                } else {
                    withContext(
                        dispatcher,
                        asScopeBlock<Any?>(CoroutineBlock(
                            collectable,
                            producer,
                            null,
                            7
                        )),
                    )
                }
            }
        }
        return Unit
    }
}
