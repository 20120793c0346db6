/*
 * Holds one shared mutable hash set, created empty along with its holder.
 */
package unnamed;

import java.util.HashSet;

public final class HashSetHolder {
    public final HashSet items = new HashSet();
}
