package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/** Puts a drag state back to its resting value, whatever type it holds. */
@Suppress("UNCHECKED_CAST")
private fun MutableState<*>.resetDrag() {
    val state = this as MutableState<Any?>
    state.value = when (state.value) {
        is Offset -> Offset.Zero
        is Boolean -> false
        else -> 0f
    }
}

/**
 * onDragEnd of [GestureInputHandler]. Kind 4 (vertical drag; payload a [Density]): a drag past 60dp
 * sets the linked flag, true for a downward drag and false for an upward one. Kind 18 (free drag;
 * payload a callback): hands the total drag held in the linked state to the callback. Both then
 * reset the drag state.
 */
class DragEndHandler(
    private val payload: Any,
    private val state: MutableState<*>,
    private val linked: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 4) {
            val offset = state.value as Float
            val threshold = with(payload as Density) { 60.dp.toPx() }
            if (kotlin.math.abs(offset) > threshold) (linked as MutableState<Any?>).value = offset > 0f
        } else {
            (payload as (Any?) -> Any?).invoke(linked.value)
            linked.resetDrag()
        }
        state.resetDrag()
    }
}

/** onDragCancel of [GestureInputHandler]: drops the drag without acting on it (kinds 6 and 18). */
class DragCancelHandler(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    override fun invoke() = state.resetDrag()
}

/** onVerticalDrag of [GestureInputHandler] (kind 3): adds each vertical step to the Float drag state. */
class VerticalDragHandler(private val state: MutableState<*>, private val kind: Int) : (PointerInputChange, Float) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        (state as MutableState<Float>).value += dragAmount
    }
}

/** onDragStart of the free drag (kind 3): marks the drag as running and starts the total at zero. */
class DragStartHandler(
    private val scope: PointerInputScope,
    private val state: MutableState<*>,
    private val linked: MutableState<*>,
    private val kind: Int,
) : (Offset) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(start: Offset) {
        (state as MutableState<Any?>).value = if (state.value is Boolean) true else 0f
        (linked as MutableState<Any?>).value = Offset.Zero
    }
}

/** onDrag of the free drag (kind 14): adds each step to the total, kept within the gesture area. */
class DragHandler(
    private val kind: Int,
    private val scope: PointerInputScope,
    private val linked: MutableState<*>,
) : (PointerInputChange, Offset) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        val halfW = scope.size.width / 2f
        val halfH = scope.size.height / 2f
        val total = (linked.value as? Offset ?: Offset.Zero) + dragAmount
        (linked as MutableState<Any?>).value =
            Offset(total.x.coerceIn(-halfW, halfW), total.y.coerceIn(-halfH, halfH))
    }
}

/** onTap of [TapGestureHandler] kind 0: runs the click. */
class TapLambdaWrapper(private val kind: Int, private val click: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = click()
}

/** onTap of [TapGestureHandler] kind 1: hands the tap position on, clearing the pressed flag first. */
class PositionTapHandler(
    private val scope: PointerInputScope,
    private val callback: (Offset) -> Unit,
    private val pressed: MutableState<Boolean>,
    private val kind: Int,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        pressed.value = false
        callback(offset)
    }
}

/** The outlined lerp of the drawers. */
object DrawMath {
    /** `(a - b) * t + c`: with c = b, the point at fraction t from b to a. */
    @JvmStatic
    fun interpolate(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c
}

/** Small readers and the bodies of the remembered drag, scroll and colour lambdas. */
object AnimationHelpers {
    @JvmStatic
    fun readValue(state: State<Float>): Float = state.value

    /** Fills the scope with the colour held in [state], unless it is unspecified. */
    @JvmStatic
    fun fillColor(state: State<*>, scope: DrawScope): Unit {
        val color = state.value as Color
        if (color != Color.Unspecified) scope.drawRect(color)
    }

    /** Hands [delta] to the latest callback held in [state], as remembered drag and scroll states do. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun forwardDelta(state: State<*>, delta: Any?): Any? = (state.value as (Any?) -> Any?).invoke(delta)
}
