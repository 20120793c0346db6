/*
 * Runs one of three behaviors chosen by kind: kind 1 composes a TextButton whose click action is
 * remembered across recompositions, kind 2 handles a drag step by accumulating the delta and
 * publishing a clamped offset, and any other kind composes a padded, rounded Card whose content is
 * a remembered composable lambda over the four captured values. The composable kinds first ask the
 * composer whether to run and skip the group otherwise, bracketing their work with trace start and
 * end calls.
 */
package unnamed;

import kotlin.ranges.RangesKt;

import android.util.DisplayMetrics;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.CardDefaults;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * One class serves three different lambdas. The four captured slots have a different type for each
 * kind, and invoke casts them accordingly. Passing the wrong types for a kind fails with
 * ClassCastException when invoke runs.
 * Kinds other than 1 and 2 draw the welcome card.
 */
public final class MultiLambda implements Function2 {
    /**
     * Meaning depends on kind: the click handler for kind 1, the FloatHolder accumulating drag
     * offset for kind 2, otherwise the ImageBitmap.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    /**
     * Builds the kind 2 drag handler; metrics goes into third and valueState into second, matching
     * the slots that case 2 reads.
     */
    public MultiLambda(FloatHolder offsetHolder, DisplayMetrics metrics, State state, MutableState valueState) {
        this.kind = 2;
        this.first = offsetHolder;
        this.third = metrics;
        this.fourth = state;
        this.second = valueState;
    }

    /**
     * General form: the caller supplies kind and must pass the types that branch casts to.
     */
    public MultiLambda(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    // The captured values are interpreted according to kind.
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int kind = this.kind;
        // Used only as the false result of the shouldExecute condition, which is therefore true
        // unless the low two flag bits equal 2; intValue 2 passes false, intValue 3 passes true.
        boolean defaultFlag = false;
        Unit unit = Unit.INSTANCE;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 1: {
                Function1 handler = (Function1) first;
                MutableState redState = (MutableState) second;
                MutableState greenState = (MutableState) third;
                MutableState blueState = (MutableState) fourth;
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                if (composer.shouldExecute((intValue & 3) != 2 ? true : defaultFlag, intValue & 1)) {
                    // Both trace calls sit behind isTraceInProgress, pairing the start with the
                    // end when tracing runs throughout.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2096149288, intValue, -1,
                                "com.example.smartisland.ui.sections.RgbColorPickerDialog.<anonymous> (CustomizationsSection.kt:425)");
                    }
                    // The SwitchAction is rebuilt only when handler changed or nothing is
                    // remembered yet; the three states are captured at that moment and not
                    // compared later.
                    boolean changed = composer.changed(handler);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        SwitchAction action = new SwitchAction(handler, redState, greenState, blueState, 3);
                        composer.updateRememberedValue(action);
                        remembered = action;
                    }
                    // The remembered action is the button's onClick; its label comes from the
                    // shared textButtonContent lambda.
                    ButtonKt.TextButton((ComposeAction) remembered, null, false, null, null, null, null, null, null,
                            ComposableLambdas.textButtonContent, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping keeps the previous composition of this group when shouldExecute
                    // says no.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                FloatHolder offsetHolder = (FloatHolder) first;
                DisplayMetrics metrics = (DisplayMetrics) third;
                State state = (State) fourth;
                MutableState valueState = (MutableState) second;
                PointerInputChange change = (PointerInputChange) arg1;
                float delta = (Float) arg2;
                // Throws NullPointerException for a null change before any state is touched.
                change.getClass();
                // The delta accumulates on every call, even when the gating state is false, so a
                // later publish reflects all earlier movement.
                offsetHolder.value += delta;
                // Only while the state holds true is the change consumed and the offset written
                // out.
                if (((Boolean) state.getValue()).booleanValue()) {
                    change.consume();
                    float offset = offsetHolder.value;
                    float density = metrics.density;
                    // Clamped to plus or minus 100 times density; with density 2.0 the bounds are
                    // -200 and 200, so an offset of 250 publishes 200.
                    valueState.setValue(RangesKt.coerceIn(offset, -100.0F * density, density * 100.0F));
                }
                return unit;
            }
            default: {
                ImageBitmap bitmap = (ImageBitmap) first;
                ComposeAction starAction = (ComposeAction) second;
                ComposeAction startAction = (ComposeAction) third;
                ComposeAction communityAction = (ComposeAction) fourth;
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                if (composer.shouldExecute((intValue & 3) != 2 ? true : defaultFlag, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1530547080, intValue, -1,
                                "com.example.smartisland.ui.WelcomeDialog.<anonymous> (SmartIslandHomeScreen.kt:1184)");
                    }
                    // Width is 90 percent of the available space, then 16 dp of padding on every
                    // side.
                    Modifier modifier = PaddingKt.padding_3ABfNKs(
                            SizeKt.fillMaxWidth(Modifier.Companion, 0.9F), Dp.constructor_impl(16.0F));
                    RoundedCornerShape shape = RoundedCornerShapeKt
                            .RoundedCornerShape_0680j_4(Dp.constructor_impl(24.0F));
                    CardDefaults defaults = CardDefaults.INSTANCE;
                    // The theme's surface color is passed as the card's first color argument, with
                    // the other three given as 0L.
                    long surface_0d7_KjU = ComposeMaterialBridgesKt.getSurface_0d7_KjU(
                            MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable));
                    int defaultsStable = CardDefaults.$stable;
                    // Builds the card with 24 dp rounded corners and 8 dp elevation; its content
                    // is a remembered composable lambda wrapping a kind 1 ComposeSwitchLambda2
                    // over the bitmap and the three actions.
                    CardKt.Card(modifier, shape,
                            CardBridgesKt.cardColors_ro_MJ88(defaults, surface_0d7_KjU, 0L, 0L, 0L, composer, defaultsStable << 12, 14),
                            CardBridgesKt.cardElevation_aqJV_2Y(defaults, Dp.constructor_impl(8.0F), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                                    composer, defaultsStable << 18 | 6, 62),
                            null,
                            (Function3) ComposableLambdaKt.rememberComposableLambda(1980171770, true,
                                    new ComposeSwitchLambda2(bitmap, starAction, startAction, communityAction, 1),
                                    composer, 54),
                            composer, 196614, 16);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
