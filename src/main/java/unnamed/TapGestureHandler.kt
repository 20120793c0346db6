/*
 * Supplies pointer-input handling that picks one of two tap detectors, depending on which public
 * constructor built it. Kind 0 tracks presses into the pressed state through PressSettingsHandler
 * and runs a ClickAction on tap. Kind 1 hands the tap position to PositionTapHandler.
 */
package unnamed

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureHandler private constructor(private val kind: Int, private val pressed: MutableState<Boolean>, private val callback: Any) : PointerInputEventHandler {
    constructor(pressed: MutableState<Boolean>, callback: ClickAction) : this(0, pressed, callback)

    constructor(pressed: MutableState<Boolean>, callback: (Offset) -> Unit) : this(1, pressed, callback)

    override suspend fun PointerInputScope.invoke() {
        // The callback is stored as Any and cast back here, so each kind must match the callback
        // type its constructor accepted.
        when (kind) {
            0 -> detectTapGestures(
                onPress = PressSettingsHandler(pressed, null) as suspend PressGestureScope.(Offset) -> Unit,
                onTap = TapLambdaWrapper(2, callback as ClickAction)
            )

            else -> detectTapGestures(
                onTap = PositionTapHandler(this, callback as (Offset) -> Unit, pressed, 2)
            )
        }
    }
}
