/*
 * Runnable base for resuming a coroutine on a dispatcher. run installs the continuation's thread
 * context and pulls the state through takeState. It splits that state into an error or a value
 * through extractError and getSuccessfulResult, then resumes the delegate's inner continuation.
 * Subclasses supply the delegate and the state, and any throwable escaping run goes to
 * handleFatalException.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/**
 * Runnable that resumes its continuation with the state taken from takeState. The resume mode
 * controls whether job cancellation is checked before resuming.
 */
public abstract class DispatchedTask extends SchedulerTask {

    /**
     * Mutable; run compares it against 1 and 2.
     */
    public int resumeMode;

    public DispatchedTask(int resumeMode) {
        super(0L, false);
        this.resumeMode = resumeMode;
    }

    /**
     * No-op hook that subclasses may override; run calls it with the job's cause before resuming
     * with that cause.
     */
    public void handleCancellation(CancellationException cause) {
    }

    /**
     * Returns a cause only for ExceptionalResult states. Any other state, including null, yields
     * null and is treated as success.
     */
    public Throwable extractError(Object obj) {
        ExceptionalResult cause = obj instanceof ExceptionalResult ? (ExceptionalResult) obj : null;
        if (cause != null) {
            return cause.cause;
        }
        return null;
    }

    public abstract Continuation getDelegate();

    public Object getSuccessfulResult(Object state) {
        return state;
    }

    public abstract Object takeState();

    /**
     * Wraps the exception with this task's string form and passes it to the exception handler of
     * the delegate's context, so a failure in run is reported instead of thrown.
     */
    public final void handleFatalException(Throwable exception) {
        FatalCoroutineError cause = new FatalCoroutineError("Fatal exception in coroutines machinery for " + this + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", exception);
        CoroutineExceptionHandlerKt.handleCoroutineException(getDelegate().getContext(), cause);
    }

    @Override // java.lang.Runnable
    public final void run() {
        UndispatchedCompletion undispatched;
        try {
            // The delegate must be a DispatchingContinuation. Any other type throws
            // ClassCastException, which the outer catch sends to handleFatalException.
            DispatchingContinuation dispatched = (DispatchingContinuation) getDelegate();
            Continuation continuation = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            CoroutineContext context = continuation.getContext();
            Object oldValue = CloseableHelper.updateThreadContext(context, countOrElement);
            // When updateThreadContext reports thread elements, an undispatched completion is
            // registered, and it later decides whether this frame restores the context.
            if (oldValue != CloseableHelper.NO_THREAD_ELEMENTS) {
                undispatched = CoroutineHelpers.updateUndispatchedCompletion(continuation, context, oldValue);
            } else {
                undispatched = null;
            }
            try {
                CoroutineContext context2 = continuation.getContext();
                Object state = takeState();
                Throwable exception = extractError(state);
                Job job = null;
                // Cancellation is checked only when the state is successful and the resume mode is
                // 1 or 2. Other values resume without looking at the job.
                if (exception == null) {
                    int i = this.resumeMode;
                    if (i == 1 || i == 2) {
                        job = (Job) context2.get(Job.Key);
                    }
                }
                // An inactive job wins over the state: the continuation resumes with the job's
                // cancellation exception instead of the value.
                if (job != null && !job.isActive()) {
                    CancellationException cancellationException = job.getCancellationException();
                    handleCancellation(cancellationException);
                    continuation.resumeWith(ResultUtils.createFailure(cancellationException));
                } else if (exception != null) {
                    continuation.resumeWith(ResultUtils.createFailure(exception));
                } else {
                    continuation.resumeWith(getSuccessfulResult(state));
                }
            } finally {
                // Restores the old context unless a registered completion reports that clearing is
                // not due; this runs even if resumeWith throws.
                if (undispatched == null || undispatched.clearThreadContext()) {
                    CloseableHelper.restoreThreadContext(context, oldValue);
                }
            }
        } catch (Throwable th) {
            handleFatalException(th);
        }
    }
}
