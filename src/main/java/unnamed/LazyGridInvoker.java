package unnamed;

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.Updater;

/**
 * Adapts a one-argument function to a two-argument call. Kind 0 serves lazy grid item spans. Kind
 * 1 and every other value go to the two Updater helpers, which require a Unit second argument.
 */
public final class LazyGridInvoker implements Function2 {
    public final Function1 delegate;
    public final int kind;

    public LazyGridInvoker(Function1 function1, int kind) {
        this.kind = kind;
        this.delegate = function1;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        Function1 function1 = this.delegate;
        switch (kind) {
            case 0:
                return LazyGridIntervalContent.h(function1, (LazyGridItemSpanScope) first, (Integer) second);
            case 1:
                return Updater.b(function1, first, (Unit) second);
            default:
                return Updater.a(function1, first, (Unit) second);
        }
    }
}
