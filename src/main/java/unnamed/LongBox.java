/*
 * Wraps one mutable serializable long whose toString returns its decimal value.
 */
package unnamed;

import java.io.Serializable;

public final class LongBox implements Serializable {
    public long value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
