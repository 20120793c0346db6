package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

/** The failed raw outcome a Java runCatching builds (`new Failure(e)`); read like [ResultFailure]. */
class Failure(exception: Throwable) : ResultFailure(exception)

/** A coroutine context under the name the copies pass it by. */
typealias ActionHandler = CoroutineContext

/** A coroutine context as Java signatures of the copies name it. */
interface ExecutionContext : CoroutineContext

/** A coroutine's job under the name the copies read it by. */
typealias JobLike = Job

/** A mutable boolean box (Kotlin's `Ref.BooleanRef`), shared between a body and its callbacks. */
class BooleanHolder {
    @JvmField var value: Boolean = false
}

/** A kotlinx [Mutex] with the owner slot the copies clear through [stateUpdater] before releasing. */
class JobHolder {
    @Volatile @JvmField var owner: Any? = null
    private val mutex = Mutex()

    /** Waits until the lock is free and takes it. */
    suspend fun awaitJobs() = mutex.lock(this).also { owner = this }

    /** Frees the lock taken by [awaitJobs]. */
    fun release(owner: Any?) {
        this.owner = null
        mutex.unlock(if (mutex.holdsLock(this)) this else owner)
    }

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<JobHolder, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobHolder::class.java, Any::class.java, "owner")
    }
}

/** Entry-point lookup and other helpers the copies call. */
object CloseableHelper {
    /** The entry point [type] of a component (see [EntryPointLookup]). */
    @JvmStatic fun <T> getEntryPoint(component: Any, type: Class<T>): T = EntryPointLookup.get(component, type)
}
