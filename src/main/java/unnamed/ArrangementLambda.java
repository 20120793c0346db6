package unnamed;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

/**
 * Kinds 0 to 3 align the same way; any other kind gives a wrap-content offset. Cases 0 to 3 cast
 * size to Integer and the default casts it to IntSize. The caller must pass the type that matches
 * kind or the cast throws.
 */
public final class ArrangementLambda implements Function2 {
    public final Alignment.Horizontal alignment;
    public final int kind;

    public ArrangementLambda(Alignment.Horizontal horizontal, int kind) {
        this.kind = kind;
        this.alignment = horizontal;
    }

    @Override
    public final Object invoke(Object size, Object layoutDirection) {
        int kind = this.kind;
        Alignment.Horizontal horizontal = this.alignment;
        switch (kind) {
            case 0:
                return horizontal.align(0, (Integer) size, (LayoutDirection) layoutDirection);
            case 1:
                return horizontal.align(0, (Integer) size, (LayoutDirection) layoutDirection);
            case 2:
                return horizontal.align(0, (Integer) size, (LayoutDirection) layoutDirection);
            case 3:
                return horizontal.align(0, (Integer) size, (LayoutDirection) layoutDirection);
            default:
                return ValueBoxes.intOffset(horizontal.align(0, (int) (((IntSize) size).getPackedValue() >> 32), (LayoutDirection) layoutDirection), 0);
        }
    }
}
