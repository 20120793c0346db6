package unnamed

public class HomeFlowCollector(
    @JvmField public val owner: DataStoreRepository,
    @JvmField public val mode: Int
) : suspend (Any?) -> Any? {
    // Mode 0 initializes the repository, mode 1 collects its changes, any other mode loads a result.
    override suspend fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                owner.initialize()
                return Unit
            }
            1 -> {
                (owner.startup.pending as Awaitable).await()
                // Collection starts only after startup.pending completes, and suspends for as long
                // as the changes flow runs.
                bufferedFlow(owner.preferences().changes, -1).collect(StateCollector(owner, 0))
                return Unit
            }
            else -> {
                val state = owner.state
                // A ready result skips prepare and load.
                if (state.current() is ReadyResult) {
                    return state.current()
                }
                // A prepare failure is returned as FailedResult rather than thrown, and load is
                // then skipped.
                try {
                    owner.prepare()
                } catch (e: Throwable) {
                    return FailedResult(e, -1)
                }
                return owner.load(false)
            }
        }
    }
}
