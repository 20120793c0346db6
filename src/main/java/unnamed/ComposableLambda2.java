/*
 * Function2 called with a Composer and an integer of changed flags. It holds a flag, an id, an int
 * of flags and either a Modifier or a Function1. invoke only casts its arguments according to
 * kind, recomputes the changed flags for kinds 0 and 1, and returns Unit.
 */
package unnamed;

import androidx.compose.material3.WideNavigationRailKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambda whose kind picks how content is cast: a Modifier for kinds 0 and 1, a
 * Function1 for any other kind. Every kind draws nothing and returns Unit.
 */
public final class ComposableLambda2 implements Function2 {

    /**
     * The Modifier constructor takes kind as an argument; the Function1 constructor fixes it at 2.
     */
    public final int kind;

    public final int flags;
    public final long id;
    public final boolean enabled;
    public final Object content;

    /**
     * Kind must be 0 or 1 here: any other kind makes invoke cast content to Function1, which
     * throws ClassCastException for a Modifier.
     */
    public ComposableLambda2(boolean enabled, long id, Modifier modifier, int flags, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.id = id;
        this.content = modifier;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int updateChangedFlags;
        switch (this.kind) {
            case 0:
                Modifier modifier = (Modifier) this.content;
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                int i = this.flags;
                // Bit 0 is set before the call, so flags 4 becomes 5 and flags 5 stays 5.
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(i | 1);
                return Unit.INSTANCE;
            case 1:
                Modifier modifier2 = (Modifier) this.content;
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int i2 = this.flags;
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(i2 | 1);
                return Unit.INSTANCE;
            default:
                Function1 function1 = (Function1) this.content;
                Composer composer3 = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes kind at 2, so invoke takes the default branch and treats content as a Function1.
     */
    public ComposableLambda2(int flags, long id, boolean enabled, Function1 content) {
        this.kind = 2;
        this.id = id;
        this.content = content;
        this.enabled = enabled;
        this.flags = flags;
    }
}
