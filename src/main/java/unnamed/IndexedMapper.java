/*
 * One Function1 class whose behavior is chosen by the index captured at construction. Depending on
 * that index, it returns an Integer unchanged or negated, checks a String's length, or logs and
 * returns empty preferences. An index outside 21 to 27 throws when invoke is called, not at
 * construction.
 */
package unnamed;

import kotlin.text.StringsKt;

import android.util.Log;
import kotlin.jvm.functions.Function1;

import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.gestures.ScrollableKt;
import androidx.compose.foundation.selection.SelectableGroupKt;
import androidx.compose.foundation.text.selection.SelectionMagnifierKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.material3.SegmentedButtonKt;
import androidx.compose.material3.SheetDefaultsKt;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.SheetValue;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.Savers_androidKt;
import androidx.datastore.preferences.core.PreferencesFactory;

public final class IndexedMapper implements Function1 {

    public final int index;

    public IndexedMapper(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 21:
                // Returns the same Integer object unchanged.
                return (Integer) obj;
            case 22:
                // For example, 5 maps to -5. Integer.MIN_VALUE maps to itself, because its
                // negation wraps around.
                return Integer.valueOf(-((Integer) obj).intValue());
            case 23:
                return Integer.valueOf(-((Integer) obj).intValue());
            case 24: {
                String str = (String) obj;
                // True only for a string with a non-whitespace character and at most 255 chars.
                // For example, "" and "  " give false, "a" gives true, and a 256-char string gives
                // false.
                return Boolean.valueOf(!StringsKt.isBlank(str) && str.length() <= 255);
            }
            case 25: {
                String str = (String) obj;
                return Boolean.valueOf(!StringsKt.isBlank(str) && str.length() <= 255);
            }
            case 26: {
                String str = (String) obj;
                return Boolean.valueOf(!StringsKt.isBlank(str) && str.length() <= 255);
            }
            case 27:
                // The argument is ignored: this case logs an error and returns a newly created
                // empty Preferences.
                Log.e("SmartIslandSettings", "Settings were corrupted; restoring safe defaults");
                return PreferencesFactory.createEmpty();
            // Any index below 21 or above 27 lands here.
            default:
                throw new IllegalArgumentException("No mapping for index " + this.index);
        }
    }
}
