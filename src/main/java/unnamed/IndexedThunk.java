package unnamed;

import androidx.compose.material3.DefaultTwoRowsTopAppBarOverride;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;

/**
 * One action class serves many call sites; the index fixed at construction picks the behavior, and
 * the wrapped action is always the one passed in.
 */
public final class IndexedThunk implements ComposeAction {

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
        ComposeAction function = this.function;
        // Indexes 0, 4, 7, 8 and 9 run the wrapped action directly and return Unit; the other
        // listed indexes hand it to a library helper and return that result.
        switch (i) {
            case 0:
                function.invoke();
                return unit;
            case 1:
                return DefaultTwoRowsTopAppBarOverride.f(function);
            case 2:
                return DefaultTwoRowsTopAppBarOverride.i(function);
            case 3:
                return DefaultTwoRowsTopAppBarOverride.c(function);
            case 4:
                function.invoke();
                return unit;
            case 5:
                return ModalBottomSheetKt.s(function);
            case 6:
                return NavigationDrawerKt.z(function);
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
                return PreferenceDataStoreFactory.a(function);
            case 11:
                return PreferenceDataStoreFactory.b(function);
            case 12:
                return ProgressIndicatorKt.c(function);
            // Any index above 12, and any negative index, lands here.
            default:
                return ProgressIndicatorKt.a(function);
        }
    }
}
