/*
 * Exposes one static HolderValue, built with 0, shared by every caller.
 */
package unnamed;

public abstract class Holder {
    public static final HolderValue value = new HolderValue(0);

}
