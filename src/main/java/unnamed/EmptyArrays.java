/*
 * Holds one shared zero-length long array for callers needing an empty one.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final long[] emptyLongs;

    static {
        new LongArrayList(0);
        emptyLongs = new long[0];
    }
}
