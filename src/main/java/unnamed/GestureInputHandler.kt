/*
 * Installs one of three pointer-gesture detectors, chosen by kind, and passes each gesture
 * callback to separate handler objects built from the stored fields. The four untyped fields mean
 * different things for each kind and are cast inside invoke, so a mismatch between kind and the
 * field types fails with ClassCastException only when input handling starts. Each detector
 * suspends and keeps listening until the pointer-input coroutine is cancelled.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

class GestureInputHandler(
    val stateHolder: Any,
    val stateRef: State<*>,
    val payload: Any,
    val kind: Int,
) : PointerInputEventHandler {
    /**
     * Builds the vertical-drag variant: kind 0, with the density carried in payload.
     */
    constructor(stateHolder: MutableState<*>, density: Density, stateRef: MutableState<*>) :
        this(stateHolder, stateRef, density, 0)

    override suspend fun PointerInputScope.invoke() {
        when (kind) {
            0 -> {
                val state = stateHolder as MutableState<Any?>
                val onChange = StateSetterLambda(state, 7)
                val density = payload as Density
                val linkedState = stateRef as MutableState<*>

                detectVerticalDragGestures(
                    onDragStart = { onChange(it) },
                    onDragEnd = DragEndHandler(density, state, linkedState, 4),
                    onDragCancel = DragCancelHandler(
                        state,
                        6
                    )
                    ,
                    onVerticalDrag = VerticalDragHandler(
                        state,
                        3
                    ),
                )
            }

            1 -> {
                // For taps, stateHolder must hold a Context and payload a State, while stateRef is
                // passed on unchanged.
                val ctx = stateHolder as Context
                val state = payload as State<*>
                // A new ComposeCallbackAdapter is created for every tap and receives the tap
                // position.
                detectTapGestures(
                    onTap = { ComposeCallbackAdapter(
                        ctx,
                        stateRef,
                        state,
                        13
                    ).invoke(it) }
                )
            }

            else -> {
                val state = stateHolder as MutableState<*>
                val linkedState = stateRef as MutableState<*>
                // The start and drag handlers get this PointerInputScope itself. Here payload must
                // be a one-argument function, and it is passed only to the end handler.
                val onStart = DragStartHandler(this, state, linkedState, 3)
                @Suppress("UNCHECKED_CAST")
                val dragCallback = payload as (Any?) -> Any?

                detectDragGestures(
                    onDragStart = onStart,
                    onDragEnd = DragEndHandler(dragCallback, state, linkedState, 18),
                    onDragCancel = DragCancelHandler(
                        state,
                        18
                    )
                    , onDrag = DragHandler(14, this, linkedState)
                )
            }
        }
    }
}
