package unnamed;

import androidx.compose.material3.TabRowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambda that captures every tab row argument. invoke forwards none of them: for every
 * kind it only checks the composer and flags it is restarted with, and returns Unit.
 */
public final class TabRowLambda implements Function2 {

    public final int kind;

    public final int tabIndex;
    public final Modifier modifier;
    public final long containerColor;
    public final long contentColor;
    public final ComposeFunction3 indicator;
    public final Function2 tabs;
    public final Function2 divider;
    public final int selectedIndex;

    public final int flags;

    /**
     * The last argument sets kind, and i2 and i3 become selectedIndex and flags, in that order.
     */
    public TabRowLambda(int i, Modifier modifier, long j, long j2, ComposeFunction3 composeFunction3, Function2 function2, Function2 function22, int i2, int i3, int i4) {
        this.kind = i4;
        this.tabIndex = i;
        this.modifier = modifier;
        this.containerColor = j;
        this.contentColor = j2;
        this.indicator = composeFunction3;
        this.tabs = function2;
        this.divider = function22;
        this.selectedIndex = i2;
        this.flags = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Every kind only casts the incoming composer and changed-flags integer.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                break;
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                break;
        }
        return Unit.INSTANCE;
    }
}
