/*
 * Serves as a produceState coroutine body, driven by a label state machine. invoke builds a fresh
 * instance that carries the scope. At label 0 it runs ContextValueLoader on Dispatchers.IO through
 * CoroutineUtils.withContext. If that returns at once, the value is stored immediately. Otherwise
 * the coroutine suspends, and the resumed result is stored at label 1.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.ProduceStateScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Dispatchers

/**
 * Sets the produced state to what [ContextValueLoader] loads from [context] on a background dispatcher.
 */
class ContextStateProducer(
    val appContext: Context,
    completion: Continuation<*>?,
    val variant: Int,
) : SuspendLambdaBase(2, completion),
    (Any?, Any?) -> Any? {

    /**
     * Holds the scope handed to create until the first step moves it into producerScope.
     */
    var savedScope: Any? = null

    var producerScope: ProduceStateScope<Any?>? = null

    var label = 0

    /**
     * Each start gets its own instance, so one producer can be launched many times without sharing
     * label or scope. appContext and variant are copied over.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<Unit> {
        val producer = ContextStateProducer(appContext, completion, variant)
        producer.savedScope = value
        return producer as Continuation<Unit>
    }

    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(
            scope as ProduceStateScope<Any?>,
            completion as Continuation<*>?
        ) as ContextStateProducer).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                val produceScope = savedScope as ProduceStateScope<Any?>
                val dispatcher = Dispatchers.IO
                val block = ContextValueLoader(appContext, null, variant)
                // The scope is moved into producerScope and label is set to 1 before withContext
                // runs. A resume then takes branch 1 with the scope still reachable.
                savedScope = null
                producerScope = produceScope
                label = 1
                val value = CoroutineUtils.withContext(dispatcher, block, this)
                if (value == suspended) {
                    return suspended
                }
                produceScope.value = value
                return Unit
            }

            // A resumed result is the loaded value itself, unless it carries a failure, which
            // throwOnFailure rethrows.
            1 -> {
                val produceScope = producerScope!!
                ResultUtils.throwOnFailure(result)
                produceScope.value = result
                return Unit
            }

            else -> {
                error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }
}
