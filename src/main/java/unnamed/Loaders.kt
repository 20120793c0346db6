/*
 * Adapts mappers, setters and background loads to the function types that Compose and coroutine
 * code expect. Two small wrappers delegate to indexed mappers or setters and cast what they get
 * back. Two suspend loaders, run with a coroutine scope, fetch the app list and an app icon.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A slide offset of the tab transition ([IndexedMapper] 21 keeps it, 22 and 23 negate it). */
class SlideOffsetLambda(index: Int) : (Int) -> Int {
    private val mapper = IndexedMapper(index)

    /**
     * The cast throws if the mapper returns anything but an Int.
     */
    override fun invoke(offset: Int): Int = mapper.invoke(offset) as Int
}

/** The per-frame callback of a spring animation: copies its value into [state] ([StateSetterLambda] 13/14). */
class StateUpdateLambda(state: MutableState<*>, kind: Int) : (Animatable<Float, AnimationVector1D>) -> Unit {
    @Suppress("UNCHECKED_CAST")
    private val setter = StateSetterLambda(state as MutableState<Any?>, kind)

    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        setter.invoke(animatable)
    }
}

/**
 * The App shortcuts list load ([AppListLoader]) for [ContextStateProducer], which runs it on a background
 * dispatcher; [variant] is only passed through.
 */
class ContextValueLoader(
    private val context: Context,
    completion: Continuation<*>?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is ignored; the result is whatever queryApps returns for the context.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = AppListLoader.queryApps(context)
}

/** Loads the icon of the app whose package name [state] holds, or null when it is not installed. */
class ContextStateTask(
    private val context: Context?,
    private val state: State<*>?,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): ImageBitmap? {
        // A null state or a non-String value gives null before the package manager is used.
        val packageName = state?.value as? String ?: return null
        return try {
            // context must be non-null here, or !! throws; toBitmap rasterizes the drawable at its
            // intrinsic size.
            context!!.packageManager.getApplicationIcon(packageName).toBitmap().asImageBitmap()
        } catch (e: PackageManager.NameNotFoundException) {
            // An uninstalled package yields null instead of failing the load.
            null
        }
    }
}
