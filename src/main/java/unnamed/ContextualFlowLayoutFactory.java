/*
 * Captures every argument of one contextual flow layout call so the call can be repeated later
 * with a fresh Composer. The constructor overload picks the variant: the row overload stores a
 * vertical alignment and a row overflow, and the column overload stores a horizontal alignment and
 * a column overflow. Both kinds share fields typed broadly enough to hold either. invoke casts
 * these fields back according to the variant and replays the matching layout call with the stored
 * arguments.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ContextualFlowColumnOverflow;
import androidx.compose.foundation.layout.ContextualFlowLayoutKt;
import androidx.compose.foundation.layout.ContextualFlowRowOverflow;
import androidx.compose.foundation.layout.FlowLayoutOverflow;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

// Variant 0 recomposes a contextual flow row, variant 1 a contextual flow column.
public final class ContextualFlowLayoutFactory implements Function2 {
    /**
     * Fixed by whichever constructor ran, it decides both which layout invoke calls and which
     * types the alignment and overflow casts expect.
     */
    public final int variant;
    public final int itemCount;
    public final Modifier modifier;
    public final Arrangement.Horizontal horizontalArrangement;
    public final Arrangement.Vertical verticalArrangement;
    /**
     * Typed as Object because the two variants store different alignment types; only the casts in
     * invoke give it a concrete type again.
     */
    public final Object alignment;
    public final int maxItemsInEachLine;
    public final int maxLines;
    public final FlowLayoutOverflow overflow;
    public final Function4 content;
    /**
     * Flags from the original call; invoke sets bit 0 on them before replaying, so for example 4
     * becomes 5.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public ContextualFlowLayoutFactory(int itemCount, Modifier modifier, Arrangement.Horizontal horizontal, Arrangement.Vertical vertical, Alignment.Vertical alignment, int maxItemsInEachLine, int maxLines, ContextualFlowRowOverflow contextualFlowRowOverflow, Function4 content, int changedFlags, int defaultFlags) {
        this.variant = 0;
        this.itemCount = itemCount;
        this.modifier = modifier;
        this.horizontalArrangement = horizontal;
        this.verticalArrangement = vertical;
        this.alignment = alignment;
        this.maxItemsInEachLine = maxItemsInEachLine;
        this.maxLines = maxLines;
        this.overflow = contextualFlowRowOverflow;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * The column overload takes its vertical arrangement before the horizontal one; the fields are
     * named by meaning, so invoke passes them back in the column's order.
     */
    public ContextualFlowLayoutFactory(int itemCount, Modifier modifier, Arrangement.Vertical vertical, Arrangement.Horizontal horizontal, Alignment.Horizontal horizontalAlignment, int maxItemsInEachLine, int maxLines, ContextualFlowColumnOverflow contextualFlowColumnOverflow, Function4 content, int changedFlags, int defaultFlags) {
        this.variant = 1;
        this.itemCount = itemCount;
        this.modifier = modifier;
        this.verticalArrangement = vertical;
        this.horizontalArrangement = horizontal;
        this.alignment = horizontalAlignment;
        this.maxItemsInEachLine = maxItemsInEachLine;
        this.maxLines = maxLines;
        this.overflow = contextualFlowColumnOverflow;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                Alignment.Vertical vertical2 = (Alignment.Vertical) this.alignment;
                ContextualFlowRowOverflow contextualFlowRowOverflow = (ContextualFlowRowOverflow) this.overflow;
                Composer composer = (Composer) first;
                // The incoming flags are unboxed but not used; the stored flags, with bit 0 set
                // through updateChangedFlags, are passed instead.
                int intValue = (Integer) second;
                ContextualFlowLayoutKt.ContextualFlowRow(itemCount, modifier, horizontalArrangement, verticalArrangement, vertical2, maxItemsInEachLine, maxLines, contextualFlowRowOverflow, content, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
                return Unit.INSTANCE;
            // Any variant but 0 lands here, and only the two constructors set the variant, so this
            // branch handles the column case.
            default:
                Alignment.Horizontal horizontal2 = (Alignment.Horizontal) this.alignment;
                ContextualFlowColumnOverflow overflow = (ContextualFlowColumnOverflow) this.overflow;
                Composer composer2 = (Composer) first;
                int intValue2 = (Integer) second;
                ContextualFlowLayoutKt.ContextualFlowColumn(itemCount, modifier, verticalArrangement, horizontalArrangement, horizontal2, maxItemsInEachLine, maxLines, overflow, content, composer2, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
