package unnamed;

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Adapts a one-argument function to a two-argument call. Kind 0 serves lazy grid item spans. Kind
 * 1 and every other value run the function on the first argument and ignore the second.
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
                // The span lambda ignores the item index and runs the span block on the scope.
                return function1.invoke((LazyGridItemSpanScope) first);
            case 1:
                // Runs the function on the first argument; the second argument is ignored.
                return function1.invoke(first);
            default:
                return function1.invoke(first);
        }
    }
}
