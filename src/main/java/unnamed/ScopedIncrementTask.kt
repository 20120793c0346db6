package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

internal class ScopedIncrementTask(
    private val owner: CounterHolder,
    private val taskOwner: DataStoreRepository,
    private val tag: Any?,
    private val notify: Boolean,
) {
    suspend fun run(scope: FileSerializer) {
        // The counter is bumped before the closed check, so a closed scope still advances
        // owner.count.
        val next = (taskOwner.acquire().counter.value as AtomicInteger).incrementAndGet()
        owner.count = next
        if (scope.closed.get()) {
            ComposeErrors.fail("This scope has already been closed.")
            return
        }

        withContext(scope.context, DataStoreWriteCoroutine(scope, tag, null))

        if (notify) {
            // A null tag posts hash 0.
            taskOwner.events.post(ChangeEvent(tag, tag?.hashCode() ?: 0, owner.count))
        }
    }
}
