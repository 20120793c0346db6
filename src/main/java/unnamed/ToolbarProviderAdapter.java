/*
 * Wraps a text context menu toolbar provider and an int kind as a one-argument function. Its
 * invoke always throws IllegalStateException naming the kind, whatever the argument is.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.runtime.DisposableEffectScope;

public final class ToolbarProviderAdapter implements Function1 {

    public final AndroidTextContextMenuToolbarProvider provider;
    public final int kind;

    /**
     * The kind is stored without any check, because every value reaches the same throwing branch.
     */
    public ToolbarProviderAdapter(AndroidTextContextMenuToolbarProvider androidTextContextMenuToolbarProvider, int i) {
        this.kind = i;
        this.provider = androidTextContextMenuToolbarProvider;
    }

    @Override
    public final Object invoke(Object obj) {
        // The switch has only a default branch, so no kind value and no argument can avoid the
        // exception.
        switch (this.kind) {
            default:
                // Every kind was a library-private lambda of the toolbar provider.
                throw new IllegalStateException("No library body for kind " + this.kind);
        }
    }

}
