/*
 * Exposes the library's column measure policy to Java callers through a static forwarding method.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/** The column measure policy that {@code Column} remembers, for hand-emitted columns (internal to Kotlin callers). */
public final class ColumnKt {
    private ColumnKt() {
    }

    /**
     * The composer and changed flags go straight through to the library call.
     */
    public static MeasurePolicy columnMeasurePolicy(Arrangement.Vertical verticalArrangement,
            Alignment.Horizontal horizontalAlignment, Composer composer, int changed) {
        return androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, changed);
    }
}
