/*
 * Republishes the library's ColumnScope singleton as a static field that Java code can read.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;

/** The library's column scope object (internal to Kotlin callers), for hand-emitted columns. */
public final class ColumnScopeInstance {
    public static final ColumnScope INSTANCE = androidx.compose.foundation.layout.ColumnScopeInstance.INSTANCE;

    private ColumnScopeInstance() {
    }
}
