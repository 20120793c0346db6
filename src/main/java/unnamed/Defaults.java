package unnamed;

/**
 * Holds the zero default index.
 */
public abstract class Defaults {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        // DefaultsBase.VALUE is a constant and is inlined, so this does not load DefaultsBase; the
        // value itself is unused.
        int baseValue = DefaultsBase.VALUE;
    }
}
