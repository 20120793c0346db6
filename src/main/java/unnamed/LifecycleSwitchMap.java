/*
 * Lookup table for switching on Lifecycle.Event by ordinal, filled once when the class loads.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleSwitchMap {
    /**
     * Maps each Lifecycle.Event ordinal to a switch case number from 1 to 7. Any ordinal not listed
     * keeps 0.
     */
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Sized from the enum's values at run time, so every ordinal indexes within bounds.
        int[] ordinals = new int[Lifecycle.Event.values().length];
        try {
            // Each write sits in its own try. A constant absent at run time raises
            // NoSuchFieldError, which leaves only its slot at 0 instead of failing class
            // initialization.
            ordinals[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // Assigned only after every slot is written; for example, the ordinal of ON_STOP then maps
        // to 5.
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = ordinals;
    }
}
