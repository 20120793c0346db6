/*
 * Keeps a top app bar's arguments as final fields; invoke branches on kind, but each of the four
 * branches only casts arg1 to Composer and arg2 to Integer, so every kind behaves identically.
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures all top app bar arguments. invoke replays none of them: for every kind it only checks
 * the composer and flags it is restarted with, and returns Unit.
 */
public final class TopAppBarLambda implements Function2 {
    /**
     * Held only for the caller; invoke reads none of the captured values apart from kind.
     */
    public final Function2 title;
    public final int changed;
    public final ComposeFunction3 actions;
    public final WindowInsets windowInsets;
    public final int changed1;
    public final Function2 navigationIcon;
    public final Modifier modifier;
    public final TopAppBarScrollBehavior scrollBehavior;
    public final TopAppBarColors colors;
    /**
     * Any int is accepted: values 0, 1 and 2 and the default branch all perform the same casts.
     */
    public final int kind;

    /**
     * Stores each argument unchanged, with no null or range checks.
     */
    public TopAppBarLambda(Function2 title, Modifier modifier, Function2 navigationIcon, ComposeFunction3 actions,
            WindowInsets windowInsets, TopAppBarColors colors, TopAppBarScrollBehavior scrollBehavior, int changed,
            int changed1, int kind) {
        this.kind = kind;
        this.title = title;
        this.modifier = modifier;
        this.navigationIcon = navigationIcon;
        this.actions = actions;
        this.windowInsets = windowInsets;
        this.colors = colors;
        this.scrollBehavior = scrollBehavior;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * A non-Composer arg1 or non-Integer arg2 throws ClassCastException, and a null arg2 throws
     * NullPointerException on unboxing; otherwise Unit is returned.
     */
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                break;
            }
            case 1: {
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                break;
            }
            case 2: {
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                break;
            }
            default: {
                Composer composer = (Composer) arg1;
                int intValue = (Integer) arg2;
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
