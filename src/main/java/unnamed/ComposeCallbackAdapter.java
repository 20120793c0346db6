package unnamed;

import android.content.Context;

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
import androidx.compose.material3.EnterAlwaysSearchBarScrollBehavior;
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

// One-argument callback shared by many call sites; switching_field selects the behaviour.
public final class ComposeCallbackAdapter implements Function1 {

    /**
     * Which slot holds which argument differs per constructor, so each case in invoke must read
     * the slots in the order its constructor stored them.
     */
    public final int switching_field;
    public final Object second;
    public final Object first;
    public final Object third;

    /**
     * Always creates kind 16, which reads the owner from first, the state from third and the
     * callback from second.
     */
    public ComposeCallbackAdapter(LifecycleOwner lifecycleOwner, LifecycleState state, Function1 callback) {
        switching_field = 16;
        first = lifecycleOwner;
        third = state;
        second = callback;
    }

    /**
     * The dispose action always goes to third, which cases 10 and 18 read as a ComposeAction.
     */
    public ComposeCallbackAdapter(ComposeAction onDispose, Object event, Object composeEvent, int kind) {
        switching_field = kind;
        third = onDispose;
        first = event;
        second = composeEvent;
    }

    public ComposeCallbackAdapter(Object lifecycleOwner, Object observer, Object dispatcher, int kind) {
        switching_field = kind;
        first = lifecycleOwner;
        second = observer;
        third = dispatcher;
    }

    /**
     * Always creates kind 3; case 3 reads second as the Function1 and first and third as the two
     * MutableStates.
     */
    public ComposeCallbackAdapter(Function1 holder, MutableState actionHolder,
                                  MutableState anotherActionHolder) {
        switching_field = 3;
        second = holder;
        first = actionHolder;
        third = anotherActionHolder;
    }

    /**
     * The argument's type depends on the kind, for example an IntSize for 11 or a Throwable for
     * 21; a mismatched argument fails with ClassCastException.
     */
    @Override
    public final Object invoke(Object fieldValue) {
        int kind = this.switching_field;
        boolean matched = false;
        // Cases that do their work inline all return Unit.
        Unit unit = Unit.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return AccessibilityServiceStateProvider_androidKt.b((LifecycleOwner) first, (Function1) second,
                        (ComposeAction) third, (DisposableEffectScope) fieldValue);
            case 1:
                return AppBarKt.x((FloatHolder) first, (TopAppBarState) second, (FloatHolder) third,
                        (AnimationScope) fieldValue);
            case 2:
                return AppBarKt.e((FloatHolder) first, (BottomAppBarState) second, (FloatHolder) third,
                        (AnimationScope) fieldValue);
            case 3:
                return BasicTextFieldKt.t((Function1) second, (MutableState) first, (MutableState) third,
                        (TextFieldValue) fieldValue);
            case 4:
                return BasicTooltipKt.d((String) first, (LaunchScope) second, (TooltipState) third,
                        (SemanticsPropertyReceiver) fieldValue);
            case 5:
                return androidx.compose.foundation.BasicTooltipKt.c((String) first, (LaunchScope) second,
                        (BasicTooltipState) third, (SemanticsPropertyReceiver) fieldValue);
            case 6:
                return CoreTextFieldKt.g((LegacyTextFieldState) first, (TextFieldValue) second, (OffsetMapping) third,
                        (DrawScope) fieldValue);
            case 7:
                return DefaultTextContextMenuDropdownProvider_androidKt.j((TextContextMenuData) first, (Context) second,
                        (TextContextMenuSession) third, (ContextMenuScope) fieldValue);
            case 8:
                return DragHandleKt.b((DragHandleShapes) first, (State) second, (MutableState) third,
                        (GraphicsLayerScope) fieldValue);
            case 9:
                return DragHandleKt.a((DragHandleColors) first, (State) second, (MutableState) third,
                        (DrawScope) fieldValue);
            case 10:
                return ((EnterAlwaysSearchBarScrollBehavior.Companion) null)
                        .a((ComposeAction) third, (AnimationSpec) first, (DecayAnimationSpec) second, (List) fieldValue);
            case 11:
                {
                    Density density = (Density) first;
                    KeyedItem item = (KeyedItem) second;
                    MutableState state = (MutableState) third;
                    // IntSize keeps the width in the high 32 bits and the height in the low 32, so
                    // masking gives the height in pixels. For example, 0x000001F4000000C8 gives
                    // 200 px, which is 100 dp at density 2.0.
                    float heightDp = density.toDp_u2uoSUM((int) (((IntSize) fieldValue).unbox_impl() & 0xffffffffL));
                    Map current = (Map) state.getValue();
                    String key = item.key;
                    Dp stored = (Dp) current.get(key);
                    // Store the measured height only when it is new or has changed.
                    if (stored != null ? !Dp.equals_impl0(stored.unbox_impl(), heightDp) : !matched) {
                        Map currentMap = (Map) state.getValue();
                        // Writes a fresh LinkedHashMap, which keeps the existing key order and
                        // gives the state a new value instead of changing the map other readers
                        // may still hold.
                        Map updated = new LinkedHashMap<>(currentMap);
                        updated.put(key, Dp.box_impl(heightDp));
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
                    // Scale goes to both axes, so the content grows or shrinks evenly.
                    scope.setAlpha(((Number) alpha.getValue()).floatValue());
                    scope.setScaleX(((Number) scale.getValue()).floatValue());
                    scope.setScaleY(((Number) scale.getValue()).floatValue());
                    // The offset state is in dp, but the layer translates in pixels, so it is
                    // converted with the scope's density.
                    scope.setTranslationY(scope.toPx_0680j_4(((Dp) offset.getValue()).unbox_impl()));
                    return unit;
                }
            case 13:
                {
                    Context context = (Context) first;
                    State enabled = (State) second;
                    State fallback = (State) third;
                    Offset offset = (Offset) fieldValue;
                    // The service path runs only while the flag is true; otherwise the current
                    // fallback action is read at call time and invoked.
                    if ((Boolean) enabled.getValue()) {
                        Context applicationContext = context.getApplicationContext();
                        ((AppService) ((AppComponent) (AppEntryPoint) EntryPointLookup.get(
                                ApplicationContexts.resolve(applicationContext.getApplicationContext()),
                                AppEntryPoint.class)).serviceProvider.get())
                                .perform();
                    } else {
                        ((ComposeAction) fallback.getValue()).invoke();
                    }
                    return unit;
                }
            case 14:
                return LazyStaggeredGridMeasureKt.a((List) first, (LazyStaggeredGridMeasureContext) second,
                        (LazyLayoutMeasureScope) third, (Placeable.PlacementScope) fieldValue);
            case 15:
                return LazyStaggeredGridMeasureKt.c((LazyStaggeredGridMeasureContext) first, (ArrayList) second,
                        (LazyLayoutMeasureScope) third, (Placeable.PlacementScope) fieldValue);
            case 16:
                {
                    LifecycleOwner lifecycleOwner = (LifecycleOwner) first;
                    LifecycleState state = (LifecycleState) third;
                    Function1 callback = (Function1) second;
                    DisposableEffectScope scope = (DisposableEffectScope) fieldValue;
                    // The holder is shared by the observer and the returned disposable, so both
                    // see the same stored value.
                    ObjectHolder holder = new ObjectHolder();
                    StateChangeObserver observer = new StateChangeObserver(state, holder, callback);
                    // The observer stays registered until the returned disposable is run, which
                    // the effect does when it leaves composition.
                    lifecycleOwner.getLifecycle().addObserver(observer);
                    return new ObserverDisposable(lifecycleOwner, observer, holder);
                }
            case 17:
                return ModalBottomSheetKt.h((LaunchScope) first, (SheetState) second, (ComposeAction) third,
                        (Float) fieldValue);
            case 18:
                return OutlinedTextFieldKt.d((ComposeAction) third, (PaddingValues) first, (Alignment.Horizontal) second,
                        (ContentDrawScope) fieldValue);
            case 19:
                return SearchBarDefaults.h((String) first, (SearchBarState) second, (String) third,
                        (SemanticsPropertyReceiver) fieldValue);
            case 20:
                return SelectionGesturesKt.c((MouseSelectionObserver) first, (SelectionAdjustment) second,
                        (BooleanHolder) third, (PointerInputChange) fieldValue);
            case 21:
                {
                    CloseHandler handler = (CloseHandler) first;
                    ChannelHolder channelHolder = (ChannelHolder) second;
                    UndeliveredHandler undeliveredHandler = (UndeliveredHandler) third;
                    Throwable cause = (Throwable) fieldValue;
                    // The close handler runs before the channel is closed.
                    handler.invoke(cause);
                    MessageChannel channel = (MessageChannel) channelHolder.channel;
                    // Closing first stops new sends, so the drain below cannot keep receiving
                    // fresh elements.
                    channel.close(false, cause);
                    // Hand every element still queued to the undelivered-element handler.
                    while (true) {
                        Object element = ChannelResults.valueOrNull(channel.tryReceive());
                        // A null from valueOrNull means nothing was received, which ends the
                        // drain.
                        if (element == null) {
                            return unit;
                        }
                        undeliveredHandler.invoke(element, cause);
                    }
                }
            case 22:
                {
                    Context context = (Context) first;
                    LaunchScope scope = (LaunchScope) second;
                    ToggleState state = (ToggleState) third;
                    boolean booleanValue = (Boolean) fieldValue;
                    if (booleanValue) {
                        // The context is enabled only when the value turns on; turning off skips
                        // this but still launches the task.
                        ContextHelper.enable(context);
                    }
                    // The task is launched with the new value in both cases, so the state follows
                    // every toggle.
                    CoroutineBuilders.launch(scope, null, null, new SuspendTask(state, booleanValue, null, 6), 3);
                    return unit;
                }
            case 23:
                {
                    Density density = (Density) first;
                    Function1 positionalThreshold = (Function1) second;
                    Function1 velocityThreshold = (Function1) third;
                    return ((SwipeToDismissBoxState.Companion) null).a((SwipeToDismissBoxValue) fieldValue, density,
                            positionalThreshold, velocityThreshold);
                }
            case 24:
                return ((TextFieldDelegate.Companion) null).a((EditProcessor) first, (Function1) second,
                        (ObjectHolder) third, (List) fieldValue);
            case 25:
                return TextFieldImplKt.i((TextFieldLabelPosition) first, (State) second, (MutableState) third,
                        (Size) fieldValue);
            case 26:
                return TextFieldKeyInput.g((KeyCommand) first, (TextFieldKeyInput) second, (BooleanHolder) third,
                        (TextFieldPreparedSelection) fieldValue);
            case 27:
                return TextFieldSelectionManagerKt.g((State) first, (TextFieldSelectionManager) second,
                        (ContextMenuState) third, (ContextMenuScope) fieldValue);
            case 28:
                return TextFieldSelectionManager_androidKt.i((TextFieldSelectionManager) first, (LaunchScope) second,
                        (Context) third, (TextContextMenuBuilderScope) fieldValue);
            // Every kind not matched above, including any value over 28, lands here.
            default:
                return TextFieldSelectionState.l((LongHolder) first, (TextFieldSelectionState) second,
                        (LongHolder) third, (Offset) fieldValue);
        }
    }
}
