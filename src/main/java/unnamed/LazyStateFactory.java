/*
 * Builds a lazy scroll state positioned at a stored first visible item index and scroll offset;
 * kind 0 yields a grid state, kind 1 yields a list state, and any other kind yields a staggered
 * grid state.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridStateKt;

public final class LazyStateFactory implements ComposeAction {
    public final int kind;
    public final int index;
    public final int scrollOffset;
    
    /**
     * Nothing is checked here; index and scrollOffset go to the chosen state's constructor
     * unchanged.
     */
    public LazyStateFactory(int index, int scrollOffset, int kind) {
        this.kind = kind;
        this.index = index;
        this.scrollOffset = scrollOffset;
    }
    
    @Override
    public final Object invoke() {
        // Every call creates a new state object, and any kind other than 0 or 1, including
        // negative values, falls to the staggered grid branch.
        switch (kind) {
            case 0:
                return new LazyGridState(index, scrollOffset);
            case 1:
                return new LazyListState(index, scrollOffset);
            default:
                return new LazyStaggeredGridState(index, scrollOffset);
        }
    }
    
}
