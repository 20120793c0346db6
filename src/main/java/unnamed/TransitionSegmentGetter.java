/*
 * Zero-argument action that reads the held Transition's current segment anew on every call rather
 * than caching it.
 */
package unnamed;

import androidx.compose.animation.core.Transition;

public final class TransitionSegmentGetter implements ComposeAction {
    public final Transition transition;

    public TransitionSegmentGetter(Transition transition) {
        this.transition = transition;
    }

    @Override
    public final Object invoke() {
        return this.transition.getSegment();
    }
}
