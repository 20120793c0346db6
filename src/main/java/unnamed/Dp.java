package unnamed;

/**
 * {@code Dp.constructor-impl} for Java callers: on the JVM a Dp is its float value. Kotlin files use
 * androidx's {@code Dp} (imported) with the {@code constructor_impl} extension of ComposeLayoutBridges.kt.
 */
public final class Dp {
    private Dp() {
    }

    public static float constructor_impl(float value) {
        return value;
    }
}
