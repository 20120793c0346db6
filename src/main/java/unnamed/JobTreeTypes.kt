/*
 * Declares the parts of a job tree, a few helpers, and lifecycle bookkeeping. A ParentJob's state
 * and a ListNode's next link are volatile fields paired with field updaters, so both can be
 * changed by compare-and-set without a lock. Handler lists are circular, and a fresh node points
 * at itself. The last two classes wrap a lifecycle registry and keep process-wide started and
 * resumed counts, with flags for which events were already sent.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job

/** A job whose [state] is a single [ChildJobEntry], a [PendingState] with a child list, or a final value. */
abstract class ParentJob : Job {
    /**
     * Untyped because it holds a node, a pending state or a final value; STATE updates it
     * atomically.
     */
    @Volatile @JvmField var state: Any? = null

    companion object {
        /**
         * newUpdater looks the field up by name and type, so renaming or retyping state makes it
         * throw when this companion is initialized.
         */
        @JvmField
        val STATE: AtomicReferenceFieldUpdater<ParentJob, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ParentJob::class.java, Any::class.java, "state")
    }
}

/** A node of a circular doubly linked list of a job's handlers. */
open class ListNode {
    /**
     * It starts out pointing at itself, so a lone node is already a one-element circular list.
     */
    @Volatile @JvmField var next: Any? = this

    /**
     * Throws ClassCastException if next holds anything other than a node.
     */
    fun nextNode(): ListNode = next as ListNode

    companion object {
        @JvmField
        val NEXT: AtomicReferenceFieldUpdater<ListNode, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ListNode::class.java, Any::class.java, "next")
    }
}

/** The head of a job's handler list. */
class ChildJobList : ListNode()

/** A handler node that links a child job to its parent. */
class ChildJobEntry(@JvmField val childJob: Job) : ListNode()

/** A job state that is not final yet and may hold a list of handlers. */
interface PendingState {
    fun getChildList(): ChildJobList?
}

/** The consumer that a walker hands each item to, resuming [cont] once it asks for the next one. */
interface ItemYielder {
    fun yieldItem(cont: Continuation<*>, item: Any?)
}

/** A job state that is not final yet: whether it is active, and its handler list (null when it has none). */
interface IncompleteState {
    val isActive: Boolean
    val list: JobNodeList?
}

/** The handler list of a job state. */
class JobNodeList : ListNode()

/** String building helpers. */
object StringHelper {
    /**
     * Returns the whole builder's text after the append, not just text and end.
     */
    @JvmStatic fun appendToString(builder: StringBuilder, text: String, end: Char): String = builder.append(text).append(end).toString()
}

/** A one-shot task (DataStore's run-once), run in JVM form by [SuspendingContinuation]. */
abstract class AwaitableTask {
    abstract fun execute(ignored: Any?, cont: Continuation<*>): Any?
}

/** The holder of a task posted for later; it clears the task once it ran. */
class PendingTaskHolder(@JvmField var pendingTask: Runnable? = null)

/** A lifecycle registry driven by lifecycle events. */
class LifecycleStateHolder(owner: androidx.lifecycle.LifecycleOwner) {
    @JvmField val registry = androidx.lifecycle.LifecycleRegistry(owner)

    fun handleEvent(event: androidx.lifecycle.Lifecycle.Event) = registry.handleLifecycleEvent(event)
}

/** The process-wide lifecycle: how many activities are started and resumed, and which events were sent. */
class ProcessLifecycleTracker(@JvmField val registry: LifecycleStateHolder) {
    @JvmField var startedCounter = 0
    @JvmField var resumedCounter = 0
    @JvmField var pauseSent = true
    @JvmField var stopSent = true
}
