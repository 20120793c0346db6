/*
 * Holds the captured values for three one-argument functions and tells them apart by the tag each
 * constructor fixes: 0 for the pager, 1 for the search bar and 2 for the placeable. invoke copies
 * the fields into locals and then always throws IllegalStateException naming the tag, so none of
 * the captured values is acted on.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;

import androidx.compose.foundation.pager.PagerKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.SearchBarDefaults;
import androidx.compose.material3.SearchBarState;
import androidx.compose.material3.SegmentedButtonKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

public final class SwitchFunction1 implements Function1 {
   public final int tag;
   public final Object arg0;
   public final boolean flag;
   public final Object arg1;

   /**
    * Stores the scope in arg1 and the search-bar state in arg0, so its state and scope arguments
    * come in the reverse order of the pager constructor's.
    */
   public SwitchFunction1(boolean flag, CoroutineScope scope, SearchBarState searchBarState) {
      super();
      this.tag = 1;
      this.flag = flag;
      this.arg1 = scope;
      this.arg0 = searchBarState;
   }

   public SwitchFunction1(boolean flag, PagerState pagerState, CoroutineScope scope) {
      super();
      this.tag = 0;
      this.flag = flag;
      this.arg0 = pagerState;
      this.arg1 = scope;
   }

   /**
    * Here arg0 holds a State and arg1 holds the Placeable.
    */
   public SwitchFunction1(State state, boolean flag, Placeable placeable) {
      super();
      this.tag = 2;
      this.arg0 = state;
      this.flag = flag;
      this.arg1 = placeable;
   }

   @Override
   public final Object invoke(Object param) {
      int tag = this.tag;
      Object arg1 = this.arg1;
      boolean flag = this.flag;
      Object arg0 = this.arg0;
      switch (tag) {
         default:
            // The three bodies were library-private lambdas (pager semantics, search-bar focus,
            // segmented-button placement); none is reachable from this app.
            throw new IllegalStateException("No library body for tag " + tag);
      }
   }
}
