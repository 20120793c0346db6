/*
 * Wraps a platform WindowInsets and converts its system gesture, mandatory system gesture and
 * tappable element insets to EdgeInsets only when first asked, caching each result in its own
 * field. Both constructors start all three caches empty, so a copy recomputes from the platform
 * insets it inherits rather than sharing this object's cached values.
 */
package unnamed;

import android.view.WindowInsets;

public class GestureWindowInsets extends SystemInsetsImpl {
    /**
     * These three caches are null until their getter first runs; after that the same EdgeInsets
     * object is returned each time.
     */
    public EdgeInsets systemGestureInsets;
    public EdgeInsets mandatorySystemGestureInsets;
    public EdgeInsets tappableElementInsets;

    public GestureWindowInsets(WindowInsetsState owner, WindowInsets windowInsets) {
        super(owner, windowInsets);
        this.systemGestureInsets = null;
        this.mandatorySystemGestureInsets = null;
        this.tappableElementInsets = null;
    }

    /**
     * The argument is ignored, so stable insets cannot be changed through this type.
     */
    @Override
    public void setStableInsets(EdgeInsets insets) {
    }

    public GestureWindowInsets(WindowInsetsState owner, GestureWindowInsets gestureWindowInsets) {
        super(owner, gestureWindowInsets);
        this.systemGestureInsets = null;
        this.mandatorySystemGestureInsets = null;
        this.tappableElementInsets = null;
    }

    @Override
    public EdgeInsets getMandatorySystemGestureInsets() {
        if (this.mandatorySystemGestureInsets == null) {
            this.mandatorySystemGestureInsets = EdgeInsets.of(this.platformInsets.getMandatorySystemGestureInsets());
        }
        return this.mandatorySystemGestureInsets;
    }

    @Override
    public EdgeInsets getSystemGestureInsets() {
        if (this.systemGestureInsets == null) {
            this.systemGestureInsets = EdgeInsets.of(this.platformInsets.getSystemGestureInsets());
        }
        return this.systemGestureInsets;
    }

    @Override
    public EdgeInsets getTappableElementInsets() {
        if (this.tappableElementInsets == null) {
            this.tappableElementInsets = EdgeInsets.of(this.platformInsets.getTappableElementInsets());
        }
        return this.tappableElementInsets;
    }

    @Override
    public WindowInsetsState inset(int left, int top, int right, int bottom) {
        // Builds a fresh state from the platform's own inset result with a null second argument;
        // the caches of this object are not carried over.
        return WindowInsetsState.wrap(this.platformInsets.inset(left, top, right, bottom), null);
    }
}
