/*
 * Acts as a sequence-builder body that yields child jobs of the context ParentJob. ParentJob.STATE
 * is read once. A lone ChildJobEntry state yields just its child. A PendingState with a child list
 * is walked from the node after the list head, yielding each ChildJobEntry's child until the walk
 * returns to the head. Any other state, or a missing list, yields nothing. resumeState records
 * where to continue: 1 after the single yield, and 2 in the middle of a walk, with position and
 * list head kept in fields.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Yields the child job of every child entry attached to [context], walking its
 * entry list until it comes back to the list head.
 */
class JobTreeWalker(override val context: ParentJob, completion: Continuation<*>?) :
    SuspendLambdaBase(2, completion),
    kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    /**
     * savedYielder is set by create and re-saved before each yield. It is read again when resuming
     * at state 2.
     */
    var savedYielder: Any? = null
    /**
     * pendingNode is the entry whose child was yielded last. A resumed walk continues from its
     * successor.
     */
    var pendingNode: ChildJobEntry? = null
    /**
     * stopNode is the list head that ends the walk. It is kept across suspensions because locals
     * do not survive them.
     */
    var stopNode: ChildJobList? = null
    var resumeState: Int = 0

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<Unit> {
        val walker = JobTreeWalker(context, completion)
        walker.savedYielder = value
        return walker as Continuation<Unit>
    }

    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope as ItemYielder, completion as Continuation<*>?) as JobTreeWalker).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val yielder: ItemYielder
        val stopNode: ChildJobList?
        var cur: ListNode
        when (resumeState) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                yielder = savedYielder as ItemYielder
                // The state is read a single time. Changes to the job during the walk do not
                // restart or reshape it.
                val state = ParentJob.STATE.get(context)
                if (state is ChildJobEntry) {
                    resumeState = 1
                    yielder.yieldItem(this, state.childJob)
                    return suspended
                }
                if (state !is PendingState) {
                    return Unit
                }
                stopNode = state.getChildList()
                if (stopNode == null) {
                    return Unit
                }
                // With an empty list the head's next is the head itself, so the loop below never
                // runs and nothing is yielded.
                cur = ListNode.NEXT.get(stopNode) as ListNode
            }

            1 -> {
                ResultUtils.throwOnFailure(result)
                return Unit
            }

            2 -> {
                val node = pendingNode
                stopNode = this.stopNode
                yielder = savedYielder as ItemYielder
                ResultUtils.throwOnFailure(result)
                // Resuming after a yield continues with the node after the one just yielded. No
                // entry is yielded twice.
                cur = node!!.nextNode()
            }

            else -> {
                error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        while (cur != stopNode) {
            if (cur is ChildJobEntry) {
                val childJob = cur.childJob
                // Position and list head are saved before yielding because every resume re-enters
                // invokeSuspend from the top.
                savedYielder = yielder
                this.stopNode = stopNode
                pendingNode = cur
                resumeState = 2
                yielder.yieldItem(this, childJob)
                return suspended
            }
            // Nodes that are not ChildJobEntry are skipped without yielding.
            cur = cur.nextNode()
        }
        return Unit
    }
}
