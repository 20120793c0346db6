/*
 * Continuation frame for a suspend call on task: it stores the resume result and re-enters
 * task.execute with itself when resumed.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationCallback {

    public Object result;
    public int label;
    public OwnedMutex ownerState;
    public boolean flag;
    public final AwaitableTask task;

    public SuspendingContinuation(AwaitableTask task, ContinuationCallback completion) {
        super(completion);
        this.task = task;
    }

    @Override // unnamed.ContinuationCallback
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label, so label 1 becomes 0x80000001 before execute is re-entered
        // with this frame.
        this.label |= Integer.MIN_VALUE;
        return this.task.execute(null, this);
    }
}
