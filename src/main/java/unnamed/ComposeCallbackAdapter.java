/*
 * Turns one object into several unrelated one-argument Compose callbacks: a constructor stores up
 * to three captured values and a kind code, and invoke casts those values and its argument to the
 * types that kind needs. Kind 11 records a measured height in dp into a map held in state, kind 12
 * copies animated alpha, scale and offset values into a graphics layer, and kind 13 either runs
 * tap feedback through the app's component or falls back to an action read from state. The three
 * slots have no fixed meaning, and each constructor fills them in its own order, so the kind and
 * the slot order must agree.
 */
package unnamed;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.animation.core.DecayAnimationSpec;
import androidx.compose.foundation.BasicTooltipState;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureContext;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.KeyCommand;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.TextFieldDelegate;
import androidx.compose.foundation.text.TextFieldKeyInput;
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.MouseSelectionObserver;
import androidx.compose.foundation.text.selection.SelectionAdjustment;
import androidx.compose.foundation.text.selection.SelectionGesturesKt;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.BottomAppBarState;
import androidx.compose.material3.DragHandleColors;
import androidx.compose.material3.DragHandleKt;
import androidx.compose.material3.DragHandleShapes;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.OutlinedTextFieldKt;
import androidx.compose.material3.SearchBarDefaults;
import androidx.compose.material3.SearchBarState;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.SwipeToDismissBoxState;
import androidx.compose.material3.SwipeToDismissBoxValue;
import androidx.compose.material3.TextFieldLabelPosition;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.TopAppBarState;
import androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.input.EditProcessor;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.IntSize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// One-argument callback shared by many call sites; kind selects the behaviour.
public final class ComposeCallbackAdapter implements Function1 {

    /**
     * Fixed at construction; invoke switches on it, and any value without a case throws instead of
     * doing nothing.
     */
    public final int kind;
    /**
     * What first, second and third hold depends on the kind, for example Density, KeyedItem and
     * MutableState for kind 11, or Context and two States for kind 13.
     */
    public final Object second;
    public final Object first;
    public final Object third;

    /**
     * The dispose action always goes to third.
     */
    public ComposeCallbackAdapter(ComposeAction onDispose, Object event, Object composeEvent, int kind) {
        this.kind = kind;
        third = onDispose;
        first = event;
        second = composeEvent;
    }

    /**
     * Stores the captured values in argument order, unlike the constructor above, which puts its
     * first argument in third and shifts the other two down.
     */
    public ComposeCallbackAdapter(Object lifecycleOwner, Object observer, Object dispatcher, int kind) {
        this.kind = kind;
        first = lifecycleOwner;
        second = observer;
        third = dispatcher;
    }

    /**
     * Always creates kind 3, with the Function1 in second and the two MutableStates in first and
     * third; invoke has no case 3, so calling it throws.
     */
    public ComposeCallbackAdapter(Function1 holder, MutableState actionHolder,
                                  MutableState anotherActionHolder) {
        kind = 3;
        second = holder;
        first = actionHolder;
        third = anotherActionHolder;
    }

    /**
     * The argument's type depends on the kind, for example an IntSize for 11 or an Offset for
     * 13; a mismatched argument fails with ClassCastException.
     */
    @Override
    public final Object invoke(Object fieldValue) {
        int kind = this.kind;
        // Never set to true; in kind 11 it makes a missing map entry count as a change, so the
        // first measurement for a key is always stored.
        boolean matched = false;
        Unit unit = Unit.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 11:
                {
                    Density density = (Density) first;
                    KeyedItem item = (KeyedItem) second;
                    MutableState state = (MutableState) third;
                    // The low 32 bits of the packed IntSize hold its height in pixels, and
                    // dividing by the density gives dp, so a height of 300 px at density 2.0
                    // becomes 150 dp.
                    float heightDp = (int) (((IntSize) fieldValue).getPackedValue() & 0xffffffffL) / density.getDensity();
                    Map current = (Map) state.getValue();
                    String key = item.key;
                    // A null result means the key has no height recorded yet; an equal stored
                    // value means the update is skipped and the state is left untouched.
                    Dp stored = (Dp) current.get(key);
                    // Store the measured height only when it is new or has changed.
                    if (stored != null ? stored.getValue() != heightDp : !matched) {
                        Map currentMap = (Map) state.getValue();
                        // The map is copied rather than changed in place, so the state receives a
                        // new instance while the previous map stays as it was for anything still
                        // reading it; LinkedHashMap keeps the existing key order.
                        Map updated = new LinkedHashMap<>(currentMap);
                        updated.put(key, ValueBoxes.dp(heightDp));
                        state.setValue(updated);
                    }
                    return unit;
                }
            case 12:
                {
                    State alpha = (State) first;
                    State scale = (State) second;
                    State offset = (State) third;
                    GraphicsLayerScope scope = (GraphicsLayerScope) fieldValue;
                    scope.setAlpha(((Number) alpha.getValue()).floatValue());
                    scope.setScaleX(((Number) scale.getValue()).floatValue());
                    // The same scale value feeds both axes, so the content grows or shrinks
                    // uniformly instead of stretching.
                    scope.setScaleY(((Number) scale.getValue()).floatValue());
                    // The offset state holds dp, while translationY takes pixels, so it is
                    // multiplied by the layer's density: 8 dp at density 2.5 moves the layer down
                    // 20 px.
                    scope.setTranslationY(((Dp) offset.getValue()).getValue() * scope.getDensity());
                    return unit;
                }
            case 13:
                {
                    Context context = (Context) first;
                    State enabled = (State) second;
                    State fallback = (State) third;
                    Offset offset = (Offset) fieldValue;
                    // The enabled state is unboxed here, so a null value throws
                    // NullPointerException; when it is false, the fallback action is read from its
                    // state at call time, so later changes to that state take effect without
                    // building a new callback.
                    if ((Boolean) enabled.getValue()) {
                        // The application context is used to look up the app-level component, and
                        // the tap feedback provider is asked for its object again on every call
                        // before perform runs.
                        Context applicationContext = context.getApplicationContext();
                        ((AppComponent) EntryPointLookup.get(
                                ApplicationContexts.resolve(applicationContext),
                                TapFeedbackEntryPoint.class)).tapFeedbackProvider.get()
                                .perform();
                    } else {
                        ((ComposeAction) fallback.getValue()).invoke();
                    }
                    return unit;
                }
            // Every kind other than 11, 12 and 13 lands here.
            default:
                throw new IllegalStateException("No callback of kind " + kind);
        }
    }
}
