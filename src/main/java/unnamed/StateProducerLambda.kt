package unnamed

import androidx.compose.runtime.ProduceStateScope
import java.util.concurrent.atomic.AtomicInteger

/**
 * Kind decides which fields each branch reads: the repository constructor gives kind 1, the
 * producer constructor gives kind 3 (handled by the else branch), and the third constructor lets
 * the caller pick the kind with item left null.
 */
class StateProducerLambda private constructor(
    val kind: Int,
    val owner: Any?,
    val source: Any?,
    val item: Any?,
) {
    constructor(context: ActionHandler, flow: CollectableFlow, producer: ProduceStateScope<*>) :
        this(3, producer, flow, context)

    constructor(repo: DataStoreRepository) : this(1, repo, null, null)

    constructor(source: Any?, owner: Any?, kind: Int) : this(kind, owner, source, null)

    suspend operator fun invoke(scope: Any?): Any? {
        when (kind) {
            0 -> {
                val collector = source as FlowCollector
                val channel = (owner as ScopedAction).produce(scope as TaskScope)
                NullChecks.emitAll(collector, channel, true)
            }

            1 -> {
                val repo = owner as DataStoreRepository
                val collector = scope as FlowCollector
                // The first value is read on the repository's own context before anything is
                // emitted. A Failure result ends collection without emitting, and an ErrorState
                // rethrows its cause.
                val result = MathUtils.withContext(repo.scope.coroutineContext, RepositoryBlock(repo, null, 2))
                when (result) {
                    is ChangeEvent -> collector.emit(result.value)
                    is EmptyState -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is ErrorState -> throw result.cause
                    is Failure -> return Unit
                    is DataStoreBugState -> {
                        error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                // Only a loaded value gets here: continue with the cached updates.
                val cached = repo.cache.flow as SharedState
                val start = StartFlow(0, RepositoryBlock(repo, null, 0), cached)
                val taken = FilteredFlow(start, StatePredicate(2, 0, null), 1)
                // The result just emitted goes into the skip predicate, so the cached updates that
                // follow build on it.
                val skipped = FilteredFlow(taken, SkipStatePredicate(result, null), 0)
                val mapped = MappedFlow(skipped, 0)
                val completion = CompletionFlow(mapped, CompletionBlock(repo, null))
                // A collector that already holds a failure gets that failure rethrown instead of
                // receiving values.
                if (collector is FailedCollector) {
                    throw collector.failure
                }
                completion.collect(collector)
            }

            2 -> {
                val repo = source as DataStoreRepository
                val callerScope = scope as TaskScope
                val deferred = CompletableResult(true)
                deferred.initParent(null)
                val state = repo.cache.currentState()

                // A ChangeEvent is replaced by a DataStoreBugState that keeps only its version.
                // Any other state passes through unchanged.
                val wrapped =
                    if (state is ChangeEvent) DataStoreBugState(
                        state.version
                    ) else state

                @Suppress("UNCHECKED_CAST")
                val message = UpdateMessage(
                    owner as suspend (Any?) -> Any?,
                    deferred,
                    wrapped,
                    callerScope.coroutineContext
                )

                // Queue the update and wait for the worker to complete it.
                val channelWorker = repo.worker
                val received = (channelWorker.messages as ChannelReceiver).trySend(message)

                // A closed channel rethrows its cause, or a ChannelClosedException when it has
                // none. A SendFailure then fails the check with IllegalStateException.
                if (received is AbortException) {
                    throw received.cause ?: ChannelClosedException("Channel was closed normally")
                }
                check(received !is SendFailure)

                // Only the sender that moves the counter from zero launches the worker. Later
                // senders leave their message for the worker already running.
                if (((channelWorker.remaining as CounterWrapper).counter as AtomicInteger).getAndIncrement() == 0) {
                    MathUtils.launch(channelWorker.scope as TaskScope, null, null, CoroutineBlock(channelWorker, null, 10), 3)
                }
                // Suspends until the worker completes the deferred for this message.
                return deferred.await()
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val producer = owner as ProduceStateScope<Any?>
                val collectable = source as CollectableFlow
                val dispatcher = item as ActionHandler

                // With Coroutines.EMPTY the flow is collected in place. Any other handler is
                // collected inside withContext on it.
                if (dispatcher == Coroutines.EMPTY) {
                    collectable.collect(StateFlowCollector(producer, 0))
                } else {
                    MathUtils.withContext(
                        dispatcher,
                        CoroutineBlock(
                            collectable,
                            producer,
                            null,
                            7
                        ),
                    )
                }
            }
        }
        return Unit
    }
}
