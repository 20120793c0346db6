/*
 * Small callable classes serve as click, state, layer and pointer handlers for the home and
 * settings screens. Most pick their branch from an integer kind, so each kind must be paired with
 * a callback or state of the type that branch casts to. The objects below hold composable button
 * contents and detail bodies, created once when first used, so screens pass the same lambda
 * instance on every recomposition. The slot helper turns Java composable lambdas into those slots.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.LocalShipping
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Navigation
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Runs quick-test action [index] of [actions] (see [ButtonActions.run]); the Home tab's button clicks. */
class QuickTestClick(private val actions: ButtonActions, private val index: Int) : () -> Unit {
    /**
     * The meaning of the index lives entirely in ButtonActions.run; this class only stores it.
     */
    override fun invoke() = actions.run(index)
}

/**
 * A click: kind 6 hands the Home tab to [callback], 7 the Settings tab (the bottom bar's items, a
 * `(tab) -> Unit`); any other kind runs [callback] as a plain click (a `() -> Unit`, or a
 * one-argument callback given null).
 */
class ClickAction(private val callback: Any, private val kind: Int) : () -> Unit {
    /**
     * Any kind other than 6 and 7 tests for Function0 first; otherwise the callback is called with
     * null, so a (String?) -> Unit receives null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = when (kind) {
        // Kinds 6 and 7 need a one-argument callback. The cast is checked against the function's
        // arity, so a () -> Unit here throws ClassCastException.
        6 -> (callback as (Any?) -> Unit)(BottomBarTab.Home)
        7 -> (callback as (Any?) -> Unit)(BottomBarTab.Settings)
        else -> if (callback is Function0<*>) (callback as () -> Unit)() else (callback as (Any?) -> Unit)(null)
    }
}

/**
 * A state change of the settings screens. Kinds 2 to 9 are the detail screens' back actions: they
 * close the open section ([first] and [second] are the expanded and selected sections). Kinds 0 and
 * 1 are the gesture guide's floating-window demo ([first]: window shown, [second]: app opened):
 * 0 opens the app from the window, 1 closes the window.
 */
class StateAction(private val first: MutableState<*>, private val second: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Kinds 0 and 1 are the only exact matches; any other value, not just 2 to 9, clears both
        // sections.
        when (kind) {
            // Opening the app from the window also closes the window. Kind 1 only closes it and
            // leaves second untouched.
            0 -> {
                (first as MutableState<Boolean>).value = false
                (second as MutableState<Boolean>).value = true
            }
            1 -> (first as MutableState<Boolean>).value = false
            else -> {
                (first as MutableState<SelectedItem?>).value = null
                (second as MutableState<SelectedItem?>).value = null
            }
        }
    }
}

/** Flips a grouped settings card's expanded flag (kinds 13 to 16, one per card). */
class ToggleAction(private val expanded: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Reads, then writes, so each call flips the flag once; two calls before recomposition
        // return it to its first value.
        expanded.value = !expanded.value
    }
}

/** The bounce modifier's layer: scales the content by the animated [scale]. */
class ScaleLayerBlock(private val scale: State<Float>, private val kind: Int) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // The same factor on both axes keeps proportions. Scaling is about the layer's transform
        // origin, which is the centre unless set elsewhere. Scale is read each time the block
        // runs, so it tracks the animation.
        layer.scaleX = scale.value
        layer.scaleY = scale.value
    }
}

/** The bounce modifier's input: [pressed] holds while a finger is down; a tap runs [onClick]. */
class ClickHandler(private val pressed: MutableState<Boolean>, private val onClick: () -> Unit) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // tryAwaitRelease returns on release and on cancellation alike, so pressed is cleared even
        // when the gesture is cancelled. onTap fires only for a completed tap.
        detectTapGestures(
            onPress = {
                pressed.value = true
                tryAwaitRelease()
                pressed.value = false
            },
            onTap = { onClick() },
        )
    }
}

/** Icon, 6 dp gap and a 12 sp label: the look of a quick test button's content. */
@Composable
private fun TestButtonLabel(icon: ImageVector, label: String) {
    // Sized for the compact test buttons: a 16 dp icon and 12 sp text, with the button's row
    // laying them out side by side.
    Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text(label, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

/** A Java composable lambda of (scope, composer, changed) as a composable content slot. */
@Suppress("UNCHECKED_CAST")
private fun <T> slot(key: Int, body: ComposeFunction3): T = composableLambdaInstance(key, false, body) as T

/** The quick test buttons' contents (rows of two, then the clear button) and the detail screens' bodies. */
object ButtonContent {
    /**
     * Each label lambda is created once with the object, so the buttons get the same content
     * instance across recompositions.
     */
    val row1Start: @Composable RowScope.() -> Unit = { TestButtonLabel(Icons.Rounded.Call, "Call") }
    val row1End: @Composable RowScope.() -> Unit = { TestButtonLabel(Icons.Rounded.MusicNote, "Music") }
    val row2Start: @Composable RowScope.() -> Unit = { TestButtonLabel(Icons.Rounded.Notifications, "Notification") }
    val row2End: @Composable RowScope.() -> Unit = { TestButtonLabel(Icons.Rounded.Navigation, "Navigation") }
    val row3Start: @Composable RowScope.() -> Unit = { TestButtonLabel(Icons.Rounded.BatteryChargingFull, "Battery") }
    val row3End: @Composable RowScope.() -> Unit = { TestButtonLabel(Icons.Rounded.LocalShipping, "Live activity") }
    /**
     * The last row and the outlined button come from ComposeSlotLambda variants 0 to 2 through
     * slot. Each has its own key, so the composer keeps their groups apart.
     */
    val row4Start: @Composable RowScope.() -> Unit = slot(-1204815001, ComposeSlotLambda(0))
    val row4End: @Composable RowScope.() -> Unit = slot(-1204815002, ComposeSlotLambda(1))
    val outlined: @Composable RowScope.() -> Unit = slot(-1204815003, ComposeSlotLambda(2))

    /**
     * Detail screen bodies as ColumnScope content; each only calls its section composable.
     */
    val gestureGuide: @Composable ColumnScope.() -> Unit = { GestureGuide() }
    val helpFeedback: @Composable ColumnScope.() -> Unit = { SupportSection() }
    val aboutSmartIsland: @Composable ColumnScope.() -> Unit = { AboutSection() }
}

/** The welcome page's button contents: Star on GitHub and Telegram (ComposeSlotLambda 3 and 4), and Get started. */
object HomeScreenComposables {
    /**
     * Its key differs from every other slot key in this file, so no two Java slots share a group.
     */
    val starButtonContent: @Composable RowScope.() -> Unit = slot(-1204815004, ComposeSlotLambda(3))
    /**
     * Text first, then an 8 dp gap and an 18 dp forward arrow.
     */
    val getStartedButtonContent: @Composable RowScope.() -> Unit = {
        Text("Get started", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(8.dp))
        Icon(Icons.AutoMirrored.Rounded.ArrowForward, contentDescription = null, modifier = Modifier.size(18.dp))
    }
    val communityButtonContent: @Composable RowScope.() -> Unit = slot(-1204815005, ComposeSlotLambda(4))
}

/** The bottom bar's icons and labels. */
object HomeScreenSingletons {
    /**
     * The icon's contentDescription gives accessibility services a name, while the separate label
     * composable is plain text.
     */
    val homeIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Home, contentDescription = "Home") }
    val homeLabel: @Composable () -> Unit = { Text("Home") }
    val settingsIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Settings, contentDescription = "Settings") }
    val settingsLabel: @Composable () -> Unit = { Text("Settings") }
}

/** The gesture guide demo window's close icon and its "open app" button content. */
object GesturesSectionSingletons {
    /**
     * Close icon tinted with the theme primary, with a description for accessibility.
     */
    val iconButtonContent: @Composable () -> Unit = {
        Icon(Icons.Rounded.Close, contentDescription = "Close", tint = MaterialTheme.colorScheme.primary)
    }
    /**
     * The open-app button shows only a 10 dp icon, so its contentDescription is the button's only
     * label.
     */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Rounded.OpenInNew, contentDescription = "Open app", modifier = Modifier.size(10.dp))
    }
}
