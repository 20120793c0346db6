package unnamed

internal suspend fun collectResults(
    repo: DataStoreRepository,
    job: ChannelWorker
): ChangeEvent {
    val scope = JobHolder()
    val dispose = FlagHolder()
    val stateHolder = CollectorHolder()
    // load the current state
    val (first) = repo.load(true)
    stateHolder.state = first
    val sb = ListSource(scope, dispose, stateHolder, repo)

    val pending = job.pending
    if (pending != null) {
        for (entry in pending) {
            entry(sb)
        }
    }

    // clear pending queue
    job.pending = null

    // Runs only after every pending entry has been applied; the scope is released even if setting
    // the flag throws.
    scope.awaitJobs()
    try {
        dispose.value = true
    } finally {
        scope.release(null)
    }

    val value = stateHolder.state
    // A null state yields hash 0.
    return ChangeEvent(value, value?.hashCode() ?: 0, repo.counter().await())
}
