/*
 * Function1 over Integer that returns the anchor captured at construction, boxed. The captured
 * mode picks a branch, but both branches yield the same value.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import androidx.compose.material3.DatePickerKt;

public final class DatePickerSelector implements Function1 {

    public final int mode;
    public final int anchor;

    /**
     * Arguments arrive as anchor then mode.
     */
    public DatePickerSelector(int anchor, int mode) {
        this.mode = mode;
        this.anchor = anchor;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int q;
        int i = this.mode;
        int i2 = this.anchor;
        // A non-Integer argument throws ClassCastException before any branch runs.
        int i3 = ((Integer) obj).intValue();
        // Every mode returns anchor, boxed; the argument is only cast to Integer.
        switch (i) {
            case 0:
                q = i2;
                return Integer.valueOf(q);
            default:
                q = i2;
                return Integer.valueOf(q);
        }
    }
}
