/*
 * Republishes the library's single RowScope object as a Java static field for row content lambdas.
 */
package unnamed;

import androidx.compose.foundation.layout.RowScope;

/** The library's row scope object (internal to Kotlin callers), for hand-emitted rows. */
public final class RowScopeInstance {
    public static final RowScope INSTANCE = androidx.compose.foundation.layout.RowScopeInstance.INSTANCE;

    private RowScopeInstance() {
    }
}
