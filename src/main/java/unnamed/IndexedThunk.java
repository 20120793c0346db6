/*
 * ComposeAction wrapper that runs another ComposeAction. Depending on the index given at
 * construction, it passes the action's result through or replaces it with Unit.
 */
package unnamed;

import androidx.compose.material3.DefaultTwoRowsTopAppBarOverride;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;

import kotlin.Unit;

public final class IndexedThunk implements ComposeAction {

    /**
     * Any int is accepted; values outside 0 to 12 take the default branch and return the action's
     * result.
     */
    public final int index;
    public final ComposeAction function;

    public IndexedThunk(int i, ComposeAction callback) {
        this.index = i;
        this.function = callback;
    }

    @Override // unnamed.ComposeAction
    public final Object invoke() {
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        // Read once up front; a null callback throws NullPointerException on invoke in every
        // branch.
        ComposeAction function = this.function;
        // Indexes 0, 4, 7, 8 and 9 run the wrapped action directly and return Unit; every other
        // index runs it directly and returns its result.
        switch (i) {
            case 0:
                function.invoke();
                // Returning Unit discards whatever the action produced, so callers using these
                // indexes cannot read it.
                return unit;
            case 1:
                return function.invoke();
            case 2:
                return function.invoke();
            case 3:
                return function.invoke();
            case 4:
                function.invoke();
                return unit;
            case 5:
                return function.invoke();
            case 6:
                return function.invoke();
            case 7:
                function.invoke();
                return unit;
            case 8:
                function.invoke();
                return unit;
            case 9:
                function.invoke();
                return unit;
            case 10:
                return function.invoke();
            case 11:
                return function.invoke();
            case 12:
                return function.invoke();
            default:
                return function.invoke();
        }
    }
}
