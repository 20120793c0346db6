/*
 * Bundles a modal bottom sheet's arguments into final fields for later invocation; invoke reads
 * only the kind and windowInsets slots, casting windowInsets along with the composer and flag
 * arguments, so the other fields are stored but never consulted here.
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.ModalBottomSheetProperties;
import androidx.compose.material3.ModalBottomSheet_androidKt;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures all modal bottom sheet arguments. invoke replays none of them: it only checks the
 * window insets, composer and flags it is restarted with, and returns Unit.
 */
public final class ModalBottomSheetLambda implements Function2 {
    public final ComposeAction onDismissRequest;
    public final SheetState sheetState;
    public final ComposeFunction3 content;
    public final ModalBottomSheetProperties properties;
    /**
     * changed, changed1 and changed2 are held as plain ints; invoke reads none of them.
     */
    public final int changed2;
    public final float sheetMaxWidth;
    public final Shape shape;
    public final long containerColor;
    public final long contentColor;
    /**
     * Typed Object because its expected type depends on kind: kind 0 casts it to Function2 and
     * every other kind to WindowInsets, so a mismatch throws ClassCastException in invoke.
     */
    public final Object windowInsets;
    public final Modifier modifier;
    public final int changed;
    public final float tonalElevation;
    public final int changed1;
    public final long scrimColor;
    public final Function2 dragHandle;
    /**
     * Picks the branch in invoke; 0 is the only value treated specially.
     */
    public final int kind;

    /**
     * Stores every argument as given without checks; null values are accepted here, and only
     * windowInsets is ever cast.
     */
    public ModalBottomSheetLambda(ComposeAction onDismissRequest, Modifier modifier, SheetState sheetState,
            float sheetMaxWidth, Shape shape, long containerColor, long contentColor, float tonalElevation,
            long scrimColor, Function2 dragHandle, Object windowInsets, ModalBottomSheetProperties properties,
            ComposeFunction3 content, int changed, int changed1, int changed2, int kind) {
        this.kind = kind;
        this.onDismissRequest = onDismissRequest;
        this.modifier = modifier;
        this.sheetState = sheetState;
        this.sheetMaxWidth = sheetMaxWidth;
        this.shape = shape;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.tonalElevation = tonalElevation;
        this.scrimColor = scrimColor;
        this.dragHandle = dragHandle;
        this.windowInsets = windowInsets;
        this.properties = properties;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    /**
     * arg1 must be a Composer and arg2 an Integer; a null arg2 fails on unboxing with
     * NullPointerException, and either branch returns Unit afterwards.
     */
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0: {
                Function2 windowInsets = (Function2) this.windowInsets;
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                break;
            }
            default: {
                WindowInsets windowInsets = (WindowInsets) this.windowInsets;
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
