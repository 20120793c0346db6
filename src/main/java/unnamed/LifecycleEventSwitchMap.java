/*
 * Gives ON_START, ON_STOP, ON_RESUME and ON_PAUSE the codes 1 to 4, indexed by event ordinal;
 * every other event, such as ON_CREATE, keeps the default 0.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

// Maps Lifecycle.Event ordinals to switch case labels.
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Sized to the full event count so that any event's ordinal is a valid index.
        int[] cases = new int[Lifecycle.Event.values().length];
        try {
            // A NoSuchFieldError for a constant missing at runtime is swallowed, leaving that slot
            // at 0 instead of failing class initialisation.
            cases[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = cases;
    }
}
