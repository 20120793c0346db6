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
     * The last argument sets kind; the two before it are selectedIndex and flags, in that order.
     */
    public TabRowLambda(int tabIndex, Modifier modifier, long containerColor, long contentColor, ComposeFunction3 indicator, Function2 tabs, Function2 divider, int selectedIndex, int flags, int kind) {
        this.kind = kind;
        this.tabIndex = tabIndex;
        this.modifier = modifier;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.indicator = indicator;
        this.tabs = tabs;
        this.divider = divider;
        this.selectedIndex = selectedIndex;
        this.flags = flags;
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
