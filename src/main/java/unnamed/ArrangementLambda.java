package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.WrapContentElement;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

/**
 * Chooses one of four arrangement helpers, or a wrap-content alignment, by kind. Cases 0 to 3 cast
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
                return Arrangement.b(horizontal, (Integer) size, (LayoutDirection) layoutDirection);
            case 1:
                return Arrangement.c(horizontal, (Integer) size, (LayoutDirection) layoutDirection);
            case 2:
                return Arrangement.Absolute.c(horizontal, (Integer) size, (LayoutDirection) layoutDirection);
            case 3:
                return Arrangement.Absolute.b(horizontal, (Integer) size, (LayoutDirection) layoutDirection);
            default:
                return ((WrapContentElement.Companion) null).a(horizontal, (IntSize) size, (LayoutDirection) layoutDirection);
        }
    }
}
