/*
 * Builds and runs a fresh lambda instance on every invoke, copying the call's arguments into its
 * fields. Case 1 is a synchronous list lookup that yields a MusicInfo category or
 * NotificationCategory.Empty. The other case checks that a CloseableScope is open, runs
 * ScopeLaunchLambda in that scope's context, and resumes here to hand back the result.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * One class backs two suspend lambdas chosen by caseIndex. Label is the resume step, except in
 * case 1, where it holds a list index instead.
 */
class CoroutineLambda : SuspendLambdaBase, (Any?, Any?, Any?) -> Any? {

    @JvmField
    var label: Int = 0

    @JvmField
    val caseIndex: Int

    /**
     * Holds the list in case 1 and the CloseableScope otherwise; only invoke sets it, on the new
     * instance.
     */
    @JvmField
    var value: Any? = null

    constructor(arity: Int, caseIndex: Int, completion: Continuation<*>?) : super(arity, completion) {
        this.caseIndex = caseIndex
    }

    /**
     * Any caseIndex other than 1 builds a case-2 lambda, and the second argument is then ignored.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        val unit: Any = Unit
        when (caseIndex) {
            1 -> {
                val list = first as List<*>?
                val index = (second as Number).toInt()
                val lambda = CoroutineLambda(3, 1, third as Continuation<*>?)
                lambda.value = list
                // the list index is carried in label
                lambda.label = index
                return lambda.invokeSuspend(unit)
            }
            else -> {
                val scope = first as CloseableScope?
                val lambda = CoroutineLambda(3, 2, third as Continuation<*>?)
                lambda.value = scope
                return lambda.invokeSuspend(unit)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended: Any = COROUTINE_SUSPENDED
        when (caseIndex) {
            1 -> {
                val list = value as List<*>?
                val index = label
                ResultUtils.throwOnFailure(result)
                // An out-of-range index gives null rather than throwing: index 5 on a
                // three-element list falls through to Empty, as does a null list.
                val info = list?.getOrNull(index) as MusicInfo?
                if (info != null) {
                    val category = info.category
                    if (category != null) {
                        return category
                    }
                }
                return NotificationCategory.Empty
            }
            else -> {
                when (label) {
                    0 -> {
                        ResultUtils.throwOnFailure(result)
                        val scope = value as CloseableScope
                        // Set before withContext so that, if it suspends, the resume enters step
                        // 1.
                        label = 1
                        if (!scope.closed.get()) {
                            return CoroutineUtils.withContext(scope.context, ScopeLaunchLambda(scope, null, 1), this)
                        }
                        error("This scope has already been closed.")
                    }
                    1 -> {
                        ResultUtils.throwOnFailure(result)
                        // Returns whatever value the resumed withContext call delivered.
                        return result
                    }
                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return null
            }
        }
    }
}
