package unnamed;

// Maps LifecycleEvent ordinals to switch case labels.
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$unnamed$LifecycleEvent;

    static {
        // Entries left at 0 match no case label.
        int[] cases = new int[LifecycleEvent.values().length];
        // If the enum lacks a constant at runtime, its lookup throws NoSuchFieldError and that
        // entry stays 0.
        try {
            cases[LifecycleEvent.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEvent.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$unnamed$LifecycleEvent = cases;
    }
}
