/*
 * Base for controllers that build a handler and a state around themselves; isActive is true only
 * when the handler is enabled and the state's active flag is set.
 */
package unnamed;

public abstract class ToggleController {
    public final ToggleHandler handler = new ToggleHandler(this);
    public final ToggleState state;

    public ToggleController(ToggleOwner owner) {
        state = new ToggleState(this, owner);
    }

    public boolean isActive() {
        return this.handler.isEnabled() && this.state.active;
    }

    public void onAttach() {
    }

    public void onEvent(ToggleEvent event) {
    }

    public void onReset() {
    }

    public abstract void onDetach();
}
