package unnamed;

/**
 * Holds the zero default index; initializing it also initializes DefaultsBase.
 */
public abstract class Defaults {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        // Touches DefaultsBase; the value itself is unused.
        int baseValue = DefaultsBase.VALUE;
    }
}
