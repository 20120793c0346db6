package unnamed;

import java.util.Iterator;

/**
 * Holds the resumed result, label and iterator across a suspension. Resuming re-enters
 * continueIteration with this object.
 */
public final class IteratorContinuation extends ContinuationCallback {
    public Object result;
    public int label;
    public Iterator iterator;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return ResultUtils.continueIteration(null, this);
    }

    public IteratorContinuation(Continuation continuation) {
        super(continuation);
    }
}
