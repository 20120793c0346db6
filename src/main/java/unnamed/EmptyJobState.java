/*
 * Job state with no handler list that records only whether the job is active or still new.
 */
package unnamed;

public final class EmptyJobState implements IncompleteState {
    public final boolean active;

    public EmptyJobState(boolean active) {
        this.active = active;
    }

    @Override // unnamed.IncompleteState
    public final JobNodeList getList() {
        // An empty state holds no handler list.
        return null;
    }

    @Override // unnamed.IncompleteState
    public final boolean isActive() {
        return this.active;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Renders as Empty{Active} or Empty{New}.
        return StringHelper.appendToString(new StringBuilder("Empty{"), this.active ? "Active" : "New", '}');
    }
}
